/*
 * One error as the ad provider reports it: the error state, the error's type and code, and a log
 * of every detail gathered for it, as key=value entries in the order they came.
 */
package com.king.googlead;

import com.king.adprovider.AdProvider;

public class AdError {
    private final AdProvider.State mErrorState;
    private final String mErrorTypeName;
    private final int mErrorCode;
    private final String mErrorLog;

    private AdError(AdErrorBuilder builder) {
        mErrorState = builder.mErrorState;
        mErrorTypeName = builder.mErrorTypeName;
        mErrorCode = builder.mErrorCode;
        // The log is copied into a String when the error is built. A later addToErrorLog or
        // clearBuilder on the same builder leaves errors already built unchanged.
        mErrorLog = builder.mErrorLog.toString();
    }

    public static AdErrorBuilder newBuilder() {
        return new AdErrorBuilder();
    }

    public AdProvider.State getErrorState() {
        return mErrorState;
    }

    public String getErrorTypeName() {
        return mErrorTypeName;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorLog() {
        return mErrorLog;
    }

    public static class AdErrorBuilder {
        private AdProvider.State mErrorState;
        private String mErrorTypeName;
        private int mErrorCode;
        /**
         * The log is kept as one growing buffer rather than a map, so a repeated key appears twice
         * in the order it was added.
         */
        private final StringBuilder mErrorLog = new StringBuilder();

        public AdErrorBuilder setErrorState(AdProvider.State errorState) {
            mErrorState = errorState;
            return this;
        }

        public AdErrorBuilder setErrorTypeName(String errorTypeName) {
            mErrorTypeName = errorTypeName;
            return this;
        }

        public AdErrorBuilder setErrorCode(int errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public AdErrorBuilder addToErrorLog(String key, String value) {
            // The separator goes only between entries. addToErrorLog("a", "1") and then
            // addToErrorLog("b", "2") give "a=1, b=2". A null value is appended as the text
            // "null".
            if (mErrorLog.length() > 0) {
                mErrorLog.append(", ");
            }
            mErrorLog.append(key).append('=').append(value);
            return this;
        }

        public AdError build() {
            return new AdError(this);
        }

        /**
         * This returns every field to its default so that one builder can gather the next error.
         * An unset state and type read back as null, and an unset code reads back as 0.
         */
        public void clearBuilder() {
            mErrorState = null;
            mErrorTypeName = null;
            mErrorCode = 0;
            mErrorLog.setLength(0);
        }
    }
}
