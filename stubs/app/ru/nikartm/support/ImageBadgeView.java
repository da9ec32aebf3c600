// Stand-in for ru.nikartm:image-badge-view's ImageBadgeView (not served here): an image view that
// draws the number given to setBadgeValue in a small filled circle at its top-right corner.
package ru.nikartm.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {
    private int badgeValue;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageBadgeView(Context context) {
        this(context, null);
    }

    public ImageBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reaches super; the library's own view also reads badge value, colours and text
     * size from XML attributes, whereas here the badge is always red with white 9dp text and
     * starts at zero.
     */
    public ImageBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setBadgeValue(int value) {
        badgeValue = Math.max(0, value);
        invalidate();
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeValue == 0)
            return;
        String text = badgeValue > 99 ? "99+" : String.valueOf(badgeValue);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(9 * density);
        float textWidth = textPaint.measureText(text);
        float radius = Math.max(8 * density, textWidth / 2 + 3 * density);
        // kept inside the view so the parent does not clip it
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
