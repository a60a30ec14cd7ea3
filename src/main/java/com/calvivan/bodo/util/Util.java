/*
 * Keeps the app's small persistent state in one private SharedPreferences file named by
 * SHARED_PREFS: user id, YouTube key, rating flag, app open count and ad settings. Also offers
 * helpers for fonts, clipboard and sharing. Writers go through an editor and apply, which updates
 * the in-memory values at once and writes to disk in the background, so a read right after a write
 * sees the new value. saveSetting copies a server Setting into these keys and bumps the open
 * count. The should-show checks then read those same keys to decide on ads, the rate dialog and
 * the local-ad dialog.
 */
package com.calvivan.bodo.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.Toast;

import com.calvivan.bodo.R;
import com.calvivan.bodo.model.Setting;

public class Util {

    /**
     * Preference keys inside SHARED_PREFS; renaming one leaves the old stored value unreachable,
     * so reads fall back to their defaults.
     */
    public static final String USER_ID = "userid";
    public static final String YOUTUBE_API_KEY = "youtubeApi";
    public static final String IS_APP_RATED = "isAppRated";
    public static final String SHARED_PREFS = "sharedPrefs";
    public static final String VIDEO_SHARE_COUNT = "videoShare";
    public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
    public static final String APP_OPEN_COUNT = "appOpencount";
    public static final String ADS_VISIBILITY = "adsVisibility";
    public static final String EXIT_IMAGE_LINK = "exitImage";
    public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";
    public static final String LOCAL_AD_IMG_LINK = "adImgLink";
    public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
    public static final String LOCAL_AD_IMG_TYPE = "adImgType";
    public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";

    /**
     * Font file names under the assets fonts folder, passed to getTypeface.
     */
    public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
    public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";
    public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";

    /**
     * Loads a new Typeface from assets on every call; createFromAsset throws if the file is
     * missing, so name must match a file under fonts/.
     */
    public static Typeface getTypeface(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }

    public static void saveUserId(Context context, String userid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_ID, userid);
        editor.apply();
    }

    /**
     * Returns an empty string when no id has been saved.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_ID, "");
    }

    /**
     * A missing count reads as 0 here, so the first call stores 1.
     */
    public static void updateAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(APP_OPEN_COUNT, count + 1);
        editor.apply();
    }

    public static void saveYoutubeApiKey(Context context, String apiKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(YOUTUBE_API_KEY, apiKey);
        editor.apply();
    }

    /**
     * A missing count reads as 1 here, while updateAppOpenCount and saveSetting treat it as 0
     * before adding one, so a fresh install reports 1 both before and after its first increment.
     */
    public static int getAppOpenCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(APP_OPEN_COUNT, 1);
    }

    /**
     * Falls back to the apiKey string resource until a key is stored, either by saveYoutubeApiKey
     * or by saveSetting.
     */
    public static String getYoutubeApiKey(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
    }

    /**
     * A null text does nothing: no clip and no toast.
     */
    public static void copyText(Context context, String text) {
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing happens when url is null; starting the chooser from a non-Activity context without
     * FLAG_ACTIVITY_NEW_TASK throws on Android.
     */
    public static void shareIntent(Context context, String subject, String url) {
        if (url != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    /**
     * Returns the link stored by saveSetting, or the default string resource before it has run.
     */
    public static String getExitImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getExitImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * Uses the same fallback resources as the exit image getters.
     */
    public static String getLocalAdImageLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
    }

    public static String getLocalAdImageClickLink(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
    }

    /**
     * Defaults to "app" when saveSetting has not stored a type.
     */
    public static String getLocalAdImageType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOCAL_AD_IMG_TYPE, "app");
    }

    /**
     * Ads show only when all three checks pass: the ADS_VISIBILITY flag stored by saveSetting
     * (true if never saved), the share-count check, and the ADS_VISIBILITY string resource equal
     * to "YES". Missing share counts read as 10 and 1, so before anything writes them the share
     * check passes.
     */
    public static boolean shouldShowAds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        int shareCount = sharedPreferences.getInt(VIDEO_SHARE_COUNT, 10);
        int shareFbCount = sharedPreferences.getInt(VIDEO_FB_SHARE_COUNT, 1);
        boolean isShareCount = !(shareCount == 0 && shareFbCount == 0); // ads stay hidden only when both counts are 0
        return sharedPreferences.getBoolean(ADS_VISIBILITY, true) && isShareCount &&
                context.getString(R.string.ADS_VISIBILITY).equals("YES");
    }

    /**
     * Once saveAppRatedToTrue has run this always returns false.
     */
    public static boolean shouldShowRateDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        boolean isAppRated = sharedPreferences.getBoolean(IS_APP_RATED, false);
        if (isAppRated)
            return false;
        else {
            // True every third open: counts 3, 6 and 9 pass, 4 gives 4 % 3 = 1 and fails, and a
            // missing count reads as 1 and fails.
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            return (appOpenCount % 3 == 0);
        }
    }

    public static boolean shouldShowLocalAdsDialog(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        // A frequency of 0, the default, means never; it also keeps the modulo below from dividing
        // by zero, which would throw ArithmeticException.
        int adFrequency = sharedPreferences.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
        if (adFrequency == 0)
            return false;
        else {
            // With frequency 4 the dialog shows on opens 4, 8 and 12; open 6 gives 6 % 4 = 2 and
            // no dialog.
            int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 1);
            return (appOpenCount % adFrequency == 0);
        }
    }

    public static void saveAppRatedToTrue(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_APP_RATED, true);
        editor.apply();
    }

    /**
     * setting must be non-null; every field is written through one editor and committed by the
     * single apply at the end.
     */
    public static void saveSetting(Context context, Setting setting) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
        editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
        editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
        editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
        editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
        editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
        editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());

        // Any positive ads_visibility turns ads on; zero or negative turns them off, and
        // shouldShowAds reads this flag.
        if (setting.getAds_visibility() > 0)
            editor.putBoolean(ADS_VISIBILITY, true);
        else
            editor.putBoolean(ADS_VISIBILITY, false);
        // The open count rises by one in the same apply as the settings, so each saveSetting call
        // takes the same step as updateAppOpenCount.
        int appOpenCount = sharedPreferences.getInt(APP_OPEN_COUNT, 0);
        editor.putInt(APP_OPEN_COUNT, appOpenCount + 1);
        editor.apply();
    }
}
