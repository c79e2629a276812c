package com.cynobex.msstorage.ms_objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Stores preference data of the application
 */
public class PreferenceData {

   /**
    * Every value lives in this one private file. Renaming the file or any key string below leaves
    * previously stored values unread.
    */
   public static final String PREFS_SETTINGS = "MegaSpaceSettings";
   public static final String KEY_USERID = "userId";
   public static final String KEY_USER_EMAIL = "userEmail";
   public static final String KEY_NOTIFY = "notify";
   public static final String KEY_WIFI_ONLY = "wifi_only";
   public static final String KEY_MOVE_IMAGES_AUTO = "move_images_auto";
   public static final String KEY_MOVE_VIDEOS_AUTO = "move_videos_auto";
   public static final String KEY_MOVE_AUDIOS_AUTO = "move_audios_auto";
   public static final String KEY_SD_CARD_AVAILABLE = "sdcard_available";
   public static final String KEY_AMAZON_FOLDER = "amazon_folder";
   public static final String KEY_NEED_REFRESH = "need_refresh";
   public static final String KEY_IS_NOT_LOGIN = "isLogin";
   public static final String KEY_PHONENB = "phonenumber";
   public static final String KEY_IS_LOOKUP_CALL = "lookupcalls";
   public static final String KEY_MAXIMUMIMAGE = "maximumimages";
   public static final String KEY_MAXIMUMVIDEOS = "maximumvideos";
   public static final String KEY_MAXIMUMAUDIOS = "maximumaudios";
   public static final String KEY_MAXIMUMAPKS = "maximumapks";
   public static final String KEY_IS_SHOW_MY_ACCOUNT = "ShowMyAccount";
   public static final String KEY_SIGN_OUT = "sign_out";
   public static final String KEY_FILE_OBSERVER = "fileObserver";
   public static final String KEY_UPLOADED_FILES_SIZE = "uploaded_files_size";
   public static final String KEY_PASSWORD = "password";
   public static final String KEY_LANGUAGE = "language";
   public static final String KEY_FLOW_NAME = "flowName";
   public static final String KEY_DEEPLINK_OBJECT = "deeplnkObject";
   public static final String KEY_ENDP = "endp";
   public static final String KEY_SDKENDP = "sdkendp";
   public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
   public static final String KEY_PACKAGE_ID = "packageId";
   public static final String KEY_IS_GOOGLE_WALLET_SUBSCIBED = "isGoogleWalletSubscribed";
   public static final String KEY_IS_SECOND_TIME = "isSecondTime";
   public static final String KEY_IS_SHOW_UNSUB = "showUnsub";
   public static final String KEY_PROGRESS_PERCENTAGE = "progressPercentage";
   public static final String KEY_PROGRESS_PERCENTAGE_IMAGES_AUTO = "progressPercentageImagesAuto";
   public static final String KEY_PROGRESS_PERCENTAGE_VIDEOS_AUTO = "progressPercentageVideosAuto";
   public static final String KEY_PROGRESS_PERCENTAGE_AUDIOS_AUTO = "progressPercentageAudiosAuto";
   public static final String KEY_PROGRESS_PERCENTAGE_APKS_AUTO = "progressPercentageApksAuto";
   public static final String KEY_PROGRESS_PERCENTAGE_IMAGES_AUTO_LOCAL = "progressPercentageImagesAutoLocal";
   public static final String KEY_PROGRESS_PERCENTAGE_IMAGES_AUTO_SD = "progressPercentageImagesAutoSD";
   public static final String KEY_PROGRESS_PERCENTAGE_VIDEOS_AUTO_LOCAL = "progressPercentageVideosAutoLocal";
   public static final String KEY_PROGRESS_PERCENTAGE_VIDEOS_AUTO_SD = "progressPercentageVideosAutoSD";
   public static final String KEY_PROGRESS_PERCENTAGE_AUDIOS_AUTO_LOCAL = "progressPercentageAudiosAutoLocal";
   public static final String KEY_PROGRESS_PERCENTAGE_AUDIOS_AUTO_SD = "progressPercentageAudiosAutoSD";
   public static final String KEY_LOOKUP_RESULT = "lookup_result";
   public static final String KEY_IN_APP_PURCHASE = "inapppurchase";
   public static final String KEY_NETWORK_CHANGED = "network_changed";
   public static final String KEY_SUBSCRIBE_PHONE_NUMBER = "subscribePhoneNumber";
   public static final String KEY_VCODE_PARAMS = "vcodeParams";
   public static final String KEY_OTP_PARAMS = "OtpParams";
   public static final String KEY_LOOKUP_PARAMS = "LookupParams";
   public static final String KEY_IS_API_CALL = "IsApiCall";
   public static final String KEY_IS_BACK = "isBack" ;
   public static final String KEY_IS_OPEN_PAGE_FLOW = "OpenPageFlow";
   public static final String KEY_PREMIUM_SDK = "isPremiumSDK";
   public static final String KEY_DEVICE_ID = "deviceId";
   public static final String KEY_REFERRING_LINK = "referringLink";
   public static final String KEY_UNLOCKED_REFERRING_LINK = "unlockedReferringLink";
   public static final String KEY_IN_SHOW_FAQ = "ShowFAQ";
   public static final String KEY_IS_PIE_CHART_SHOWCASE_VIEWED = "show_case_viewed_pie_chart";

    public static final String KEY_ID_INSTALL = "idInstall";
    public static final String KEY_ADVERTISING_ID = "AdvertisingId";
    public static final String KEY_BILLING_CHANNEL_ID ="BillingChannelId";
    public static final String KEY_ADD_TO_INSTALLS = "addtoinstalls";



    /**
	 * Gets the boolean value stored in preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @return a boolean value for the specified preference key
	 */
	public static boolean getBooleanPref(String key, Context context) {
		// A missing key reads as false, the same as a stored false.
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/**
	 * Sets the boolean value in preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @param value to be set
	 */
	public static void setBooleanPref(String key, Context context, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putBoolean(key, value);
		// commit writes synchronously on the calling thread. Its boolean result is ignored, so a
		// failed write goes unnoticed.
		prefEditor.commit();
	}

    /**
     * Writes to this app's own settings file, exactly like setBooleanPref.
     */
    public static void setGlobalBooleanPref(String key, Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * Reads from another package's preferences, where both the file and the entry are named by
     * key, not PREFS_SETTINGS. Returns false when the package is not found or the entry is absent.
     */
    public static boolean getGlobalBooleanPref(String packageName,String key, Context context) {
        try {
            Context otherContext = context.createPackageContext(packageName, 0);
            SharedPreferences settings = otherContext.getSharedPreferences(key,
                    Context.MODE_PRIVATE);
            return settings.getBoolean(key, false);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Gets the integer value stored in preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @return a integer value for the specified preference key
	 */
	public static int getIntPref(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key reads as 0, so a stored 0 cannot be told apart from an unset value.
		return settings.getInt(key, 0);
	}

	/**
	 * Sets the integer value into preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @param value to be set
	 */
	public static void setIntPref(String key, Context context, int value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}

	/**
	 * Gets the long value stored in preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @return a long value for the specified preference key
	 */
	public static long getLongPref(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key reads as 0, the same as a stored 0.
		return settings.getLong(key, 0);
	}

	/**
	 * Sets the long value into preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @param value to be set
	 */
	public static void setLongPref(String key, Context context, long value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putLong(key, value);
		prefEditor.commit();
	}

	/**
	 * Gets the string value stored in preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @return a string value for the specified preference key
	 */
	public static String getStringPref(String key, Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		// A missing key yields an empty string, not null.
		return settings.getString(key, "");
	}

	/**
	 * Sets the string value into preference file.
	 * 
	 * @param key is the preference key
	 * @param context is the context of the activity
	 * @param value to be set
	 */
	public static void setStringPref(String key, Context context, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(key, value);
		prefEditor.commit();
	}


	/**
	 * clear all keys from shared preference
	 */

	public static void clearPreference(Context context) {
		// Removes every key in the settings file, including sign-in, account and upload settings,
		// in one synchronous write.
		SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.clear();
		prefEditor.commit();
	}

}
