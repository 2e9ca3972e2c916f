package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Portrait image with rounded corners; the image is cropped to fill the view.
 */
public class SelectableRoundedImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float cornerRadius;
    private Bitmap bitmap;

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // 5dp corners
        cornerRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without a drawable or before layout. A zero-sized bitmap cannot be
        // created.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // Any drawable (a Glide or image loader one as well as a BitmapDrawable) is first drawn the
        // normal ImageView way into an off-screen bitmap, which then fills the rounded rectangle.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // The bitmap is cleared each frame so transparent parts of the image do not keep the
        // previous frame.
        bitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(new Canvas(bitmap));
        rect.set(0, 0, width, height);
        // The shader is unscaled and starts at the origin, so each bitmap pixel lands on the same
        // view pixel.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
