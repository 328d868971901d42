/*
 * Holds the app's camera and sensor settings as one lazily created singleton backed by a private
 * preferences file. The first get() loads every field through reload. Setters change only the
 * in-memory copy, and save writes all seventeen values back in one commit, so changes must be
 * saved to survive a restart. reload can be called again to drop unsaved changes, and clear
 * empties the file without touching the fields.
 */
package com.zenrelor.xavi.weefine.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrelor.xavi.weefine.app.App;

public class SettingsState {
    public static final String PREFS_NAME = "com.zenrelor.xavi.weefine.settings";
    /**
     * Each key names a stored entry; renaming one makes reload miss the old entry and fall back to
     * its default.
     */
    public static final String RESOLUTION_IMG = "resolution-img";
    public static final String TIME_LAPSE = "time-lapse";
    public static final String SPORTY_BURST = "sporty-burst";
    public static final String FLASH_MODE = "flash-mode";
    public static final String ISPREVIEW = "isPreview";
    public static final String ISSHOWBORDER = "isShowBorder";
    public static final String TIMEOUT = "time-out";
    public static final String RESOLUTION_VIDEO = "resolution-video";
    public static final String ISSOUNDRECORDING = "isSoundRecording";
    public static final String DEPTH_UNIT = "depth-unit";
    public static final String TEMPERATURE_UNIT = "temperature-unit";
    public static final String DEPTH_ALARM = "depth-alarm";
    public static final String WATER_TYPE = "water-type";
    public static final String ISDATESTAMP = "isDateStamp";
    public static final String ISOTHERSTAMP = "isOtherStamp";
    public static final String LANGUAGE = "language";
    public static final String  MAXDEPTH = "maxDepth";


    /**
     * Created on the first get() and reused after, so every caller shares the same field values.
     */
    private static SettingsState state = null;

    //Camera
    private int resolution_img;
    /**
     * The int settings are stored as given; no range is checked on set or load, so their meaning
     * is up to callers.
     */
    private int time_lapse;
    private int sporty_burst;
    private int time_out;
    private int flash_mode;
    private int resolution_video;
    private boolean isSoundRecording;
    private boolean isPreview;
    private boolean isShowBorder;
    private boolean isDateStamp;
    private boolean isOtherStamp;


    //Sensor
    private int temperature_unit;
    private int water_type;
    private int depth_unit;
    private int depth_alarm;
    private int language;
    /**
     * The only float setting; it is read with getFloat and written with putFloat, so data stored
     * under this key must be a float.
     */
    private float max_depth;

    /**
     * Private so instances come only from get(), which loads the stored values at once.
     */
    private SettingsState() {
        reload();
    }

    public static SettingsState get() {
        if (state == null) {
            state = new SettingsState();
        }
        return state;
    }

    public void reload() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults when nothing is stored: every int is 0 except flash_mode, which is 2, max_depth
        // is 0, and every boolean is true.
        resolution_img = settings.getInt(RESOLUTION_IMG, 0);
        time_lapse = settings.getInt(TIME_LAPSE, 0);
        sporty_burst = settings.getInt(SPORTY_BURST, 0);
        flash_mode = settings.getInt(FLASH_MODE, 2);
        isPreview = settings.getBoolean(ISPREVIEW, true);
        isShowBorder = settings.getBoolean(ISSHOWBORDER, true);
        time_out = settings.getInt(TIMEOUT, 0);
        resolution_video = settings.getInt(RESOLUTION_VIDEO, 0);
        isSoundRecording = settings.getBoolean(ISSOUNDRECORDING, true);
        depth_unit = settings.getInt(DEPTH_UNIT, 0);
        temperature_unit = settings.getInt(TEMPERATURE_UNIT, 0);
        depth_alarm = settings.getInt(DEPTH_ALARM, 0);
        water_type = settings.getInt(WATER_TYPE, 0);

        isDateStamp = settings.getBoolean(ISDATESTAMP, true);
        isOtherStamp = settings.getBoolean(ISOTHERSTAMP, true);

        language = settings.getInt(LANGUAGE, 0);

        // The int literal 0 widens to 0.0f as the default.
        max_depth = settings.getFloat(MAXDEPTH, 0);
    }

    public boolean save() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // All seventeen puts share one editor and are applied together by the single commit.
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(RESOLUTION_IMG, resolution_img);
        editor.putInt(TIME_LAPSE, time_lapse);
        editor.putInt(SPORTY_BURST, sporty_burst);
        editor.putInt(FLASH_MODE, flash_mode);
        editor.putBoolean(ISPREVIEW, isPreview);
        editor.putBoolean(ISSHOWBORDER, isShowBorder);
        editor.putInt(TIMEOUT, time_out);
        editor.putInt(RESOLUTION_VIDEO, resolution_video);
        editor.putBoolean(ISSOUNDRECORDING, isSoundRecording);
        editor.putInt(DEPTH_UNIT, depth_unit);
        editor.putInt(TEMPERATURE_UNIT, temperature_unit);
        editor.putInt(DEPTH_ALARM, depth_alarm);
        editor.putInt(WATER_TYPE, water_type);
        editor.putBoolean(ISDATESTAMP, isDateStamp);
        editor.putBoolean(ISOTHERSTAMP, isOtherStamp);

        editor.putInt(LANGUAGE, language);

        editor.putFloat(MAXDEPTH, max_depth);
        // commit writes to disk on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public boolean clear() {
        SharedPreferences settings = App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Empties the file only; the fields keep their values, and a later save writes them all
        // back.
        return editor.clear().commit();
    }

    /**
     * Setters from here on change memory only; call save to keep the change.
     */
    public void setResolution_img(int resolution_img) {
        this.resolution_img = resolution_img;
    }

    public void setTime_lapse(int time_lapse) {
        this.time_lapse = time_lapse;
    }

    public void setSporty_burst(int sporty_burst) {
        this.sporty_burst = sporty_burst;
    }

    public void setFlash_mode(int flash_mode) {
        this.flash_mode = flash_mode;
    }

    /**
     * Boolean setters drop the is prefix while their getters keep it, such as setPreview and
     * isPreview.
     */
    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public void setShowBorder(boolean showBorder) {
        isShowBorder = showBorder;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    public void setResolution_video(int resolution_video) {
        this.resolution_video = resolution_video;
    }

    public void setSoundRecording(boolean soundRecording) {
        isSoundRecording = soundRecording;
    }

    public void setDepth_unit(int depth_unit) {
        this.depth_unit = depth_unit;
    }

    public void setTemperature_unit(int temperature_unit) {
        this.temperature_unit = temperature_unit;
    }

    public void setDepth_alarm(int depth_alarm) {
        this.depth_alarm = depth_alarm;
    }

    public void setWater_type(int water_type) {
        this.water_type = water_type;
    }

    public void setDateStamp(boolean dateStamp) {
        isDateStamp = dateStamp;
    }

    public void setOtherStamp(boolean otherStamp) {
        isOtherStamp = otherStamp;
    }

    /**
     * Stored as a plain int like the other choice settings; 0 is used when nothing is saved.
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Getters return the in-memory values, which reflect the last reload plus any later setters,
     * saved or not.
     */
    public int getResolution_img() {
        return resolution_img;
    }

    public int getTime_lapse() {
        return time_lapse;
    }

    public int getSporty_burst() {
        return sporty_burst;
    }

    public int getFlash_mode() {
        return flash_mode;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public boolean isShowBorder() {
        return isShowBorder;
    }

    public int getTime_out() {
        return time_out;
    }

    public int getResolution_video() {
        return resolution_video;
    }

    public boolean isSoundRecording() {
        return isSoundRecording;
    }

    public int getDepth_unit() {
        return depth_unit;
    }

    public int getTemperature_unit() {
        return temperature_unit;
    }

    public int getDepth_alarm() {
        return depth_alarm;
    }

    public int getWater_type() {
        return water_type;
    }

    public boolean isDateStamp() {
        return isDateStamp;
    }

    public boolean isOtherStamp() {
        return isOtherStamp;
    }

    public int getLanguage() {
        return language;
    }

    public float getMax_depth() {
        return max_depth;
    }

    /**
     * Like the other setters, this reaches storage only after save.
     */
    public void setMax_depth(float max_depth) {
        this.max_depth = max_depth;
    }
}
