// Stand-in for the CC video SDK (com.bokecc.sdk.mobile): the exception handed to
// DownloadListener.handleException.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
    private final ErrorCode errorCode;

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
