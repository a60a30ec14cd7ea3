package com.calvivan.bodo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private void save(String json) {
        Util.saveSetting(context, new Gson().fromJson(json, Setting.class));
    }

    private void opens(int count) {
        for (int i = 0; i < count; i++)
            Util.updateAppOpenCount(context);
    }

    @Test
    public void fonts() {
        for (String name : new String[]{Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_MEDIUM, Util.MUKTAVANI_BOLD})
            assertNotNull(Util.getTypeface(context, name));
        try {
            Util.getTypeface(context, "Missing.ttf");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Font asset not found fonts/Missing.ttf", e.getMessage());
        }
    }

    @Test
    public void copy() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        Util.copyText(context, null);
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
        Util.copyText(context, "http://localhost/v/1");
        assertEquals("http://localhost/v/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void share() {
        ShadowApplication shadow = Shadows.shadowOf(context);
        Util.shareIntent(context, "Subject", null);
        assertNull(shadow.getNextStartedActivity());
        Util.shareIntent(context, "Subject", "http://localhost/v/1");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://localhost/v/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settings() {
        String exitDefault = context.getString(R.string.exit_ad_image_default_link);
        String clickDefault = context.getString(R.string.exit_ad_image_click_default_link);
        assertEquals(exitDefault, Util.getExitImageLink(context));
        assertEquals(clickDefault, Util.getExitImageClickLink(context));
        assertEquals(exitDefault, Util.getLocalAdImageLink(context));
        assertEquals(clickDefault, Util.getLocalAdImageClickLink(context));
        assertEquals("app", Util.getLocalAdImageType(context));
        assertEquals(context.getString(R.string.apiKey), Util.getYoutubeApiKey(context));

        String json = "{\"exit_image_link\":\"e.png\",\"exit_image_click_link\":\"e.html\",\"youtube_api_key\":\"k\","
                + "\"local_ad_click_link\":\"l.html\",\"local_ad_frequency\":4,\"local_ad_img_type\":\"web\","
                + "\"local_ad_img_link\":\"l.png\",\"ads_visibility\":1}";
        save(json);
        assertEquals("e.png", Util.getExitImageLink(context));
        assertEquals("e.html", Util.getExitImageClickLink(context));
        assertEquals("l.png", Util.getLocalAdImageLink(context));
        assertEquals("l.html", Util.getLocalAdImageClickLink(context));
        assertEquals("web", Util.getLocalAdImageType(context));
        assertEquals("k", Util.getYoutubeApiKey(context));
        save(json);
        assertEquals(2, Util.getAppOpenCount(context));
    }

    @Test
    public void ads() {
        assertTrue(Util.shouldShowAds(context));
        SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).commit();
        assertTrue(Util.shouldShowAds(context));
        prefs.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).commit();
        assertFalse(Util.shouldShowAds(context));
        prefs.edit().clear().commit();
        save("{\"ads_visibility\":0}");
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void rateDialog() {
        for (int open = 1; open <= 7; open++) {
            Util.updateAppOpenCount(context);
            assertEquals("open " + open, open == 3 || open == 6, Util.shouldShowRateDialog(context));
        }
        opens(2);
        Util.saveAppRatedToTrue(context);
        assertFalse(Util.shouldShowRateDialog(context));
    }

    @Test
    public void localAdsDialog() {
        opens(4);
        assertFalse(Util.shouldShowLocalAdsDialog(context));
        save("{\"local_ad_frequency\":4}");
        for (int open = 1; open <= 8; open++) {
            assertEquals("open " + open, open == 4 || open == 8, Util.shouldShowLocalAdsDialog(context));
            Util.updateAppOpenCount(context);
        }
    }
}
