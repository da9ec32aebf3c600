/*
 * Turns a ViewPager's page titles into a row of clickable TextViews inside a horizontal scroller,
 * and paints an indicator bar, a full-width underline and dividers beneath them. setViewPager
 * registers the inner PageListener and builds the tabs. After that, the pager's scroll callbacks
 * update currentPosition and currentPositionOffset; onDraw reads them to place the indicator, and
 * scrollToChild uses the same values to keep the active tab in view. Each callback is then passed
 * on to the optional delegate listener.
 */
package com.ixtedex.polska.aktualnosci.Model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtedex.polska.aktualnosci.R;

/**
 * A scrolling row of the pager's page titles; the selected page's tab is underlined by the
 * indicator, which slides along while the pager scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page, with child index equal to page index. It is the scroller's only
     * child, so its width is the scrollable width.
     */
    private final LinearLayout tabsContainer;
    /**
     * There is one listener instance, so setViewPager can detach it from the previous pager before
     * attaching it to the new one.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Gets every pager callback after the strip has handled it; null means nothing is forwarded.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    /**
     * The left page of the current scroll. currentPositionOffset is the fraction, from 0 to below
     * 1, of the way toward the next page.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * The last x passed to scrollTo, kept so that repeated callbacks with the same target skip the
     * scroll.
     */
    private int lastScrollX = 0;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    /**
     * ARGB defaults. The two colors with 0x1A alpha are mostly transparent.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Sizes in pixels. The constructor sets them from dp values times density, and XML attributes
     * can then override them.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int scrollOffset;
    /**
     * A value of 0 means tabs get no background resource.
     */
    private int tabBackgroundResId = 0;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs split the row equally instead of
     * wrapping their text.
     */
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    private int textColor = 0xFF666666;
    /**
     * In sp. Tab text settings are read only when buildTabs creates the tabs.
     */
    private int textSize = 12;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where all
        // the lines are painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // For example, at density 2.0 the indicator defaults to 16 px and the scroll offset to 104
        // px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (8 * density);
        underlineHeight = (int) (2 * density);
        dividerPadding = (int) (12 * density);
        tabPadding = (int) (24 * density);
        scrollOffset = (int) (52 * density);

        // Each getter receives the current value as its fallback, so a setting changes only when
        // the attribute is present. recycle must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        a.recycle();

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(density);
    }

    /** Binds the strip to the pager and builds one tab per page title; call again after the adapter changes. */
    public void setViewPager(ViewPager pager) {
        // Detaching the listener keeps an old pager from still moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // The pager must not be null, because null throws here.
        pager.addOnPageChangeListener(pageListener);
        buildTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter, tabCount is 0: no tabs are built, and onDraw and scrollToChild return
        // early.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Clamped, so a current item past the new page count points at the last tab. For example,
        // item 5 with 3 pages gives 2.
        currentPosition = tabCount == 0 ? 0 : Math.min(pager.getCurrentItem(), tabCount - 1);
        currentPositionOffset = 0f;
        lastScrollX = 0;
        updateSelectedTab(currentPosition);
        // Posted so the scroll runs after the new tabs are laid out, since their lefts are 0
        // before layout.
        post(() -> scrollToChild(currentPosition, 0));
        invalidate();
    }

    /**
     * The click listener captures position but reads the pager field at click time, so it follows
     * a later setViewPager.
     */
    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setAllCaps(textAllCaps);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setTextColor(textColor);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        if (tabBackgroundResId != 0) {
            tab.setBackgroundResource(tabBackgroundResId);
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // buildTabs calls this for 0 to tabCount-1 in order, so inserting at position keeps child
        // index equal to page index.
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Marks the active tab as selected and clears all the others, so state-dependent tab drawables
     * can show which tab is active.
     */
    private void updateSelectedTab(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    /**
     * Scrolls so that the point offset pixels into the tab at position lies scrollOffset pixels
     * from the left edge. For example, a tab with left 300, offset 0 and scrollOffset 104 gives
     * 196.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest skips the margin, so the row rests at its start.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Scroll callbacks often repeat the same pixel, and this check skips scrollTo for them.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The index check keeps getChildAt within the built tabs.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // the indicator slides between the current tab and the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The indicator blends only when a next tab exists. On the last tab the offset is ignored.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend: with the current tab spanning 0 to 100, the next tab 100 to 260 and an
            // offset of 0.25, left becomes 25 and right 0.25*260+0.75*100 = 140.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // The underline is drawn after the indicator, so it paints over the bottom underlineHeight
        // pixels of it.
        rectPaint.setColor(underlineColor);
        // Spans the whole tab row, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // Draws tabCount-1 dividers, one at the right edge of each tab except the last, inset by
        // dividerPadding at the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Keeps the strip in step with the pager, then forwards each callback unchanged to the
     * delegate.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips callbacks for pages that have no tab, for example after the adapter grew
            // without a new setViewPager. The delegate is still told.
            if (position < tabsContainer.getChildCount()) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Converts the fraction into pixels of the current tab's width. For example,
                // offset 0.5 on a 200 px tab scrolls 100 px past its left edge.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager is idle, the scroll is re-aligned to the settled page's tab with no
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (position < tabsContainer.getChildCount()) {
                currentPosition = position;
                currentPositionOffset = 0f;
                invalidate();
            }
            // This runs even for a position with no tab, and then no tab is selected.
            updateSelectedTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * Takes pixels, not dp, and redraws immediately.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * The only setter that restyles tabs that already exist; the other tab styles apply when
     * buildTabs next runs.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
        }
    }
}
