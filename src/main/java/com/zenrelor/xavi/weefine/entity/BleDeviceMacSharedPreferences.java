/*
 * Keeps one device MAC string in a lazily created singleton, loaded from a private preferences
 * file when first fetched and written back only on save.
 */
package com.zenrelor.xavi.weefine.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrelor.xavi.weefine.app.App;

public class BleDeviceMacSharedPreferences {
    public static final String PREFS_NAME = "com.zenrelor.xavi.weefine.devicemac";
    public static final String DEVICEMAC = "device-mac";

    private static BleDeviceMacSharedPreferences state = null;

    private String device_mac;

    private BleDeviceMacSharedPreferences() {
        reload();
    }

    public static BleDeviceMacSharedPreferences get() {
        if (state == null) {
            state = new BleDeviceMacSharedPreferences();
        }
        return state;
    }

    public void reload() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key yields a single space rather than null.
        device_mac = settings.getString(DEVICEMAC, " ");
    }

    public boolean save() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(DEVICEMAC, device_mac);
        // commit writes synchronously and returns whether it succeeded.
        return editor.commit();
    }

    public boolean clear() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the file but leaves device_mac in memory as it was until reload
        // runs.
        return editor.clear().commit();
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_mac(String device_mac) {
        // Changes memory only; the value is lost unless save follows.
        this.device_mac = device_mac;
    }
}
