/*
 * Builds a horizontally scrolling row of tabs, one per ViewPager page, and keeps it in step with
 * the pager in both directions. setViewPager rebuilds the tabs from the adapter's titles,
 * splitting a trailing " [badge:N]" off into a red rounded badge. A tab click sets the pager's
 * current item, and the pager's onPageSelected calls selectTab. selectTab dims the unselected tabs
 * and scrolls the chosen one toward the centre. It also requests a redraw, in which dispatchDraw
 * paints a 3 dp white underline under the selected tab.
 */
package com.ralrelix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrelix.config.AppColours;

/**
 * Scrollable strip with one tab per ViewPager page, titled by the adapter's getPageTitle. A title
 * ending in " [badge:N]" shows N in a badge beside the title. Tapping a tab shows its page, and the
 * strip follows the pager, underlining the selected tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final String BADGE_MARK = " [badge:";

    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private ViewPager viewPager;
    /**
     * Index into tabStrip's children. dispatchDraw and the posted scroll both read it, so
     * selectTab sets it before either runs.
     */
    private int selectedPosition = 0;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // A background set in XML is kept; only a view without one gets the menu colour.
        if (getBackground() == null) {
            setBackgroundColor(AppColours.menuColor(context));
        }
        indicatorPaint.setColor(Color.WHITE);

        tabStrip = new LinearLayout(context);
        // The strip is the single child a HorizontalScrollView allows. With fillViewport it is at
        // least as wide as this view, so a few tabs share that width by their weight of 1.
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Can be called again (e.g. after the titles changed): the tabs are rebuilt from the adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabStrip.addView(createTab(adapter.getPageTitle(i), i),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }

        // Removing first stops repeated calls from registering the listener twice, which would run
        // selectTab twice per page change.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // No page-change event fires for the page already shown, so the tabs are synced to it
        // here.
        selectTab(viewPager.getCurrentItem());
    }

    private View createTab(CharSequence pageTitle, final int position) {
        String title = (pageTitle == null) ? "" : pageTitle.toString();
        String badge = null;
        int mark = title.lastIndexOf(BADGE_MARK);
        // A title counts as badged only if it ends in "]" after its last " [badge:". For "News
        // [badge:3]" the mark is at 4, the badge is "3" and the title is "News"; any other title
        // is shown unchanged.
        if (mark >= 0 && title.endsWith("]")) {
            badge = title.substring(mark + BADGE_MARK.length(), title.length() - 1);
            title = title.substring(0, mark);
        }

        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(16), dp(12), dp(16), dp(12));

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        tab.addView(titleView);

        if (badge != null) {
            GradientDrawable badgeBg = new GradientDrawable();
            badgeBg.setColor(Color.RED);
            badgeBg.setCornerRadius(dp(9));

            TextView badgeView = new TextView(getContext());
            badgeView.setText(badge);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            badgeView.setGravity(Gravity.CENTER);
            badgeView.setMinWidth(dp(18));
            badgeView.setPadding(dp(5), 0, dp(5), 0);
            badgeView.setBackground(badgeBg);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(18));
            lp.leftMargin = dp(6);
            tab.addView(badgeView, lp);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        invalidate();

        // Tabs may not be laid out yet, so the scroll waits for the next layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabStrip.getChildAt(selectedPosition);
                if (tab != null) {
                    // Centres the tab. A 200 px tab at left 500 in a 1000 px wide view scrolls to
                    // 500 - 400 = 100; smoothScrollTo clamps values outside the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabStrip.getChildAt(selectedPosition);
        if (tab != null) {
            // Drawn after the children so it lies on top of them. It uses the tab's own left and
            // right edges, so the line follows its tab as the strip scrolls.
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(int value) {
        // The cast truncates: 3 dp at density 2.625 gives 7 px, not 7.875.
        return (int) (value * density);
    }
}
