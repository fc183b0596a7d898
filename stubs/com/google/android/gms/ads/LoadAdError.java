package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads LoadAdError: the error every stand-in ad load reports.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
