/*
 * Exercises MainActivity's camera features under Robolectric: starting and releasing the preview,
 * saving photos and bursts, recording video, zoom, autofocus after motion, and the idle time-out
 * dialog. Each test reloads the settings, binds the app's service, adds a fake accelerometer and
 * makes AsyncTasks run inline. It then starts the activity through start(), which also fires the
 * surface callbacks that start the preview. The tests reach the camera through cameraPhotoManager,
 * read its private mediarecorder field by reflection and drive timed behaviour by idling the main
 * looper for set spans. GalleryTest calls bindTheService to get the same binding.
 */
package com.zenrelor.xavi.weefine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.bluetooth.service.RFStarBLEService;
import com.zenrelor.xavi.weefine.customView.DialogPreview;
import com.zenrelor.xavi.weefine.customView.DialogTimeOut;
import com.zenrelor.xavi.weefine.entity.SettingsState;
import com.zenrelor.xavi.weefine.tools.ActivityCollector;
import com.zenrelor.xavi.weefine.tools.CameraPhotoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept from start() so tests can move the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Holder of the preview surface; its callbacks are fired by hand in start() and in the
     * teardown test.
     */
    private ShadowSurfaceView.FakeSurfaceHolder holder;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /** Robolectric hands bindService no binder of its own: it gets the service's, as on Android. */
    static RFStarBLEService bindTheService() {
        // Builds and creates the service, then registers its onBind result as the binder that any
        // bindService call for this component receives.
        RFStarBLEService service = Robolectric.setupService(RFStarBLEService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RFStarBLEService.class), service.onBind(null));
        // Returned for callers that want the running instance; the callers here ignore it.
        return service;
    }

    @Before
    public void setUp() {
        SettingsState.get().reload();
        bindTheService();
        sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // A fake accelerometer added to the sensor manager, so listeners registered for it receive
        // the events that accelerate() sends.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // The photo save tasks run at once, in the order they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts MainActivity and hands it the preview surface, as Android does once it is shown. */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        SurfaceView surface = controller.get().findViewById(R.id.sv_preview);
        holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks while handling
        // surfaceCreated does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return controller.get();
    }

    private Camera camera(MainActivity activity) {
        return activity.cameraPhotoManager.getCamera();
    }

    private String[] photos(MainActivity activity) {
        // Idles first so save work posted to the main looper has written its files; File.list()
        // gives null if the DCIM folder was never made.
        ShadowLooper.idleMainLooper();
        return activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).list();
    }

    @Test
    public void startOpensThePreviewAndDestroyFreesTheCamera() {
        MainActivity activity = start();
        assertTrue(ActivityCollector.activities.contains(activity));
        Camera camera = camera(activity);
        assertTrue(shadowOf(camera).isPreviewing());

        // Leaves the screen in steps: pause and stop, then the surface goes away, then destroy.
        // Afterwards the activity has left ActivityCollector and its camera is released and
        // dropped.
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        controller.destroy();
        assertFalse(ActivityCollector.activities.contains(activity));
        assertTrue(shadowOf(camera).isReleased());
        assertNull(camera(activity));
    }

    @Test
    public void photoSavesOneFileAndShowsItOnlyWhenPreviewIsOn() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_photo).performClick();
        String[] files = photos(activity);
        assertEquals(1, files.length);
        // Each name is "Weefine-", eight digits, an underscore, nine digits and ".jpeg".
        assertTrue(files[0].matches("Weefine-\\d{8}_\\d{9}\\.jpeg"));
        Dialog preview = ShadowDialog.getLatestDialog();
        // With preview on, which is the reloaded default, a DialogPreview shows the new photo.
        assertTrue(preview instanceof DialogPreview && preview.isShowing());
        preview.dismiss();

        SettingsState.get().setPreview(false);
        activity.findViewById(R.id.btn_photo).performClick();
        assertEquals(2, photos(activity).length);
        // With preview off no new dialog appears, so the latest one is still the dismissed
        // preview.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void burstSavesEveryShotUnderItsOwnName() {
        // A burst of three with preview off, so no dialog comes between the shots.
        SettingsState.get().setSporty_burst(3);
        SettingsState.get().setPreview(false);
        MainActivity activity = start();
        activity.findViewById(R.id.btn_photo).performClick();
        // Five 100 ms idles give the later shots of the burst 500 ms of looper time to be taken
        // and saved.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Set<String> names = new HashSet<>();
        for (String name : photos(activity)) {
            names.add(name);
        }
        // Three distinct names from one click: each shot of the burst got its own file instead of
        // overwriting another.
        assertEquals(3, names.size());
    }

    private static void addBackCameraProfile() {
        // Declares camera 0 as back-facing and gives it a QUALITY_HIGH camcorder profile with a
        // 1920 by 1080 frame; the recorder is expected to take its 1920 width from it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1920, 1080, 3, 96000, 48000, 2));
    }

    @Test
    public void videoRecordsAnMp4AndThenPreviewsAgain() throws Exception {
        addBackCameraProfile();
        MainActivity activity = start();
        Camera first = camera(activity);
        // The recorder is private to CameraPhotoManager, so the test reads it by reflection after
        // the clicks.
        Field field = CameraPhotoManager.class.getDeclaredField("mediarecorder");
        field.setAccessible(true);

        // The first click starts recording to an .mp4 with the microphone as audio source.
        activity.findViewById(R.id.btn_video).performClick();
        MediaRecorder recorder = (MediaRecorder) field.get(activity.cameraPhotoManager);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(shadowOf(recorder).getOutputPath().endsWith(".mp4"));
        assertEquals(1920, shadowOf(recorder).getVideoWidth());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());

        // The second click stops: the recorder and the camera it used are released, and a camera
        // is previewing again.
        activity.findViewById(R.id.btn_video).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(camera(activity)).isPreviewing());

        // With sound recording off the recorder takes no audio at all.
        SettingsState.get().setSoundRecording(false);
        activity.findViewById(R.id.btn_video).performClick();
        // A new recorder is made for each recording, so the field is read again.
        recorder = (MediaRecorder) field.get(activity.cameraPhotoManager);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(1920, shadowOf(recorder).getVideoWidth());
        // 0 is the shadow's value when no audio source or channel count was ever set.
        assertEquals(0, shadowOf(recorder).getAudioSource());
        assertEquals(0, shadowOf(recorder).getAudioChannels());
    }

    /** A recorder that can't start, as on a device whose encoder is busy. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderThatCannotStart extends ShadowMediaRecorder {
        /**
         * Every recording attempt throws, so the test can check what the activity does when start
         * fails.
         */
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed.");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderThatCannotStart.class)
    public void aVideoThatCannotStartIsNotShownAsRecording() throws Exception {
        addBackCameraProfile();
        MainActivity activity = start();
        Button video = activity.findViewById(R.id.btn_video);
        Field field = CameraPhotoManager.class.getDeclaredField("mediarecorder");
        field.setAccessible(true);

        // The video folder can't be made: a broken link stands in its place.
        Path folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp").toPath();
        // A link to a sibling that doesn't exist holds the folder's path, so the folder can't be
        // created there.
        Files.createSymbolicLink(folder, folder.resolveSibling("nowhere"));
        video.performClick();
        // The button keeps its idle label and no recorder is left in the field.
        assertEquals(activity.getString(R.string.video), video.getText().toString());
        assertNull(field.get(activity.cameraPhotoManager));

        // The folder is there, but the recorder fails to start.
        Files.delete(folder);
        // The same outcome on this path: label unchanged, recorder field null.
        video.performClick();
        assertEquals(activity.getString(R.string.video), video.getText().toString());
        assertNull(field.get(activity.cameraPhotoManager));
    }

    @Test
    public void zoomButtonsRaiseAndLowerTheZoom() {
        MainActivity activity = start();
        Camera.Parameters parameters = camera(activity).getParameters();
        // Enables zoom with a maximum of 30 so the zoom buttons have a range to move in.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 30);
        camera(activity).setParameters(parameters);

        // One press up moves zoom from 0 to 6; one press down brings it back to 0.
        activity.findViewById(R.id.btn_zoom_up).performClick();
        assertEquals(6, camera(activity).getParameters().getZoom());
        activity.findViewById(R.id.btn_zoom_down).performClick();
        assertEquals(0, camera(activity).getParameters().getZoom());
    }

    private void accelerate(float x) {
        // Sends one accelerometer reading to every registered listener: the given x, 0 on y and
        // 9.8 on z.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
    }

    @Test
    public void movingThePhoneAndComingToRestFocusesOnce() {
        // Flash setting 0; the last assertion shows that the camera's flash mode is then
        // FLASH_MODE_ON.
        SettingsState.get().setFlash_mode(0);
        MainActivity activity = start();
        // A reading of 4 on x between two at rest does not lead to an autofocus request within 200
        // ms.
        accelerate(0f);
        accelerate(4f);
        accelerate(0f);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(camera(activity)).hasRequestedAutoFocus());

        // Three more readings at rest after the movement do lead to an autofocus request.
        accelerate(0f);
        accelerate(0f);
        accelerate(0f);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(camera(activity)).hasRequestedAutoFocus());

        // The flash, off while focusing, comes back even when focus fails.
        shadowOf(camera(activity)).invokeAutoFocusCallback(false, camera(activity));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());
    }

    @Test
    public void aMinuteWithoutATouchShowsTheTimeOutAndATouchClosesIt() {
        // A time-out of one minute.
        SettingsState.get().setTime_out(1);
        MainActivity activity = start();
        // 40 s of idle, a touch, then 40 s more: 80 s in all but only 40 since the touch, so no
        // dialog yet, which shows the touch restarts the count.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        activity.dispatchTouchEvent(touch());
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        // At 60 s after the touch the time-out dialog appears; a touch on it closes it.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Dialog timeOut = ShadowDialog.getLatestDialog();
        assertTrue(timeOut instanceof DialogTimeOut && timeOut.isShowing());
        timeOut.dispatchTouchEvent(touch());
        assertFalse(timeOut.isShowing());
    }

    private static MotionEvent touch() {
        // A down event at (1, 1), with down time and event time both now and no meta state.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
    }
}
