package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdRequest (the ads SDK is not served here).
 * Holds nothing; no ad is ever loaded with it.
 */
public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
