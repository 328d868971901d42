package com.zenrelor.xavi.weefine.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zenrelor.xavi.weefine.R;
import com.zenrelor.xavi.weefine.base.BaseActivity;
import com.zenrelor.xavi.weefine.callback.OnDialogStateChangeLinsener;
import com.zenrelor.xavi.weefine.callback.OnPicClickLisener;
import com.zenrelor.xavi.weefine.customView.DialogPicGrid;
import com.zenrelor.xavi.weefine.customView.DialogPreview;
import com.zenrelor.xavi.weefine.customView.DialogShowImages;
import com.zenrelor.xavi.weefine.customView.DialogTimeOut;
import com.zenrelor.xavi.weefine.entity.SettingsState;
import com.zenrelor.xavi.weefine.tools.CameraPhotoManager;
import com.zenrelor.xavi.weefine.utils.StringUtils;

import java.util.List;

/** 启动页: 相机预览, 拍照, 连拍, 录像, 缩放, 图库, 超时 */
public class MainActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener,
        CameraPhotoManager.OnTakePhotoLisener, OnDialogStateChangeLinsener, OnPicClickLisener {

    CameraPhotoManager cameraPhotoManager;
    private SurfaceView sv_preview;
    private View v_flash;
    private Button btn_video;
    private boolean isRecording = false;

    private Handler timeOutHandler = new Handler();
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
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        v_flash = findViewById(R.id.v_flash);
        btn_video = (Button) findViewById(R.id.btn_video);
        sv_preview.getHolder().addCallback(this);
        cameraPhotoManager = new CameraPhotoManager(this);
        cameraPhotoManager.setOnPreview(this);
        int[] buttons = {R.id.btn_photo, R.id.btn_video, R.id.btn_zoom_up, R.id.btn_zoom_down, R.id.btn_gallery};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        restartTimeOut();
    }

    @Override
    protected void onDestroy() {
        timeOutHandler.removeCallbacks(timeOut);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SettingsState settings = SettingsState.get();
        cameraPhotoManager.setSurfaceHolder(holder);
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
                } else {
                    cameraPhotoManager.startVideo(sv_preview.getHolder());
                }
                isRecording = !isRecording;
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
        }
    }

    private void takePhoto() {
        SettingsState settings = SettingsState.get();
        cameraPhotoManager.setWatermarkText(settings.isDateStamp() ? StringUtils.getTime(1) : null);
        if (settings.getSporty_burst() > 0) {
            cameraPhotoManager.setMaxPictureCount(settings.getSporty_burst());
            cameraPhotoManager.takePhotoMore();
        } else {
            cameraPhotoManager.takePhotoOne();
        }
    }

    @Override
    public void onPreview(Bitmap bt) {
        if (SettingsState.get().isPreview()) {
            DialogPreview dialogPreview = new DialogPreview(this, R.style.ActionDialogStyle, this);
            dialogPreview.setBitmap(bt);
            dialogPreview.showDialog();
        }
    }

    @Override
    public void onPicClickLisener(List<String> list_pic, int position) {
        new DialogShowImages(this).showDialog(list_pic, position);
    }

    @Override
    public void onTakeAnim() {
        Animation flash = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        flash.setFillAfter(true);
        v_flash.setVisibility(View.VISIBLE);
        v_flash.startAnimation(flash);
    }

    @Override
    public void onDialogShow() {
        cameraPhotoManager.stopAutoFocus();
    }

    @Override
    public void onDialogDismiss() {
        cameraPhotoManager.startAutoFocus();
        restartTimeOut();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        restartTimeOut();
        return super.dispatchTouchEvent(ev);
    }

    /** 超时: 设置的分钟数内无触摸则显示 DialogTimeOut, 0 为不超时 */
    private void restartTimeOut() {
        timeOutHandler.removeCallbacks(timeOut);
        int minutes = SettingsState.get().getTime_out();
        if (minutes > 0) {
            timeOutHandler.postDelayed(timeOut, minutes * 60000L);
        }
    }
}
