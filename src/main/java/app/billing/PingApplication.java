/*
 * Holds state that the app's screens share through the application context. onCreate builds the
 * preferences and service scheduler first, then sets up remote config in a block that swallows
 * failures. Static tables map a continent code to lists of IP addresses and of DynamoDB endpoints,
 * and getContinentCode turns a two-letter country code into the continent code those lookups take.
 * purchase needs initBilling to have created billingManager first. loadInterstitial fills the
 * interstitialAd field that showInterstitial consumes, and a new load starts after each ad is
 * shown.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.privovia.pingmasterfree.MainActivity;
import com.privovia.pingmasterfree.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Tasks;
import com.startapp.sdk.adsbase.StartAppAd;

import io.monedata.Monedata;

import java.util.HashMap;
import java.util.Map;

/**
 * Application object that owns the preferences, service scheduler, billing manager, remote config
 * and interstitial ad.
 */
public class PingApplication extends Application {

    public AppPrefs prefs;
    public ServiceScheduler serviceScheduler;
    /**
     * Set in onCreate; it stays null if setup throws before the assignment.
     * FreeTrialConfigListener reads from it.
     */
    public i.d.d.q.g_2 remoteConfig;

    /**
     * Address lists picked by getIpRanges; anSaIpRanges serves both AN and SA, and asIpRanges is
     * also the fallback.
     */
    public static final String[] naIpRanges = {"52.1.255.254", "52.14.64.0", "52.52.63.252", "54.68.63.252"};
    public static final String[] euIpRanges = {"52.57.255.254", "52.56.34.0", "52.30.63.252"};
    public static final String[] kjIpRanges = {"52.78.63.252", "52.196.63.252", "54.94.191.252"};
    public static final String[] meIpRanges = {"15.185.32.254", "157.175.10.11"};
    public static final String[]  asIpRanges = {"13.126.0.252", "13.232.0.253", "52.66.66.2"};
    public static final String[]  anSaIpRanges = {"54.94.191.252", "54.233.127.252", "54.240.16.0", "52.78.63.252"};
    public static final String[] afIpRanges = {"13.245.0.253"};
    public static final String[] ocIpRanges = {"52.64.191.252", "54.206.127.254"};

    /**
     * Maps a continent code, case-insensitively, to one of the address arrays. Null or an unlisted
     * code, such as the WO that getContinentCode returns for unknown countries, gets asIpRanges.
     * The caller receives the shared static array itself, so writing into it changes later
     * results.
     */
    public static String[] getIpRanges(String continentCode) {
        String [] ipRanges = asIpRanges;
        if (continentCode != null) {
            switch (continentCode.toUpperCase()) {
                case "NA":
                    ipRanges = naIpRanges;
                    break;
                case "EU":
                    ipRanges = euIpRanges;
                    break;
                case "KJ":
                    ipRanges = kjIpRanges;
                    break;
                case "ME":
                    ipRanges = meIpRanges;
                    break;
                case "AS":
                    ipRanges = asIpRanges;
                    break;
                case "AN":
                    ipRanges = anSaIpRanges;
                    break;
                case "AF":
                    ipRanges = afIpRanges;
                    break;
                case "OC":
                    ipRanges = ocIpRanges;
                    break;
                case "SA":
                    ipRanges = anSaIpRanges;
                    break;
            }
        }
        return ipRanges;
    }

    /**
     * Endpoint lists picked by getDynamoEndpoints; no list exists for AF or OC.
     */
    public static final String [] naDynamoEndpoints = { "https://dynamodb.us-west-1.amazonaws.com/", "https://dynamodb.us-east-1.amazonaws.com/",
            "https://dynamodb.us-east-2.amazonaws.com/", "https://dynamodb.us-west-2.amazonaws.com/"};
    public static final String [] euDynamoEndpoints = { "https://dynamodb.eu-central-1.amazonaws.com/", "https://dynamodb.eu-west-2.amazonaws.com/",
            "https://dynamodb.eu-west-1.amazonaws.com/"};
    public static final String [] kjDynamoEndpoints = { "https://dynamodb.ap-northeast-1.amazonaws.com/", "https://dynamodb.ap-northeast-2.amazonaws.com/"};
    public static final String [] meDynamoEndpoints = { "https://dynamodb.me-south-1.amazonaws.com/"};
    public static final String [] asDynamoEndpoints = { "https://dynamodb.ap-south-1.amazonaws.com/", "https://dynamodb.ap-southeast-1.amazonaws.com/"};
    public static final String [] saDynamoEndpoints = { "https://dynamodb.sa-east-1.amazonaws.com/"};

    /**
     * Follows the same selection rule as getIpRanges, except that AF maps to the EU list, AN maps
     * to the SA list, and OC, WO or null fall back to asDynamoEndpoints. For example,
     * getContinentCode("au") gives OC, which gets the OC addresses from getIpRanges but the AS
     * endpoints here.
     */
    public static String[] getDynamoEndpoints(String continentCode) {
        String[] endpoints = asDynamoEndpoints;
        if (continentCode != null) {
            switch (continentCode.toUpperCase()) {
                case "NA":
                    endpoints = naDynamoEndpoints;
                    break;
                case "EU":
                    endpoints = euDynamoEndpoints;
                    break;
                case "AF":
                    endpoints = euDynamoEndpoints;
                    break;
                case "KJ":
                    endpoints = kjDynamoEndpoints;
                    break;
                case "ME":
                    endpoints = meDynamoEndpoints;
                    break;
                case "AS":
                    endpoints = asDynamoEndpoints;
                    break;
                case "AN":
                    endpoints = saDynamoEndpoints;
                    break;
                case "SA":
                    endpoints = saDynamoEndpoints;
                    break;
            }
        }
        return endpoints;
    }

    /**
     * Holds at most one loaded ad; it is null while none is loaded and after one has been shown.
     */
    public InterstitialAd interstitialAd;

    /**
     * The first call creates the BillingManager for this activity. Later calls point the existing
     * manager at the new activity and post a PurchaseQueryTask on its handler, ignoring any
     * failure to post.
     */
    public void initBilling(Activity activity) {
        if (billingManager == null) {
            if (!purchaseInProgress) {
                purchaseInProgress = true;
                billingManager = new BillingManager(activity, PingApplication.this);
                purchaseInProgress = false;
            }
        } else {
            billingManager.activity = activity;
            try {
                billingManager.handler.post(new PurchaseQueryTask(billingManager));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Requests an ad asynchronously. The callback stores it in interstitialAd on success and
     * clears the field on failure, so showInterstitial only ever sees a fully loaded ad.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                PingApplication.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Does nothing while no ad is loaded.
     */
    public void showInterstitial(MainActivity activity) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                // A failed show leaves the ad in the field, so the next showInterstitial call
                // tries it again.
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                public void onAdShowedFullScreenContent() {
                    // Clearing the field before requesting the next ad stops the shown ad from
                    // being shown again and lets the new load fill the field.
                    interstitialAd = null;
                    loadInterstitial();
                }

                public void onAdDismissedFullScreenContent() {}
            });
            interstitialAd.show(activity);
        }
    }

    /**
     * Filled from the packed table on the first getContinentCode call and reused after that.
     */
    public Map<String, String> countryCodeMap = new HashMap<>();

    /**
     * Returns the continent code for a two-letter country code, matched case-insensitively, or WO
     * when the country is not in the table. countryCode must not be null, because it is
     * upper-cased before the lookup.
     */
    public String getContinentCode(String countryCode) {
        if (this.countryCodeMap == null) {
            this.countryCodeMap = new HashMap<>();
        }
        if (this.countryCodeMap.isEmpty()) {
            // The table is split on @ into entries, and each entry is split on # into country and
            // continent; for example, AD#EU maps AD to EU. A country listed twice keeps its later
            // entry. So AM#AS followed by AM#EU leaves AM mapped to EU, while RU, TR, KZ, AZ, CY
            // and GE end up as AS.
            for (String s : "AD#EU@AE#ME@AF#ME@AG#NA@AI#NA@AL#EU@AM#AS@AM#EU@AN#NA@AO#AF@AQ#AN@AR#SA@AS#OC@AT#EU@AU#OC@AW#NA@AX#EU@AZ#EU@AZ#AS@BA#EU@BB#NA@BD#AS@BE#EU@BF#AF@BG#EU@BH#ME@BI#AF@BJ#AF@BL#NA@BM#NA@BN#AS@BO#SA@BQ#NA@BR#SA@BS#NA@BT#AS@BV#AN@BW#AF@BY#EU@BZ#NA@CA#NA@CC#AS@CD#AF@CF#AF@CG#AF@CH#EU@CI#AF@CK#OC@CL#SA@CM#AF@CN#AS@CO#SA@CR#NA@CU#NA@CV#AF@CW#NA@CX#AS@CY#EU@CY#AS@CZ#EU@DE#EU@DJ#AF@DK#EU@DM#NA@DO#NA@DZ#AF@EC#SA@EE#EU@EG#AF@EH#AF@ER#AF@ES#EU@ET#AF@FI#EU@FJ#OC@FK#SA@FM#OC@FO#EU@FR#EU@GA#AF@GB#EU@GD#NA@GE#EU@GE#AS@GF#SA@GG#EU@GH#AF@GI#EU@GL#NA@GM#AF@GN#AF@GP#NA@GQ#AF@GR#EU@GS#AN@GT#NA@GU#OC@GW#AF@GY#SA@HK#AS@HM#AN@HN#NA@HR#EU@HT#NA@HU#EU@ID#AS@IE#EU@IL#AS@IM#EU@IN#AS@IO#AS@IQ#ME@IR#AS@IS#EU@IT#EU@JE#EU@JM#NA@JO#AS@JP#KJ@KE#AF@KG#AS@KH#AS@KI#OC@KM#AF@KN#NA@KP#AS@KR#KJ@KW#ME@KY#NA@KZ#EU@KZ#AS@LA#AS@LB#AS@LC#NA@LI#EU@LK#AS@LR#AF@LS#AF@LT#EU@LU#EU@LV#EU@LY#AF@MA#AF@MC#EU@MD#EU@ME#EU@MF#NA@MG#AF@MH#OC@MK#EU@ML#AF@MM#AS@MN#AS@MO#AS@MP#OC@MQ#NA@MR#AF@MS#NA@MT#EU@MU#AF@MV#AS@MW#AF@MX#NA@MY#AS@MZ#AF@NA#AF@NC#OC@NE#AF@NF#OC@NG#AF@NI#NA@NL#EU@NO#EU@NP#AS@NR#OC@NU#OC@NZ#OC@OM#ME@PA#NA@PE#SA@PF#OC@PG#OC@PH#AS@PK#AS@PL#EU@PM#NA@PN#OC@PR#NA@PS#AS@PT#EU@PW#OC@PY#SA@QA#ME@RE#AF@RO#EU@RS#EU@RU#EU@RU#AS@RW#AF@SA#ME@SB#OC@SC#AF@SD#AF@SE#EU@SG#AS@SH#AF@SI#EU@SJ#EU@SK#EU@SL#AF@SM#EU@SN#AF@SO#AF@SR#SA@SS#AF@ST#AF@SV#NA@SX#NA@SY#AS@SZ#AF@TC#NA@TD#AF@TF#AN@TG#AF@TH#AS@TJ#AS@TK#OC@TL#AS@TM#AS@TN#AF@TO#OC@TR#EU@TR#AS@TT#NA@TV#OC@TW#AS@TZ#AF@UA#EU@UG#AF@UM#OC@UM#NA@US#NA@UY#SA@UZ#AS@VA#EU@VC#NA@VE#SA@VG#NA@VI#NA@VN#AS@VU#OC@WF#OC@WS#OC@XD#AS@XE#AS@XS#AS@XX#OC@YE#AS@YT#AF@ZA#AF@ZM#AF@ZW#AF".split("@")) {
                if (s != null && !s.isEmpty()) {
                    String[] cC = s.split("#");
                    if (cC[0] != null && !cC[0].isEmpty() && cC[1] != null && !cC[1].isEmpty()) {
                        countryCodeMap.put(cC[0], cC[1]);
                    }
                }
            }
        }
        String string = countryCodeMap.get(countryCode.toUpperCase());
        if (string != null && !string.isEmpty()) return string;
        return "WO";
    }

    /**
     * Creates the preferences on first use, so this works even before onCreate has set them.
     */
    public AppPrefs getPrefs() {
        if (this.prefs == null) {
            this.prefs = AppPrefs.getInstance(this);
        }
        return this.prefs;
    }

    public ServiceScheduler getServiceScheduler() {
        // Creates prefs here if needed, because the scheduler is built with them.
        if (this.prefs == null) {
            this.prefs = AppPrefs.getInstance(this);
        }
        if (this.serviceScheduler == null) {
            this.serviceScheduler = new ServiceScheduler(this, this.prefs);
        }
        return this.serviceScheduler;
    }

    /**
     * Product details passed to purchase; a null one makes purchase show a wait message instead of
     * starting.
     */
    public SkuDetails monthlySku = null;
    public SkuDetails yearlySku = null;
    public SkuDetails lifetimeSku = null;
    public BillingManager billingManager = null;
    public boolean purchaseInProgress = false;

    /**
     * Returns true only when the billingClient call with the built params returns without
     * throwing. With no billingManager it returns false and shows nothing. A null productDetails
     * shows the purchase_wait toast, and an exception shows purchase_cannot_be_made; both cases
     * return false.
     */
    public boolean purchase(SkuDetails productDetails) {
        BillingManager billingManager = this.billingManager;
        boolean started = false;
        if (billingManager != null) {
            try {
                if (productDetails != null) {
                    i.b.a.a.n_2 flowParams = new i.b.a.a.n_2();
                    flowParams.a = productDetails;
                    flowParams.b = null;
                    flowParams.c = null;
                    flowParams.d = false;
                    flowParams.e = 0;
                    flowParams.f = null;
                    billingManager.billingClient.b(billingManager.activity, flowParams);
                    started = true;
                } else {
                    Toast.makeText(billingManager.context, R.string.purchase_wait, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(billingManager.context, R.string.purchase_cannot_be_made, Toast.LENGTH_LONG).show();
            }
        }
        return started;
    }

    public void onCreate() {
        super.onCreate();

        // A failure here is ignored so that start-up continues.
        try {
            StartAppAd.disableSplash();
        } catch (Throwable th) {}

        // Prefs and the service scheduler are created before remote config, so a failure there does
        // not leave them null.
        prefs = AppPrefs.getInstance(this);
        serviceScheduler = new ServiceScheduler(this, prefs);
        com.privovia.daedalus.Daedalus.initialize(new com.privovia.daedalus.Daedalus(this));

        // Any throwable in this block is swallowed. remoteConfig may then be left null, or set
        // without the later steps of this block having run.
        try {
            i.d.d.c firebaseApp = i.d.d.c.b();
            firebaseApp.a();
            remoteConfig = firebaseApp.d.b(i.d.d.q.o_2.class).c();
            i.d.d.q.l_2.b configSettingsBuilder = new i.d.d.q.l_2.b();
            configSettingsBuilder.a = 3600L;
            i.d.d.q.l_2 configSettings = new i.d.d.q.l_2(configSettingsBuilder, null);
            i.d.d.q.g_2 config = remoteConfig;
            Tasks.call(config.c, new i.d.d.q.f_2(config, configSettings));
            remoteConfig.b(R.xml.remote_config);
        } catch (Throwable th) {}

        // Runs after the guarded block, so a remote-config failure does not stop it.
        Monedata.initialize(this, "YOUR_MONEDATA_ASSET_KEY", true);
    }
}
