package com.prinotor.kuaidiyuan.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prinotor.kuaidiyuan.R;

/**
 * An ImageView that draws its picture cropped to the largest centred circle, inside a ring of
 * border_width in border_color.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor = Color.BLACK;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	/** the bitmap last drawn and the drawable it came from */
	private Drawable cachedDrawable;
	private Bitmap cachedBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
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
		Bitmap bitmap = getBitmap();
		if (bitmap != null && radius > 0) {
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

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		if (drawable != cachedDrawable) {
			int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
			int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
			if (width <= 0 || height <= 0)
				return null;
			cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cachedBitmap);
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			drawable.setBounds(bounds);
			cachedDrawable = drawable;
		}
		return cachedBitmap;
	}
}
