/*
 * On each creation, stores a user id, asking the server for one by Android ID only while none is
 * saved, then fetches and saves that user's settings. Both requests run in turn on one background
 * thread, so onCreate returns before either finishes.
 */
package com.calvivan.bodo;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.calvivan.bodo.services.ApiClient;
import com.calvivan.bodo.services.ApiService;
import com.calvivan.bodo.util.Util;

import java.io.IOException;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiService apiService = ApiClient.getApiService(this);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Off the main thread, which may not use the network. saveSetting counts this open.
        new Thread(() -> {
            try {
                if (Util.getUserId(this).equals(""))
                    Util.saveUserId(this, apiService.getUserId(deviceId).execute().body());
                // The count sent is read before saveSetting adds this open.
                Util.saveSetting(this, apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).execute().body());
            } catch (IOException e) {
                Log.e("MainActivity", "The server can't be reached", e);
            }
        }).start();
    }
}
