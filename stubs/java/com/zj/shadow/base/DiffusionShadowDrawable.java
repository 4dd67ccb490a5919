// Stand-in for DiffusionShadowDrawable of a shadow library (com.zj.shadow, not served by the
// registry), written from the app's calls in PlantDetailReportActivity and HistoryRecordAdapter.
package com.zj.shadow.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded card filled with a background colour, with a soft shadow diffusing from it on every
 * side. The card is inset from the bounds by the shadow size, which leaves room for the shadow.
 */
public class DiffusionShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final int cornerRadius;
    private final int shadowSize;

    /**
     * @param backgroundColor fill of the card
     * @param shadowColor     colour of the shadow
     * @param cornerRadius    corner radius of the card, in pixels
     * @param shadowSize      width of the shadow around the card, in pixels
     */
    public DiffusionShadowDrawable(int backgroundColor, int shadowColor, int cornerRadius, int shadowSize) {
        this.cornerRadius = cornerRadius;
        this.shadowSize = shadowSize;
        paint.setColor(backgroundColor);
        // A blur radius of half the size fades out within the inset.
        paint.setShadowLayer(shadowSize / 2f, 0, 0, shadowColor);
    }

    @Override
    public void draw(Canvas canvas) {
        card.set(getBounds());
        card.inset(shadowSize, shadowSize);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
