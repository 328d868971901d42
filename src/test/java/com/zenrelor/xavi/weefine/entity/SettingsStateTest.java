/*
 * Checks that SettingsState and BleDeviceMacSharedPreferences keep values across save and reload.
 * A reload with nothing saved gives the defaults. A value changed in memory after a save is
 * replaced by the stored one on reload.
 */
package com.zenrelor.xavi.weefine.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsStateTest {

    @Test
    public void settingsComeBackAfterARestartAndMissingKeysGiveTheDefaults() {
        SettingsState settings = SettingsState.get();
        settings.reload();
        // The defaults are flash mode 2, every flag on and a burst of 0.
        assertEquals(2, settings.getFlash_mode());
        assertTrue(settings.isPreview() && settings.isShowBorder() && settings.isSoundRecording()
                && settings.isDateStamp() && settings.isOtherStamp());
        assertEquals(0, settings.getSporty_burst());

        settings.setFlash_mode(0);
        settings.setSporty_burst(3);
        settings.setPreview(false);
        settings.setMax_depth(12.5f);
        assertTrue(settings.save());
        // Changed after the save but not saved, so the reload brings back 0.
        settings.setFlash_mode(1);
        settings.reload();
        assertEquals(0, settings.getFlash_mode());
        assertEquals(3, settings.getSporty_burst());
        assertFalse(settings.isPreview());
        assertEquals(12.5f, settings.getMax_depth(), 0f);

        BleDeviceMacSharedPreferences mac = BleDeviceMacSharedPreferences.get();
        mac.reload();
        // With nothing saved, the device MAC defaults to a single space.
        assertEquals(" ", mac.getDevice_mac());
        mac.setDevice_mac("00:11:22:33:44:55");
        assertTrue(mac.save());
        mac.setDevice_mac(" ");
        mac.reload();
        assertEquals("00:11:22:33:44:55", mac.getDevice_mac());
    }
}
