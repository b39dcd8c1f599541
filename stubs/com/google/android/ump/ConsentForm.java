// Stand-in for Google's User Messaging Platform (com.google.android.ump.ConsentForm), not the SDK:
// only the dismissal listener that this project passes.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
