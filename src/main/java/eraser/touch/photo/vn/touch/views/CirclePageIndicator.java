/*
 * Draws a row of dots sized from the display density, with a 4 dp radius and 8 dp gaps.
 * setViewPager records the current page and listens for page changes, each of which sets
 * currentPage and redraws the row. The page count is read from the pager's adapter at every
 * measure and draw. With no pager or adapter the count is 0, so the view measures to its padding
 * and draws nothing.
 */
package eraser.touch.photo.vn.touch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import vn.remove.photo.content.R;

/**
 * One dot per page of a ViewPager, the current page's dot filled in the accent colour.
 */
public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        pagePaint.setColor(ContextCompat.getColor(context, R.color.indicator_page));
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_selected));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        // A layout pass is requested because the dot count, and so the width, may differ once a
        // pager is attached.
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Example: three pages at density 2 (radius 8, gap 16) need 3 * 16 + 2 * 16 = 80 pixels
        // plus padding. resolveSize keeps the result within what the parent allows.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float dotsWidth = count * 2 * radius + (count - 1) * gap;
        // x is the first dot's centre: the row is centred in the space inside the padding, then
        // offset by one radius.
        float x = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each next centre is one diameter plus a gap further on, 32 pixels in the example
            // above.
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : pagePaint);
            x += 2 * radius + gap;
        }
    }
}
