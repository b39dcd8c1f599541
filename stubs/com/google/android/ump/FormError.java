// Stand-in for Google's User Messaging Platform (com.google.android.ump.FormError), not the SDK: a
// code and a message, as the project logs them.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
