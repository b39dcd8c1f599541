// Stand-in for Google's User Messaging Platform (com.google.android.ump.ConsentRequestParameters),
// not the SDK: only the members this project calls; no consent is required here for any user.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
