/*
 * An image view that starts fitted and centred, zooms between 1x and 4x with a pinch, and reports
 * single taps that were not part of a pinch. It keeps its own Matrix and cumulative zoom.
 * fitCenter resets both when the drawable or the size changes, and every touch event goes to both
 * a scale detector and a tap detector.
 */
package com.valrerel.zft.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片，单击时回调 onImageTouched
 */
public class ZoomableImageView extends ImageView {

	/**
	 * Upper bound on the cumulative zoom relative to the fitted image.
	 */
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix = new Matrix();
	private float zoom = 1f;
	/**
	 * Set by any pinch and cleared on each new touch down, so a tap that ends a pinch is not
	 * reported.
	 */
	private boolean scaled;
	private CommonImageTouchedListener onImageTouchedListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public interface CommonImageTouchedListener {
		void onImageTouched();
	}

	public ZoomableImageView(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw through the matrix given to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the running zoom to 1..4 and rescales the step: at zoom 3.5 a factor of
				// 1.5 gives 5.25, which is clamped to 4, so the applied factor is 4 / 3.5 ≈ 1.14.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				// Scaling around the pinch focus keeps the point under the fingers in place.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				scaled = true;
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!scaled && onImageTouchedListener != null) {
					onImageTouchedListener.onImageTouched();
				}
				return true;
			}
		});
	}

	public void setOnImageTouchedListener(CommonImageTouchedListener listener) {
		this.onImageTouchedListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable resets the view to the fitted image and zoom 1.
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 图片居中完整显示，缩放复位 */
	private void fitCenter() {
		Drawable drawable = getDrawable();
		// Waits until the view has been laid out and the drawable has a positive intrinsic width,
		// as a plain colour drawable does not.
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		// Fits the whole image inside the view, keeping its aspect ratio and centring it: a
		// 400x200 image in a 200x200 view scales by 0.5 and shifts down 50.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each gesture starts unscaled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			scaled = false;
		}
		// Both detectors receive every event, so pinches and taps are recognised from the same
		// stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}
}
