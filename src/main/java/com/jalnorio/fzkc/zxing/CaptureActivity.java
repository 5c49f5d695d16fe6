/*
 * Scans a QR code from the camera's preview frames and opens its text as the url of
 * FileDetailWebViewActivity. onResume opens the camera when the permission is held, or asks for
 * it; onRequestPermissionsResult closes the screen on refusal. openCamera configures the camera
 * and arms a one-shot preview callback. The preview starts only when the camera is open and the
 * surface exists, in openCamera or surfaceCreated, whichever runs second. Each frame is decoded in
 * onPreviewFrame: a miss re-arms the callback, and a hit shows the text, starts the page and
 * finishes. onPause releases the camera, so every resume opens it again.
 */
package com.jalnorio.fzkc.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.base.BaseActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：从相机预览帧中识别二维码，显示识别到的内容并用 FileDetailWebViewActivity（"扫描结果"）打开
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the camera
     * permission request.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * One reader serves every frame; its hints are set once in onCreate and its state is reset
     * after every decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    /**
     * Frame size read when the camera opens; onPreviewFrame needs it to tell where the luminance
     * plane of the raw bytes ends.
     */
    private int previewWidth, previewHeight;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so that openCamera knows whether it can
     * start the preview at once.
     */
    private boolean hasSurface;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        result = (TextView) findView(R.id.result);
        holder = ((SurfaceView) findView(R.id.preview_view)).getHolder();
        holder.addCallback(this);
        setOnClickListener(R.id.back);
        // Restricting the formats to QR codes stops the reader from running the other barcode
        // decoders on every frame, and the character set makes it read the payload as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a refused permission, finish() runs before the activity resumes again; without
        // this check, onResume would ask for the permission once more.
        if (isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 允许后回到 onResume 时打开相机
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty result array (a cancelled request) counts as a refusal, just like a denial,
            // and the screen closes in either case.
            Toast.makeText(this, "未获取相机权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openCamera() {
        try {
            // Camera.open throws a RuntimeException when the camera can't be opened; the catch
            // below turns this into a message and closes the screen.
            camera = Camera.open();
            // Rotates only the displayed preview for a portrait screen; the frame bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where the device lists it; otherwise the parameters are
            // not written back at all.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // The preview size is never changed here, so the size the camera reports by default is
            // the size of every frame.
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // A one-shot callback delivers a single frame, and onPreviewFrame re-arms it after
            // each miss, so at most one frame is being decoded at a time.
            camera.setOneShotPreviewCallback(this);
            // If the surface was created before the camera opened, surfaceCreated found no camera,
            // so the preview has to start here.
            if (hasSurface) {
                startPreview();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void startPreview() {
        try {
            // An IOException is only logged; the screen then stays open without a preview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The callback is cleared before the camera stops and is released. Setting camera to null
        // makes onPreviewFrame ignore any frame that is still queued.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * 预览帧（NV21，前 width*height 字节为亮度）：识别到二维码则显示并打开结果，否则等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // A frame that arrives after onPause has released the camera is dropped.
        if (camera == null) {
            return;
        }
        Result decoded = null;
        try {
            // The crop rectangle spans the whole frame, starting at 0, 0, with no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                    0, 0, previewWidth, previewHeight, false);
            // HybridBinarizer turns luminance into black and white using local thresholds;
            // decodeWithState reuses the hints set in onCreate.
            decoded = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码
        } finally {
            // Runs after both success and failure, so the next frame starts with a clean reader.
            reader.reset();
        }
        if (decoded == null) {
            // The one-shot callback removed itself after firing, so without re-arming it no
            // further frame would arrive.
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // The decoded text becomes the page's url extra unchanged; finishing afterwards means that
        // leaving the page does not return to the scanner.
        result.setText(decoded.getText());
        Intent intent = new Intent(this, FileDetailWebViewActivity.class);
        intent.putExtra("url", decoded.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared here; the camera is stopped and released in onPause.
        hasSurface = false;
    }
}
