/*
 * Checks Util under Robolectric: fonts loaded from assets, clipboard copy and the share chooser
 * with their null-text no-ops, and settings kept in shared preferences with their resource
 * defaults. It also pins down the counting rules that tie the app-open count to the rate dialog
 * every third open and to the local ad dialog every local_ad_frequency opens, and which stored
 * values turn ads off. Settings come from JSON through Gson, as a server reply would.
 */
package com.calvivan.bodo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calvivan.bodo.R;
import com.calvivan.bodo.model.Setting;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Gson accepts the single-quoted JSON used here. Omitted keys stay null or 0, and each save
     * also counts one app open.
     */
    private void save(String json) {
        Util.saveSetting(context, new Gson().fromJson(json, Setting.class));
    }

    /**
     * The order is exit image, exit click, local ad image, local ad click, local ad type, API key.
     */
    private String[] links() {
        return new String[]{Util.getExitImageLink(context), Util.getExitImageClickLink(context), Util.getLocalAdImageLink(context),
                Util.getLocalAdImageClickLink(context), Util.getLocalAdImageType(context), Util.getYoutubeApiKey(context)};
    }

    @Test
    public void fonts() {
        for (String name : new String[]{Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD})
            assertNotNull(Util.getTypeface(context, name));
        Exception e = assertThrows(RuntimeException.class, () -> Util.getTypeface(context, "Missing.ttf"));
        // The message shows that Util looks fonts up under fonts/.
        assertEquals("Font asset not found fonts/Missing.ttf", e.getMessage());
    }

    @Test
    public void copy() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text copies nothing and shows no toast.
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        Util.copyText(context, "link");
        assertEquals("link", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share() {
        Util.shareIntent(context, "Subject", null);
        // Robolectric records started activities instead of launching them, so null here means a
        // null text started nothing.
        assertNull(Shadows.shadowOf(context).getNextStartedActivity());
        Util.shareIntent(context, "Subject", "link");
        Intent chooser = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the plain-text send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("link", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settings() {
        String exit = context.getString(R.string.exit_ad_image_default_link);
        String click = context.getString(R.string.exit_ad_image_click_default_link);
        // With nothing saved, the local ad image and click fall back to the exit ones, the type
        // falls back to app and the key to the apiKey resource.
        assertArrayEquals(new String[]{exit, click, exit, click, "app", context.getString(R.string.apiKey)}, links());
        String json = "{'exit_image_link':'e','exit_image_click_link':'ec','local_ad_img_link':'l',"
                + "'local_ad_click_link':'lc','local_ad_img_type':'web','youtube_api_key':'k'}";
        save(json);
        assertArrayEquals(new String[]{"e", "ec", "l", "lc", "web", "k"}, links());
        save(json);
        // Two saves count two opens, as saveSetting also counts one.
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void ads() {
        assertTrue(Util.shouldShowAds(context));
        SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
        // A stored VIDEO_SHARE_COUNT alone keeps ads on. Once VIDEO_FB_SHARE_COUNT is stored too,
        // even as 0, ads go off.
        prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).commit();
        assertTrue(Util.shouldShowAds(context));
        prefs.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).commit();
        assertFalse(Util.shouldShowAds(context));
        // The preferences are cleared, so ads_visibility 0 alone decides.
        prefs.edit().clear().commit();
        save("{'ads_visibility':0}");
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialog() {
        for (int open = 1; open <= 9; open++) {
            Util.updateAppOpenCount(context);
            // The dialog shows at opens 3, 6 and 9 only.
            assertEquals("open " + open, open % 3 == 0, Util.shouldShowRateDialog(context));
        }
        Util.saveAppRatedToTrue(context);
        // Once the app is rated, the dialog never shows.
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdsDialog() {
        // With no frequency saved, the dialog stays hidden.
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        save("{'local_ad_frequency':4}");
        // save counted one open, so the stored count equals open on each pass, and the dialog
        // shows at 4 and 8.
        for (int open = 1; open <= 8; open++) {
            assertEquals("open " + open, open % 4 == 0, Util.shouldShowLocalAdsDialog(context));
            Util.updateAppOpenCount(context);
        }
    }
}
