// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): the error of a failed login.
package com.bokecc.sdk.mobile.push.exception;

public class DWPushException extends Exception {
    private final String errorMessage;

    public DWPushException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
