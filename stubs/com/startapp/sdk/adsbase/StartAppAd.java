// Stand-in for StartApp's StartAppAd (the StartApp SDK is not served by Maven Central): keeps the
// splash-disabled setting.
package com.startapp.sdk.adsbase;

public class StartAppAd {
    static boolean splashDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }
}
