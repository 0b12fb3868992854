package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.content.res.TypedArray;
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

import com.prinotor.kuaidiyuan.R;

/**
 * An ImageView that draws its bitmap cropped to the largest centred circle, inside a ring of
 * border_width in border_color.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float radius = outerRadius - borderWidth;
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable && radius > 0) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// scale the picture so it covers the circle, centred
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
					centerY - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			borderPaint.setColor(borderColor);
			canvas.drawCircle(centerX, centerY, outerRadius - borderWidth / 2f, borderPaint);
		}
	}
}
