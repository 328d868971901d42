/*
 * Watches the accelerometer between onStart and onStop and tells the listener once the device
 * comes to rest after a move. Each event is compared with the previous one. A jump above the
 * threshold marks a move, and enough calm events afterwards fire onFocus once.
 */
package com.zenrelor.xavi.weefine.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** 加速度传感器: 手机移动后静止时通知对焦 */
public class SensorControler implements SensorEventListener {

    /** A change of acceleration above this (m/s²) between two events counts as moving. */
    private static final double MOVE_THRESHOLD = 1.5;
    /** This many still events in a row after a move count as rest. */
    private static final int REST_EVENTS = 3;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private CameraFocusListener cameraFocusListener;
    private float[] last;
    private boolean isMoving;
    private int stillCount;

    public SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void setCameraFocusListener(CameraFocusListener cameraFocusListener) {
        this.cameraFocusListener = cameraFocusListener;
    }

    public void onStart() {
        // Clearing last means the first event after a start is only stored, never compared with a
        // stale reading.
        last = null;
        isMoving = false;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Cloned because the framework may reuse the event's values array for later events.
        float[] values = event.values.clone();
        if (last != null) {
            double dx = values[0] - last[0], dy = values[1] - last[1], dz = values[2] - last[2];
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > MOVE_THRESHOLD) {
                isMoving = true;
                stillCount = 0;
            } else if (isMoving && ++stillCount >= REST_EVENTS) {
                isMoving = false;
                if (cameraFocusListener != null) {
                    cameraFocusListener.onFocus();
                }
            }
        }
        last = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface CameraFocusListener {
        void onFocus();
    }
}
