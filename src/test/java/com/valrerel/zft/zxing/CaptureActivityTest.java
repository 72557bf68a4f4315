/*
 * Tests the capture activity with a Robolectric camera shadow. The test draws a QR code into a
 * synthetic NV21 preview frame and passes it to the activity's camera preview callback. It then
 * expects the activity to finish with RESULT_OK and return the encoded text under "resultString".
 * The frame is sized from the camera's reported preview size, so the camera must exist before the
 * frame is built.
 */
package com.valrerel.zft.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描界面：相机送来一帧含二维码的预览图，界面返回二维码里的文字
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Test
	public void previewFrameWithQrCodeReturnsItsText() throws Exception {
		String text = "{\"id\":\"15\",\"companyid\":\"3\",\"name\":\"全棉府绸\",\"price\":\"12.5\"}";
		// setup() runs create, start and resume, so the camera field read next must already be set
		// by then.
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertNotNull(camera);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = nv21Frame(text, size.width, size.height);

		// The assertions that follow run right after this call, so they rely on the decode and
		// finish having happened inside it.
		shadowOf(camera).invokePreviewCallback(frame);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertNotNull(result);
		assertEquals(text, result.getStringExtra("resultString"));
	}

	/**
	 * NV21 帧：二维码居中，黑块亮度 0、白色（含静区）255，色度 128
	 */
	private static byte[] nv21Frame(String text, int width, int height) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A 40-pixel margin keeps the code inside the frame; a 640x480 preview gives side 440.
		int side = Math.min(width, height) - 40;
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each, so
		// 1.5 bytes per pixel.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int i = 0; i < width * height; i++) {
			frame[i] = (byte) 255;
		}
		for (int i = width * height; i < frame.length; i++) {
			// A chroma value of 128 means no color, so the frame is plain grayscale.
			frame[i] = (byte) 128;
		}
		// For a 440-pixel matrix in 640x480, left is 100 and top is 20.
		int left = (width - matrix.getWidth()) / 2;
		int top = (height - matrix.getHeight()) / 2;
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					// Only luma bytes are written, in row-major order from the centered origin.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}
}
