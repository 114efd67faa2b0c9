/*
 * Camera setup is split in two: onCreate opens the camera and registers this activity both as
 * frame callback and as surface holder callback, and surfaceCreated binds the preview to that
 * surface and starts it, so frames arrive only once the SurfaceView exists. All frames decode
 * through one shared MultiFormatReader. Preview stops when the surface goes and the camera is
 * released in onDestroy.
 */
package com.evbetro.google.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.evbetro.activity.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * QR scanner started by ShopInfoActivity for result. It decodes each NV21 preview frame of the
 * back camera; the first code read finishes the screen with RESULT_OK and the text as
 * qr_scan_result. Back leaves RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // the device has none.
        camera = Camera.open();
        camera.setPreviewCallback(this);
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // PlanarYUVLuminanceSource reads the first width*height bytes, the Y plane of an NV21
        // frame, as greyscale; the crop covers the whole frame from (0, 0), not mirrored.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // Cleared first so later frames cannot decode again and set a second result while
            // finish() is pending.
            cam.setPreviewCallback(null);
            Intent intent = new Intent();
            intent.putExtra("qr_scan_result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // no code in this frame
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback goes before release so no frame reaches onPreviewFrame for a released
        // camera.
        camera.setPreviewCallback(null);
        camera.release();
    }
}
