/*
 * Holds the string constants used as request keys, fixed request values and a service address for
 * the app's parameter and tracking code. It has no methods or state. The same key text often
 * appears under two or three constant names, so changing one name does not change the others that
 * share its value.
 */
package com.cynobex.msstorage.apputilities;

public class Parameter {

    /**
     * The lowercase deviceId constant is defined as this one, so both always hold the same text.
     * The separate deviceid constant differs in case, and string keys compare case-sensitively.
     */
    public static final String DEVICE_ID = "deviceId";
    /**
     * The four VALUE_ constants that hold "1" are separate literals, so each can change without
     * affecting the others.
     */
    public static final String VALUE_SUPPORTED_SDK = "1";
    public static final String VALUE_SUPPORTED_DEEPLINKS = "1";
    public static final String VALUE_PLATFORM_ID = "1";
    public static final String VALUE_ADJUST_SDK = "1";
    public static final String VALUE_IS_ADJUST = "Adjust";
    public static final String VALUE_IS_EXTERNAL = "Internal";
    public static final String KEY_PASSWORD = "password";
    /**
     * These keys match the standard UTM campaign parameter names and hold the same text as
     * UTM_SOURCE, UTM_CAMPAIGN and UTM_MEDIUM below.
     */
    public static final String KEY_IS_UTM_SOURCE = "utm_source";
    public static final String KEY_IS_UTM_CAMPAIGN = "utm_campaign";
    public static final String KEY_IS_UTM_MEDIUM = "utm_medium";
    public static final String KEY_OTP_PARAMS = "OTPParams";
    public static final String KEY_VCODE = "VCODEParams";
    public static final String KEY_OPEN_PAGE = "OpenPage";
    public static final String KEY_SHOWFAQ = "showFAQ";
    public static final String KEY_UNLOCK = "unlock";
    public static final String KEY_OPENB = "openb";
    public static final String KEY_LANG = "lang";
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_IN_APPPURCHASE = "inAppPurchases";
    public static final String KEY_MAD = "MAD";
    public static final String KEY_BEXTERNAL = "BScreenExternal";
    public static final String KEY_ID_BILLING = "IDBillingChannel";
    public static final String KEY_UNS = "Uns";
    /**
     * These short keys differ from SUPPORTED_DEEPLINK and SUPPORTED_SDK further down
     * ("supportedDeeplinks", "supportedSDKs"), so the two sets cannot be swapped for each other.
     */
    public static final String KEY_SUPPORTED_DEEPLINKS = "supDeeplinks";
    public static final String KEY_SUPPORTED_SDK = "supSdks";
    public static final String EXTERNAL = "External";
    public static final String ADJUST = "Adjust";
    public static final String Open = "Open";
    public static final String IMAGE = "Image";
    public static final String GPSAD_ID = "gpsAdid";
    public static final String FLOW_NAME = "flowName";
    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
    public static final String PLATFORM_ID = "platformId";
    /**
     * Each lowercase constant from here on repeats the text of an uppercase constant, such as
     * packageName and PACKAGE_NAME.
     */
    public static final String deviceId = DEVICE_ID;
    public static final String packageName = "packageName";
    public static final String model = "model";
    public static final String typeOfBuild = "typeOfBuild";
    public static final String osVersion = "osVersion";
    public static final String appVersionCode = "appVersionCode";
    public static final String gpsAdid = "gpsAdid";
    public static final String isPremium = "isPremium";
    public static final String platformId = "platformId";
    public static final String referringLink = "referringLink";
    /**
     * This key is all lowercase and so differs from DEVICE_ID and deviceId, which use "deviceId".
     */
    public static final String deviceid = "deviceid";
    /**
     * Holds the same text as KEY_LANG.
     */
    public static final String LANG = "lang";
    public static final String APP_VERSION_CODE = "appVersionCode";
    public static final String MODEL = "model";
    public static final String os = "os";
    public static final String VERSION = "version";
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String SUPPORTED_SDK = "supportedSDKs";
    public static final String SUPPORTED_DEEPLINK = "supportedDeeplinks";
    public static final String REFERRING_LINK = "referringLink";
    public static final String IS_PREMIUM = "isPremium";
    public static final String OS_VERSION = "osVersion";
    public static final String PACKAGE_NAME = "packageName";
    public static final String TYPE_OF_BUILD = "typeOfBuild";
    /**
     * This is the only constant holding a full URL; all the others are keys or short values.
     */
    public static final String CHECK_NATIVE_URL = "https://service.example/macheck.aspx";
}
