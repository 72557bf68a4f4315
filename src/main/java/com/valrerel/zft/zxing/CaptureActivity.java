/*
 * Scans QR codes from the camera preview and hands the decoded text back to the caller. The camera
 * is opened and configured in onResume and released in onPause and onDestroy. The SurfaceHolder
 * callbacks keep hasSurface current, and the preview starts from whichever of onResume or
 * surfaceCreated runs second, so either order works. Each preview frame goes to onPreviewFrame,
 * which passes its luminance plane to one shared QRCodeReader with a UTF-8 hint. The first
 * successful decode sets decoded, so later frames are ignored, and the activity then finishes with
 * RESULT_OK.
 */
package com.valrerel.zft.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valrerel.frame.BaseActivity;
import com.valrerel.zft.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：识别出的文字以 "resultString" 返回（RESULT_OK）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private Camera camera;
	// 预览帧的尺寸
	private Camera.Size previewSize;
	// 预览界面是否已创建
	private boolean hasSurface;
	// 已识别出结果，后面的帧不再处理
	private boolean decoded;
	/**
	 * One reader is reused for every frame; the finally block in onPreviewFrame resets it after
	 * each attempt.
	 */
	private QRCodeReader reader = new QRCodeReader();
	/**
	 * These hints go with every decode call; createActivity fills them once with the UTF-8
	 * character set so non-ASCII content decodes as UTF-8.
	 */
	private Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	@Override
	protected void createActivity() {
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.sv_capture);
		// With the callback registered, surfaceCreated and surfaceDestroyed keep hasSurface in
		// step with the real surface.
		surfaceView.getHolder().addCallback(this);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 相机在这里打开并设置帧回调，预览界面创建后再开始预览
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable and can
			// return null when there is no back camera, so both cases fall into the null check
			// below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showToast("无法打开相机");
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// getSupportedFocusModes may return null, so it is checked before contains; continuous
		// focus is set only where the device offers it.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// The size is read after setParameters so onPreviewFrame describes frames in the size the
		// camera actually delivers.
		previewSize = camera.getParameters().getPreviewSize();
		// This rotates only the on-screen preview for portrait; the bytes given to onPreviewFrame
		// keep the sensor orientation and are decoded as they arrive.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Releasing here frees the camera while the screen is away and onResume reopens it; the
		// null check in releaseCamera makes the later call from onDestroy do nothing.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame reaches onPreviewFrame after the camera is
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 每一帧（NV21）取亮度部分识别二维码，第一次识别成功即返回结果
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		// The crop is the whole frame, offset 0,0 at full width and height. NV21 stores the Y
		// plane first, so a 640×480 frame's first 307200 bytes are the luminance read here, and
		// false means no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
				0, 0, previewSize.width, previewSize.height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decode(bitmap, hints);
			// This is set before finish so frames already queued while the activity closes are
			// skipped.
			decoded = true;
			Intent intent = new Intent();
			intent.putExtra("resultString", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧里没有二维码，等下一帧
		} finally {
			// The reset runs whether or not this frame decoded, so no state carries over to the
			// next one.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// onResume also reads this flag, so the preview can start when the camera opens after the
		// surface already exists.
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
