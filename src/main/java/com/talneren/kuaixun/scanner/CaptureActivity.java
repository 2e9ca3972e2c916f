/*
 * Opens the camera only when both a preview surface exists and camera permission is held, then
 * asks for one preview frame at a time. Each frame is decoded for a QR code on a new thread and
 * the result returns on the UI thread, where a hit closes the camera and finishes with RESULT_OK,
 * and a miss requests the next frame. onResume and surfaceCreated both lead to openCamera, which
 * never opens twice, and onPause releases the camera so it reopens on return.
 */
package com.talneren.kuaixun.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.ShowUtils;

/**
 * 扫描二维码：相机预览帧交给 zxing 解码，结果以 "codedContent" 返回给调用者
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    /**
     * True from surfaceCreated until surfaceDestroyed; tells onResume whether to open the camera
     * now or wait for the callback.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Shared by every decode; a new frame is requested only after the previous frame's result
     * reaches the UI thread.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        DemoApplication.app.addStack(this);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // 没有相机权限时先申请，得到后回到 onResume 再打开相机
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array, given when the request is interrupted, counts as denial; only one
        // permission was asked, so checking the first entry suffices.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ShowUtils.showMsg(this, "没有相机权限");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // An existing surface, as on return from pause, allows opening at once; otherwise
        // surfaceCreated opens it later.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Closed first so the camera is not held while paused; onResume reopens it.
        closeCamera();
        // While a surface exists the callback stays registered so surfaceDestroyed can still clear
        // hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DemoApplication.app.removeStack(this);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeated creation callback so the camera is not opened twice.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returns quietly without permission; the onResume that follows a grant calls this again.
        if (camera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview; the bytes delivered to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            // One-shot: the camera sends a single frame and then stops until another is requested.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever was opened before leaving the screen with a message.
            closeCamera();
            ShowUtils.showMsg(this, "打开相机失败");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback stops frame delivery before the preview stops and the camera
            // is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null field lets openCamera open again and stops the decode loop from requesting
            // more frames.
            camera = null;
        }
    }

    /**
     * 每次取一帧，在后台线程解码；没有结果时再取下一帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Read before the thread starts, because the camera may be released by then and
        // getParameters on a released camera throws.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                final String result = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            handleDecode(result);
                        } else if (CaptureActivity.this.camera != null) {
                            CaptureActivity.this.camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 解码一帧 NV21 预览数据，没有二维码时返回 null
     */
    public String decode(byte[] data, int width, int height) {
        // Crops the full frame, unmirrored, and reads only the leading luminance plane of width
        // times height bytes; a 640 by 480 frame uses the first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return reader.decode(bitmap).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success or failure so no state carries into the next frame.
            reader.reset();
        }
    }

    /**
     * 返回扫描结果
     */
    public void handleDecode(String codedContent) {
        // Stops frame delivery before the result is returned.
        closeCamera();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Callers read the scanned text from the result intent under this key.
        bundle.putString("codedContent", codedContent);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
