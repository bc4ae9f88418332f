/*
 * Stand-in for the IMA video-ad SDK, which no reachable registry serves: a load or play failure.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError {
    public enum AdErrorType {
        LOAD, PLAY
    }

    private final AdErrorType mErrorType;
    private final int mErrorCodeNumber;
    private final String mMessage;

    AdError(AdErrorType errorType, int errorCodeNumber, String message) {
        mErrorType = errorType;
        mErrorCodeNumber = errorCodeNumber;
        mMessage = message;
    }

    public AdErrorType getErrorType() {
        return mErrorType;
    }

    public int getErrorCodeNumber() {
        return mErrorCodeNumber;
    }

    public String getMessage() {
        return mMessage;
    }
}
