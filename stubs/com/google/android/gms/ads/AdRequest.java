// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served by Maven Central).
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
