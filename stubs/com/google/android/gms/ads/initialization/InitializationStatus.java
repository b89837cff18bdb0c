// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served by Maven Central).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
