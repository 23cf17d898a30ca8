/*
 * Draws a square lens-option icon: a translucent dark rounded square, a white circular ring inset
 * by the stroke width, and either a front-facing icon or the zoom level as text such as "1.5x".
 * Paints and sizes are fixed in the constructor from the context. The formatter, the text-bounds
 * Rect and the front-facing drawable are created lazily on first use and reused by later draws.
 */
package lens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import actions.CameraStateAction;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import display.Dimens;

import java.text.DecimalFormat;


/**
 * Lens option icon. Draws the zoom level or the front-facing icon on a
 * decorated background.
 */
public final class LensOptionDrawable extends Drawable {
    public final Paint shadowPaint;
    public final Paint borderPaint;
    public final Paint textPaint;

    public final int size;
    public final float radius;
    public final int strokeWidth;

    /**
     * Kind 0 of LensValueFactory yields a "#.#x" DecimalFormat.
     */
    public final Lazy formatter = LazyKt.lazy(new LensValueFactory(0));

    /**
     * Kind 1 yields an empty Rect, which getTextBounds overwrites on every zoom draw.
     */
    public final Lazy textBounds = LazyKt.lazy(new LensValueFactory(1));

    public final Lazy placeholderDrawable = LazyKt.lazy(new CameraStateAction(2, this));

    public final LensOption option;
    public final Context context;

    public LensOptionDrawable(Context context, LensOption option) {
        Intrinsics.checkNotNull(option, "option");
        this.context = context;
        this.option = option;

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAlpha(0x50);
        shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint = shadowPaint;

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAlpha(0x96);
        borderPaint.setStrokeWidth(Dimens.toPixels(context, 1));
        this.borderPaint = borderPaint;

        // Copies borderPaint, so the text keeps its white color and 0x96 alpha, then switches to
        // fill style and centered alignment.
        Paint textPaint = new Paint(this.borderPaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(Dimens.toPixels(context, 11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint = textPaint;

        size = (int) Dimens.toPixels(context, 28);
        radius = Dimens.toPixels(context, 8);
        strokeWidth = (int) Dimens.toPixels(context, 2);
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNull(canvas, "canvas");

        RectF rect = new RectF(getBounds());

        // Draw background.
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);

        // Draw border.
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2 - strokeWidth, borderPaint);

        if (option.frontFacing) {
            Drawable drawable = (Drawable) placeholderDrawable.getValue();

            // Draw front-facing icon.
            drawable.setBounds(new Rect(getBounds().left + strokeWidth,
                    getBounds().top + strokeWidth,
                    getBounds().right - strokeWidth,
                    getBounds().bottom - strokeWidth));
            drawable.draw(canvas);
        } else {
            // Format zoom level to at most one decimal place (e.g. 1.5x).
            DecimalFormat formatter = (DecimalFormat) this.formatter.getValue();
            // "#.#x" keeps at most one decimal and appends a literal x: 1.5f gives "1.5x" and 2.0f
            // gives "2x".
            String text = formatter.format(Float.valueOf(option.zoom));

            // Draw zoom text.
            Rect textBounds = (Rect) this.textBounds.getValue();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // drawText takes the baseline as y, so adding half the measured text height lowers the
            // text to roughly center the glyphs vertically; height() / 2 is integer division.
            canvas.drawText(text, rect.centerX(), rect.centerY() + ((Rect) this.textBounds.getValue()).height() / 2, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Width and height both return size, so the icon is square.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
