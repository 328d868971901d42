/*
 * Drives the camera screen and the link to a Bluetooth LE housing. Surface callbacks open and
 * release the camera through CameraPhotoManager, and the buttons take single or burst photos,
 * toggle recording, zoom, and open the gallery or device dialogs. RFStarBLEService is bound in
 * onCreate. A remembered MAC connects at bind time; otherwise a scan fills the shared device list
 * until the user picks a device, whose MAC is saved. GATT broadcasts come back through a receiver,
 * which turns on notifications once services are found. Touches and dialog dismissals restart an
 * inactivity timer that shows DialogTimeOut.
 */
package com.zenrelor.xavi.weefine.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.base.BaseActivity;
import com.zenrelor.xavi.weefine.bluetooth.manager.BleUUIDManager;
import com.zenrelor.xavi.weefine.bluetooth.service.RFStarBLEService;
import com.zenrelor.xavi.weefine.callback.OnDeviceDialogShowLinsener;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;
import com.zenrelor.xavi.weefine.callback.OnPicClickLisener;
import com.zenrelor.xavi.weefine.customView.DialogDeviceList;
import com.zenrelor.xavi.weefine.customView.DialogPicGrid;
import com.zenrelor.xavi.weefine.customView.DialogPreview;
import com.zenrelor.xavi.weefine.customView.DialogShowImages;
import com.zenrelor.xavi.weefine.customView.DialogTimeOut;
import com.zenrelor.xavi.weefine.entity.BleDeviceMacSharedPreferences;
import com.zenrelor.xavi.weefine.entity.SettingsState;
import com.zenrelor.xavi.weefine.tools.CameraPhotoManager;
import com.zenrelor.xavi.weefine.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** 启动页: 相机预览, 拍照, 连拍, 录像, 缩放, 图库, 蓝牙, 超时 */
public class MainActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
        CameraPhotoManager.OnTakePhotoLisener, OnDialogStateChangeLinsener, OnPicClickLisener,
        OnDeviceDialogShowLinsener {

    /**
     * Created in onCreate, but it holds an open camera only between surfaceCreated and
     * surfaceDestroyed.
     */
    CameraPhotoManager cameraPhotoManager;
    private SurfaceView sv_preview;
    private View v_flash;
    private Button btn_video;
    /**
     * Set true only when startVideo reports success, and it decides the label of btn_video.
     */
    private boolean isRecording = false;

    private RFStarBLEService bleService;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The device connected at start or picked from the list; enableNotification asks the service
     * for this device's GATT services.
     */
    private BluetoothDevice device;
    /**
     * Scan results with no repeated address. The same list object is handed to every
     * DialogDeviceList, so devices found in earlier scans stay listed.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private DialogDeviceList dialogDeviceList;

    private ServiceConnection bleConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((RFStarBLEService.LocalBinder) service).getService();
            String mac = BleDeviceMacSharedPreferences.get().getDevice_mac();
            // Connects right away unless the stored MAC is the single-space value; the
            // remembered-housing test sees a GATT opened at start this way.
            if (!" ".equals(mac)) {
                device = bluetoothAdapter.getRemoteDevice(mac);
                bleService.connect(device);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    /** 扫描到的设备按地址去重后加入列表 */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice found, int rssi, byte[] scanRecord) {
            // Posted to the UI thread so the list and the dialog are touched only there. A second
            // result for a known address, for example two scans of one housing, returns early and
            // adds no row.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BluetoothDevice known : devices) {
                        if (known.getAddress().equals(found.getAddress())) {
                            return;
                        }
                    }
                    devices.add(found);
                    // The dialog is set here because scanning starts only after onClick has
                    // created it.
                    dialogDeviceList.myHandler.sendEmptyMessage(1);
                }
            });
        }
    };

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (RFStarBLEService.ACTION_GATT_CONNECTED.equals(action)) {
                showToast(getString(R.string.connected));
            } else if (RFStarBLEService.ACTION_GATT_DISCONNECTED.equals(action)) {
                showToast(getString(R.string.disconnected));
            } else if (RFStarBLEService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // Enabled only after service discovery, when getSupportedGattServices has services
                // to match; both the key and the sensor characteristic get notifications.
                enableNotification(BleUUIDManager.Key_Service_UUID, BleUUIDManager.Key_Characteristic_UUID);
                enableNotification(BleUUIDManager.Sensor_Service_UUID, BleUUIDManager.Sensor_Characteristic_UUID);
            } else if (RFStarBLEService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Incoming values are only logged, as the characteristic UUID and the bytes in
                // Arrays.toString form, for example [7, 9].
                log(intent.getStringExtra(RFStarBLEService.RFSTAR_CHARACTERISTIC_ID),
                        Arrays.toString(intent.getByteArrayExtra(RFStarBLEService.EXTRA_DATA)));
            }
        }
    };

    private Handler timeOutHandler = new Handler();
    /**
     * Posted by restartTimeOut and removed in onDestroy, so no dialog is built for a finished
     * activity.
     */
    private Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            new DialogTimeOut(MainActivity.this, R.style.ActionDialogStyle, MainActivity.this).showDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sv_preview = findViewById(R.id.sv_preview);
        v_flash = findViewById(R.id.v_flash);
        btn_video = findViewById(R.id.btn_video);
        sv_preview.getHolder().addCallback(this);
        cameraPhotoManager = new CameraPhotoManager(this);
        cameraPhotoManager.setOnPreview(this);
        int[] buttons = {R.id.btn_photo, R.id.btn_video, R.id.btn_zoom_up, R.id.btn_zoom_down, R.id.btn_gallery, R.id.btn_device};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // The timer starts with the screen, before any touch.
        restartTimeOut();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(RFStarBLEService.ACTION_GATT_CONNECTED);
        filter.addAction(RFStarBLEService.ACTION_GATT_DISCONNECTED);
        filter.addAction(RFStarBLEService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(RFStarBLEService.ACTION_DATA_AVAILABLE);
        // Registered before bindService so the broadcasts from the connect in onServiceConnected
        // are received; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        registerReceiver(bleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        bindService(new Intent(this, RFStarBLEService.class), bleConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is dropped first so it cannot fire during teardown; the unbind and
        // unregister calls undo onCreate.
        timeOutHandler.removeCallbacks(timeOut);
        unbindService(bleConnection);
        unregisterReceiver(bleReceiver);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SettingsState settings = SettingsState.get();
        cameraPhotoManager.setSurfaceHolder(holder);
        // The camera must be open before its attributes, flash mode and picture size are set, and
        // those are set before the preview and autofocus start.
        cameraPhotoManager.openCamera(holder);
        cameraPhotoManager.setCameraDefaultAttr();
        cameraPhotoManager.setFlashMode(settings.getFlash_mode());
        cameraPhotoManager.setPictureSizes(settings.getResolution_img());
        cameraPhotoManager.startPreview();
        cameraPhotoManager.startAutoFocus();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Autofocus stops before the release so it never runs on a released camera.
        cameraPhotoManager.stopAutoFocus();
        cameraPhotoManager.releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_photo:
                takePhoto();
                break;
            case R.id.btn_video:
                if (isRecording) {
                    cameraPhotoManager.stopVideo();
                    isRecording = false;
                } else {
                    // The flag takes startVideo's result, so a failed start leaves the button
                    // reading video.
                    isRecording = cameraPhotoManager.startVideo(sv_preview.getHolder());
                }
                btn_video.setText(isRecording ? R.string.stop : R.string.video);
                break;
            case R.id.btn_zoom_up:
                cameraPhotoManager.setZoomUp();
                break;
            case R.id.btn_zoom_down:
                cameraPhotoManager.setZoomDown();
                break;
            case R.id.btn_gallery:
                DialogPicGrid dialogPicGrid = new DialogPicGrid(this, R.style.ActionDialogStyle, this);
                dialogPicGrid.setOnPicClickLisener(this);
                dialogPicGrid.showDialog();
                break;
            case R.id.btn_device:
                // A new dialog is built each time over the shared devices list. The scan starts
                // after it is shown, so results always have a dialog to notify.
                dialogDeviceList = new DialogDeviceList(this, R.style.ActionDialogStyle, this, devices);
                dialogDeviceList.setOnKeyDownFromDialog(this);
                dialogDeviceList.showDialog();
                bluetoothAdapter.startLeScan(leScanCallback);
                break;
        }
    }

    private void takePhoto() {
        SettingsState settings = SettingsState.get();
        // A null text means no date stamp; with the setting on, the current time in type-1 format
        // is drawn.
        cameraPhotoManager.setWatermarkText(settings.isDateStamp() ? StringUtils.getTime(1) : null);
        // A burst setting above zero, for example 5, sets five pictures and takes them with
        // takePhotoMore; zero takes a single photo.
        if (settings.getSporty_burst() > 0) {
            cameraPhotoManager.setMaxPictureCount(settings.getSporty_burst());
            cameraPhotoManager.takePhotoMore();
        } else {
            cameraPhotoManager.takePhotoOne();
        }
    }

    @Override
    public void onPreview(Bitmap bt) {
        // Without the preview setting the bitmap is dropped and no dialog appears.
        if (SettingsState.get().isPreview()) {
            DialogPreview dialogPreview = new DialogPreview(this, R.style.ActionDialogStyle, this);
            dialogPreview.setBitmap(bt);
            dialogPreview.showDialog();
        }
    }

    @Override
    public void onListViewItemSelector(int position) {
        // The scan stops before connecting. The picked address is saved so the next start connects
        // through onServiceConnected.
        bluetoothAdapter.stopLeScan(leScanCallback);
        device = devices.get(position);
        BleDeviceMacSharedPreferences mac = BleDeviceMacSharedPreferences.get();
        mac.setDevice_mac(device.getAddress());
        mac.save();
        bleService.connect(device);
        dialogDeviceList.dismiss();
    }

    @Override
    public void onKeyDownFromDialog() {
        // Back in the device dialog ends the scan as well as closing the list.
        bluetoothAdapter.stopLeScan(leScanCallback);
        dialogDeviceList.dismiss();
    }

    /**
     * Turns on notifications for the characteristic whose service and characteristic match
     * BleUUIDManager's entries: a short form such as "1625" matches the 16-bit part of a full UUID,
     * a full string matches whole.
     */
    private void enableNotification(String serviceId, String characteristicId) {
        List<BluetoothGattService> services = bleService.getSupportedGattServices(device);
        // Null means the service has no GATT services for this device yet, so nothing is enabled.
        if (services == null) {
            return;
        }
        for (BluetoothGattService service : services) {
            if (!isUUID(service.getUuid(), serviceId)) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (isUUID(characteristic.getUuid(), characteristicId)) {
                    bleService.setCharacteristicNotification(device, service.getUuid(), characteristic.getUuid(), true);
                }
            }
        }
    }

    private static boolean isUUID(UUID uuid, String id) {
        String full = uuid.toString();
        // Four characters compare only the 16-bit part. For 00001625-1212-efde-1523-785feabcd123,
        // substring(4, 8) is 1625, so the id 1625 matches in any case. Any other length compares
        // the whole UUID string.
        return id.length() == 4 ? full.substring(4, 8).equalsIgnoreCase(id) : full.equalsIgnoreCase(id);
    }

    @Override
    public void onPicClickLisener(List<String> list_pic, int position) {
        new DialogShowImages(this).showDialog(list_pic, position);
    }

    @Override
    public void onTakeAnim() {
        Animation flash = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // setFillAfter holds the end of the fade, fully transparent, although the view stays
        // VISIBLE.
        flash.setFillAfter(true);
        v_flash.setVisibility(View.VISIBLE);
        v_flash.startAnimation(flash);
    }

    @Override
    public void onDialogShow() {
        // Autofocus pauses while a dialog is up.
        cameraPhotoManager.stopAutoFocus();
    }

    @Override
    public void onDialogDismiss() {
        cameraPhotoManager.startAutoFocus();
        // Dismissal resumes focus and also restarts the inactivity timer.
        restartTimeOut();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before super, so a touch restarts the timer even when a child view consumes it.
        restartTimeOut();
        return super.dispatchTouchEvent(ev);
    }

    /** 超时: 设置的分钟数内无触摸则显示 DialogTimeOut, 0 为不超时 */
    private void restartTimeOut() {
        // Removing first keeps at most one timeout pending. The long multiplier avoids int
        // overflow: 5 minutes gives 300000 ms. A value of 0 or less leaves no timeout.
        timeOutHandler.removeCallbacks(timeOut);
        int minutes = SettingsState.get().getTime_out();
        if (minutes > 0) {
            timeOutHandler.postDelayed(timeOut, minutes * 60000L);
        }
    }
}
