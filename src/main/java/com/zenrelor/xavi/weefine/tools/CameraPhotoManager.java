/*
 * Drives the rear camera for a photo and video screen: it opens, configures and releases an
 * android.hardware.Camera, takes single or burst photos, and records video through MediaRecorder.
 * Each captured JPEG array is buffered in list_byte and decoded, with the optional watermark, into
 * a bitmap for the OnTakePhotoLisener. An OnTakePhotoSuccess task then writes that array to disk,
 * announces the file to the media store and drops it from the buffer. Auto focus comes from
 * SensorControler calling onFocus; it is paused while shooting or recording and restarted
 * afterwards when isAutoFocus is set. Most methods use mCamera without a null check, so openCamera
 * must run first, and stopVideo reopens the camera through the holder given to setSurfaceHolder.
 */
package com.zenrelor.xavi.weefine.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenrelor.xavi.weefine.entity.SettingsState;
import com.zenrelor.xavi.weefine.utils.BitmapUtils;
import com.zenrelor.xavi.weefine.utils.CheckImagesFormatUtil;
import com.zenrelor.xavi.weefine.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** 相机管理 */
public class CameraPhotoManager implements SensorControler.CameraFocusListener {

    private static final String TAG = "CameraManager";
    /**
     * Passed to Camera.open, so every open and reopen uses this one camera index.
     */
    private static final int CAMERA_ID = 0; //使用后置摄像头拍摄
    private Camera mCamera;
    private MediaRecorder mediarecorder;

    private String currVideoPath;
    private String currVideoName;
    private SensorControler sensorControler;

    /**
     * Read by takePhotoMore as the burst length; a value of 1 or less still yields one shot,
     * because the count is checked only after a shot.
     */
    private int maxPictureCount = 1; //最大拍摄张数
    /**
     * Counts shots of the running burst and is set back to 0 when the burst ends, so the next
     * burst starts fresh.
     */
    private int currPictureCount = 0;//当前拍摄张数
    private boolean isAutoFocus = true;//是否自动对焦
    /**
     * Zoom index kept across reopens, since setCameraDefaultAttr reapplies it; it moves in steps
     * of one fifth of maxZoom.
     */
    private int currZoom = 0;//当前放大因素
    /**
     * Set by takePhotoOne before capture and cleared by the save task, so a second single shot is
     * ignored until the first is saved.
     */
    private boolean isPicture = false;//是否正在拍摄照片
    private boolean isMove = false;
    private OnTakePhotoLisener onTakePhotoLisener;
    /** 上下文对象*/
    private Context context;

    /**
     * Recomputed on every zoom call as getMaxZoom rounded down to a multiple of 5, so five equal
     * steps reach it exactly.
     */
    private int maxZoom; //Camera.Parameters 中的最大放大因素
    /** 水印文字*/
    private String watermarkText;

    /**
     * Stored for stopVideo, which reopens the camera on this holder after recording.
     */
    private SurfaceHolder surfaceHolder;


    /**
     * Filled only by setCameraDefaultAttr; setPictureSizes option 0 reads its first entry, so that
     * method must have run before.
     */
    List<Camera.Size> pictureSizes;//所有支持的分辨率

    //快门动作回调
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            //已拍摄照片，执行动画
            onTakePhotoLisener.onTakeAnim();
        }
    };

    /** 图片字节数组的集合*/
    private List<byte[]> list_byte;

    /** 构造方法*/
    public CameraPhotoManager(Context context) {
        // Kept for the content resolver, broadcasts and the app's external files directory used
        // when saving.
        this.context = context;
        // The save tasks remove their arrays on a background thread.
        list_byte = Collections.synchronizedList(new ArrayList<byte[]>());
        // The sensor controller reports back through onFocus, which needs mCamera to be open.
        sensorControler=new SensorControler(context);
        sensorControler.setCameraFocusListener(this);
    }

    /** 获取相机实例化对象 */
    public Camera getCamera() {
        return mCamera;
    }

    /** 设置预览的SurfaceHolder */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder=surfaceHolder;
    }
    /** 设置是否自动对焦 */
    public void setIsAutoFocus(boolean isAutoFocus){
        this.isAutoFocus=isAutoFocus;
    }

    /** 设置水印文字内容*/
    public void setWatermarkText(String waterText) {
        this.watermarkText = waterText;
    }

    /** 实例监听接口 */
    public void setOnPreview(OnTakePhotoLisener params) {
        this.onTakePhotoLisener = params;
    }

    /** 设置每次连拍图片数量 */
    public void setMaxPictureCount(int maxPictureCount) {
        this.maxPictureCount = maxPictureCount;
    }

    /** 相机解锁*/
    public void unlockCamera(){
        if(mCamera!=null){
            mCamera.unlock();
        }
    }

    /** 相机加锁*/
    public void lockCamera(){
        if(mCamera!=null){
            mCamera.lock();
        }
    }

    /** 启动自动对焦*/
    public void autoFocus( Camera.AutoFocusCallback callback){
        // Precondition: the camera is open; the callback gets the focus result from the camera.
        mCamera.autoFocus(callback);
    }

    /** 基本摄像设置*/
    public void setCameraDefaultAttr() {
        //默认分辨率
        Camera.Parameters parameters = mCamera.getParameters();
        // Picks the largest supported preview size that fits within 1920x1080; when none fits, the
        // camera keeps its current preview size.
        Camera.Size size = getBestPreviewSize(1920, 1080, parameters);

        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        //设置图片格式与质量，选择自动对焦
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Sets the raw "jpeg-quality" key to 95 for the bytes handed to the picture callbacks.
        parameters.set("jpeg-quality", 95);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Keeps the list that setPictureSizes option 0 takes its first size from.
        pictureSizes = CheckImagesFormatUtil.getScaleSize(parameters.getSupportedPictureSizes());

        //应用当前放大因素
        parameters.setZoom(currZoom);
        //在所有可用的地方使用默认快门声音，进行确认视觉反馈
        mCamera.enableShutterSound(true);
        // All changes above take effect only here; until then they live in the local Parameters
        // copy.
        mCamera.setParameters(parameters);

    }

    /** 打开并保存相机实例*/
    public void openCamera(SurfaceHolder surfaceHolder) {
        // A second call while open does nothing, so resetCamera must release first to get a fresh
        // camera.
        if (mCamera == null) {
            mCamera = Camera.open(CAMERA_ID);
            // Locked so this process owns the camera; startVideo unlocks it before handing it to
            // MediaRecorder.
            mCamera.lock();
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                // On failure the camera stays open without a preview display.
                e.printStackTrace();
            }
        }
    }

    /** 开始预览*/
    public void startPreview() {
        mCamera.startPreview();
    }

    /** 停止预览*/
    public void stopPreview() {
        if (mCamera != null)
            mCamera.stopPreview();
    }

    /** 关闭释放相机*/
    public void releaseCamera() {
        if (mCamera != null) {
            try {
                // Detach the surface and stop the preview before release, then null the field so
                // openCamera will open again.
                mCamera.setPreviewDisplay(null);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /** 重置相机状态*/
    public void resetCamera(SurfaceHolder holder) {
        releaseCamera();
        // Reopens on the given holder but does not restore parameters or start preview; stopVideo
        // calls setCameraDefaultAttr and startPreview after it.
        openCamera(holder);
    }

    /** 设置分辨率*/
    public void setPictureSizes(int params) {
        if(mCamera!=null){
            // Relocks in case recording left the camera unlocked, since parameters cannot be
            // changed otherwise.
            lockCamera();
            Camera.Parameters mParameters = mCamera.getParameters();
            switch (params) {
                case 0:
                    // Option 0 takes the first entry of each size list; a value outside 0 to 2 just
                    // reapplies the current parameters.
                    mParameters.setPreviewSize(mParameters.getSupportedPreviewSizes().get(0).width, mParameters.getSupportedPreviewSizes().get(0).height);
                    mParameters.setPictureSize(pictureSizes.get(0).width, pictureSizes.get(0).height);
                    break;
                case 1:
                    mParameters.setPictureSize(1920, 1080);
                    break;
                case 2:
                    mParameters.setPictureSize(1280, 720);
                    break;
                default:
                    break;
            }
            mCamera.setParameters(mParameters);
        }

    }

    /** 设置闪光灯*/
    public void setFlashMode(int params) {
        // The 0, 1 and 2 codes match the flash_mode codes onFocus reads from SettingsState; any
        // other value reapplies the current mode.
        lockCamera();
        Camera.Parameters mParameters = mCamera.getParameters();
        switch (params) {
            case 0:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                break;
            case 1:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                break;
            case 2:
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                break;
        }
        mCamera.setParameters(mParameters);
    }

    /** 放大因素*/
    public void setZoomUp() {

        lockCamera();
        Camera.Parameters parameters = mCamera.getParameters();

        //初始化放大因素
        maxZoom = parameters.getMaxZoom() / 5 * 5;

        // When getMaxZoom is below 5, maxZoom is 0, currZoom already equals it, and nothing
        // changes.
        if (parameters.isZoomSupported() && currZoom != maxZoom) {
            currZoom += maxZoom / 5;
            // Clamp in case currZoom was set against an earlier, larger maxZoom.
            if (currZoom > maxZoom) {
                currZoom = maxZoom;
            }
            parameters.setZoom(currZoom);
            mCamera.setParameters(parameters);
        }
    }

    /** 缩小因素*/
    public void setZoomDown() {
        lockCamera();
        Camera.Parameters parameters = mCamera.getParameters();
        //初始化放大因素
        maxZoom = parameters.getMaxZoom() / 5 * 5;

        // Steps back one fifth of maxZoom; with maxZoom 95 it goes 95, 76, 57, 38, 19, 0.
        if (parameters.isZoomSupported() && currZoom > 0) {
            currZoom -= maxZoom / 5;
            if (currZoom >= 0) {
                parameters.setZoom(currZoom);
                mCamera.setParameters(parameters);
            }
        }
    }



    /** 拍摄一张图片*/
    public void takePhotoOne() {
        // The isPicture guard ignores taps while a shot is still being saved; it is cleared by the
        // save task.
        if (!isPicture&&mCamera != null) {
            // Sensor focus is stopped so onFocus cannot start an autoFocus during capture.
            stopAutoFocus();
            isPicture = true;
            mCamera.takePicture(mShutterCallback, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // Buffered until the save task removes this same array after writing it.
                    list_byte.add(data);
                    // Preview is restarted here because it has stopped for the capture.
                    startPreview();
                    if (isAutoFocus)
                        startAutoFocus();
                    //对图片进行水印处理
                    Bitmap bt = (watermarkText == null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : BitmapUtils.watermarkBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), null, watermarkText);
                    //保存或显示拍摄照片
                    onTakePhotoLisener.onPreview(bt);
                    // Decoding and writing run on the task's background thread; this callback only
                    // builds the preview bitmap.
                    new OnTakePhotoSuccess().execute(data);
                }
            });
        }
    }

    /** 连拍多张图片*/
    public void takePhotoMore() {
        // No isPicture guard: each call shoots once and chains itself until currPictureCount
        // reaches maxPictureCount.
        if (mCamera != null) {
            stopAutoFocus();
            mCamera.takePicture(mShutterCallback, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    list_byte.add(data);
                    stopPreview();
                    startPreview();
                    // Example with maxPictureCount 3: after shots one and two the count is 1 and
                    // 2, below 3, so another shot is posted 100 ms later; after shot three it is 3
                    // and the burst ends.
                    currPictureCount++;
                    if (currPictureCount < maxPictureCount) {
                        // The 100 ms delay gives the restarted preview time before the next
                        // takePicture.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takePhotoMore();
                            }
                        }, 100);
                    } else {
                        if (isAutoFocus)
                            startAutoFocus();
                        // Reset so the next burst counts from zero.
                        currPictureCount = 0;
                        //对最后一张图片进行水印处理
                        Bitmap bt = (watermarkText == null) ? BitmapFactory.decodeByteArray(data, 0, data.length) : BitmapUtils.watermarkBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), null, watermarkText);
                        //将拍摄的照片显示到预览控件上
                        onTakePhotoLisener.onPreview(bt);
                        // Each buffered frame is saved by its own task. Every task removes its own
                        // array from list_byte when it finishes.
                        // The loop runs over a copy, since the tasks shrink list_byte while it
                        // runs.
                        for (byte[] bytes : new ArrayList<>(list_byte)) {
                            new OnTakePhotoSuccess().execute(bytes);
                        }
                    }
                }
            });
        }
    }

    /** 选择更佳分辨率*/
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters
            parameters) {
        // Keeps the supported size of greatest area among those no wider than width and no taller
        // than height; on equal areas the earlier one stays. Example: 2560x1440, 1920x1080 and
        // 1280x720 at a 1920x1080 limit gives 1920x1080. Returns null if none fits.
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int resultArea = result.width * result.height;
                    int newArea = size.width * size.height;
                    if (newArea > resultArea) result = size;
                }
            }
        }
        return result;
    }

    /** 开启自动对焦*/
    public void startAutoFocus() {
        // SensorControler calls onFocus while started.
        sensorControler.onStart();
    }

    /** 关闭自动对焦*/
    public void stopAutoFocus() {
        sensorControler.onStop();
    }
    @Override
    public void onFocus() {
        // Flash is forced off for the focus run so it does not fire during autoFocus.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        // autoFocus starts 100 ms after the flash change and only if the camera is still open by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null)
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            //对焦结束后（成功与否）恢复设置中的闪光灯模式
                            if (SettingsState.get().getFlash_mode() == 0) {
                                Camera.Parameters params = camera.getParameters();
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                camera.setParameters(params);
                            } else if (SettingsState.get().getFlash_mode() == 1) {
                                Camera.Parameters params = camera.getParameters();
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                                camera.setParameters(params);
                            }
                        }
                    });
            }

        }, 100);
    }
    /** 发送广播，更新相册显示*/
    private void sendBroadUpDateMedia(String path, String title, Bitmap bt) {
        try {
            // A failed insert is swallowed, so the scan broadcast below still goes out. The photo
            // goes in from the bitmap in hand, not decoded again from its file; the media store
            // (Android 10 and later) names it after its title, so its path holds the "Weefine-"
            // name that the gallery looks for. A video has no bitmap.
            if (bt != null)
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bt, title, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the file at this path; for video this broadcast is the
        // only media store update.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /****** 视频录制 ********/
    /** 开始录制，返回录制是否已开始*/
    public  boolean startVideo(final SurfaceHolder surfaceHolder) {
        // Sensor focus is stopped so onFocus does not touch the camera while MediaRecorder owns
        // it.
        stopAutoFocus();
        mediarecorder = new MediaRecorder();
        // MediaRecorder can only use the camera once this process has unlocked it;
        // releaseFailedVideo and stopVideo take it back.
        unlockCamera();
        // Step 1: Unlock and set camera to MediaRecorder
        mediarecorder.setCamera(mCamera);

        // Step 2: Set sources

        // With sound recording off there is no audio source at all.
        if(SettingsState.get().isSoundRecording()){
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }

        // The sources must be set before setProfile, which also fixes the output format and
        // encoders.
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        CamcorderProfile camcorderProfile=null;
        // Video resolution codes: 0 is the highest profile, 1 is 1080p, 2 is 720p, and any other
        // value falls back to the highest profile.
        switch (SettingsState.get().getResolution_video()){
            case  0:
                camcorderProfile=CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                break;
            case  1:
                camcorderProfile=CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                break;
            case  2:
                camcorderProfile=CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                break;
            default:
                camcorderProfile=CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                break;
        }
        if(SettingsState.get().isSoundRecording()){
            mediarecorder.setProfile(camcorderProfile);
        }else{
            // setProfile would also set the audio encoder, which needs an audio source.
            mediarecorder.setOutputFormat(camcorderProfile.fileFormat);
            mediarecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
            mediarecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            mediarecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            mediarecorder.setVideoEncoder(camcorderProfile.videoCodec);
        }

        // Step 4: Set output file
        File videoFile = getOutputMediaFile();
        if (videoFile == null)
            return releaseFailedVideo();
        currVideoPath = videoFile.toString();
        // The path is kept for the scan broadcast in stopVideo.
        mediarecorder.setOutputFile(currVideoPath);
        // Step 5: Set the preview output
        mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());

        // Step 6: Prepare configured MediaRecorder
        // start reports a failure as a RuntimeException.
        try {
            mediarecorder.prepare();
            mediarecorder.start();
            return true;
        } catch (RuntimeException e) {
           e.printStackTrace();
        } catch (IOException e) {
           e.printStackTrace();
        }
        return releaseFailedVideo();
    }

    /** 录制未能开始：释放录像机，相机加锁，恢复自动对焦，返回false*/
    private boolean releaseFailedVideo() {
        // Frees the recorder, relocks the camera for this process and restarts sensor focus, so
        // the caller can keep taking photos after a failed start.
        mediarecorder.reset();
        mediarecorder.release();
        mediarecorder = null;
        lockCamera();
        if (isAutoFocus)
            startAutoFocus();
        return false;
    }

    /** 停止录制*/
    public void stopVideo() {
        // Does nothing to the recorder if no recording is running, but auto focus is still
        // restarted below.
        if (mediarecorder != null) {
            try {
                // stop throws a RuntimeException when no data was recorded, for example when
                // stopping right after starting. reset and release below still free the recorder.
                mediarecorder.stop();
            } catch (IllegalStateException e) {
               e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediarecorder.reset();
            mediarecorder.release();
            mediarecorder = null;
            // The camera is reopened on the stored holder, then setCameraDefaultAttr restores
            // preview size, JPEG settings and zoom before preview restarts.
            resetCamera(surfaceHolder);
            setCameraDefaultAttr();
            // currVideoName is passed as the title and the null bitmap means only the scan
            // broadcast is sent.
            sendBroadUpDateMedia(currVideoPath, currVideoName, null);
            startPreview();
           }
        if(isAutoFocus){
            startAutoFocus();
        }
    }
    public void releaseMediarecorder(){
        // Precondition: a recorder exists; the field is left set after release.
        mediarecorder.release();

    }

    /** Create a File for saving an image or video */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null if the folder cannot be created; startVideo then releases the recorder
            // and reports failure.
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        currVideoName="VID_"+ timeStamp;
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                currVideoName+".mp4");

        return mediaFile;
    }


    /** 异步保存照片任务*/
    public class OnTakePhotoSuccess extends AsyncTask<byte[], Void, Bitmap> {

        /**
         * Runs on a background thread: decodes the JPEG, applies the watermark if set, writes the
         * result as a quality 100 JPEG to the app's external DCIM directory, then registers it
         * with the media store.
         */
        @Override
        protected Bitmap doInBackground(final byte[]... params) {
            Bitmap bt = (watermarkText != null) ? BitmapUtils.watermarkBitmap(BitmapFactory.decodeByteArray(params[0], 0, params[0].length), null, watermarkText) : BitmapFactory.decodeByteArray(params[0], 0, params[0].length);
            //保存拍摄照片
            try {
                // The "Weefine-" prefix is also used as the media title, so the stored photo keeps
                // that name.
                String dateStr="Weefine-"+ StringUtils.getTime(0);
                String filePath=context.getExternalFilesDir(
                        Environment.DIRECTORY_DCIM)
                        .getPath()+File.separator+dateStr+".jpeg";
                FileOutputStream outputStream = new FileOutputStream(filePath);
                // The bitmap is encoded again here rather than writing the camera bytes, so the
                // saved file carries the watermark.
                bt.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                sendBroadUpDateMedia(filePath, dateStr, bt);

            } catch (IOException e) {
                e.printStackTrace();
            }
            //释放拍摄照片
            list_byte.remove(params[0]);
            isPicture = false;
            return bt;
        }

        /**
         * Runs on the main thread after saving: the bitmap is recycled, since the listener got its
         * own decoded copy.
         */
        @Override
        protected void onPostExecute(Bitmap bt) {
            super.onPostExecute(bt);
            if (bt != null) {
                bt.recycle();
                System.gc();
            }

            isPicture = false;
        }
    }
    /** 拍摄图片回调*/
    public interface OnTakePhotoLisener {
        /**
         * Receives the decoded, possibly watermarked last photo of a shot or burst.
         */
        void onPreview(Bitmap bt);

        /**
         * Called from the shutter callback at the moment of capture.
         */
        void onTakeAnim();
    }

    /**
     * Starts the prepared recorder on a background thread and reports true; onPostExecute does
     * nothing with the result.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            mediarecorder.start();
             return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        }

    }

}
