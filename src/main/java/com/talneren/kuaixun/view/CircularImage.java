package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image is cropped to fill the view and shown inside the largest centred circle.
 */
public class CircularImage extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the whole view, so the circle never shows empty edges.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing to draw, and createBitmap would throw for a zero size.
        if (getDrawable() == null || width == 0 || height == 0) {
            return;
        }
        // Any drawable (a Glide or xUtils one as well as a BitmapDrawable) is first drawn the
        // normal ImageView way into an off-screen bitmap, which then fills the circle.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // Rebuilt only when the size changes; the shader is bound to this bitmap, so both are
            // replaced together.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Cleared each frame so the last image does not show through transparent parts.
        bitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(new Canvas(bitmap));
        // Only this circle reaches the real canvas. Radius is half the shorter side: a 100x80 view
        // gives radius 40 at (50, 40).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}
