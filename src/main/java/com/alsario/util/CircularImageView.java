/*
 * Draws the image's bitmap scaled into a circle over a slightly larger filled circle in the border
 * color. The setters change the border paint or width and invalidate, so onDraw repaints;
 * addShadow gives the border paint a shadow.
 */
package com.alsario.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, with a border and, once asked, a shadow.
 */
public class CircularImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	public void addShadow() {
		// Shadow layers on shapes need software rendering on hardware-accelerated views, so the
		// layer type is switched first.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		borderPaint.setShadowLayer(4f, 0f, 2f, Color.BLACK);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int size = Math.min(getWidth(), getHeight());
		Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		// A drawable that is not a BitmapDrawable, or a view of zero size, falls back to plain
		// ImageView drawing.
		if (bitmap == null || size == 0) {
			super.onDraw(canvas);
			return;
		}
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius - 2, borderPaint);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Each axis is scaled separately to fill a size-by-size square: a 200x100 bitmap in a 100
		// px view scales by 0.5 and 1.0.
		matrix.setScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// The picture's circle is borderWidth smaller, which leaves a ring: size 100 and width 4
		// give radius 48 for the border and 44 for the picture.
		canvas.drawCircle(radius, radius, radius - 2 - borderWidth, paint);
	}
}
