// Stand-in for the Android sample com.example.android.common.view.SlidingTabLayout (sample code no registry serves),
// with the maker's two setters setCustomBottonLineThicknessDips and setBottomBorderColor: the members HomeFragment
// calls, written from those calls. A scrollable row of the pager's page titles; the selected one is underlined with
// the colorizer's indicator colour, dividers stand between the tabs and a border runs along the bottom.
package com.example.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {

		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private static final int TAB_PADDING_DIPS = 16;

	private static final int TAB_TEXT_SIZE_SP = 12;

	private static final int INDICATOR_THICKNESS_DIPS = 3;

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

	private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

	private final TabStrip tabStrip;

	private ViewPager.OnPageChangeListener pageChangeListener;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomBottonLineThicknessDips(int dips) {
		tabStrip.bottomBorderThickness = dips * getResources().getDisplayMetrics().density;
		tabStrip.invalidate();
	}

	public void setBottomBorderColor(int color) {
		tabStrip.bottomBorderPaint.setColor(color);
		tabStrip.invalidate();
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		tabStrip.colorizer = colorizer;
		tabStrip.invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Unlike the sample, a null ViewPager throws here instead of only clearing the tabs, and
	 * nothing scrolls to the pager's current item on attach, so the indicator stays on the first
	 * tab until the first page event.
	 */
	public void setViewPager(final ViewPager viewPager) {
		tabStrip.removeAllViews();
		int padding = (int) (TAB_PADDING_DIPS * getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setAllCaps(true);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(viewPager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Tabs get weight 1, so with fillViewport they share the spare width; the sample adds
			// them at wrap size.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				scrollToTab(position, positionOffset);
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// The sample only moves the strip here when scrolling is idle; this one always
				// does.
				scrollToTab(position, 0);
				if (pageChangeListener != null) {
					pageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageChangeListener != null) {
					pageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			tabStrip.selectedPosition = position;
			tabStrip.selectionOffset = offset;
			tabStrip.invalidate();
			// Centres the tab, where the sample keeps it a fixed title offset from the left edge.
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private static class TabStrip extends LinearLayout {

		final Paint bottomBorderPaint = new Paint();

		final Paint paint = new Paint();

		float bottomBorderThickness;

		TabColorizer colorizer;

		int selectedPosition;

		float selectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			bottomBorderPaint.setColor(DEFAULT_DIVIDER_COLOR);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
			if (getChildCount() == 0) {
				return;
			}
			for (int i = 0; i < getChildCount() - 1; i++) {
				paint.setColor(colorizer == null ? DEFAULT_DIVIDER_COLOR : colorizer.getDividerColor(i));
				int x = getChildAt(i).getRight();
				canvas.drawRect(x, height / 4f, x + 1, height * 3 / 4f, paint);
			}
			View selected = getChildAt(selectedPosition);
			float left = selected.getLeft();
			float right = selected.getRight();
			if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
				View next = getChildAt(selectedPosition + 1);
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			paint.setColor(colorizer == null ? DEFAULT_INDICATOR_COLOR : colorizer.getIndicatorColor(selectedPosition));
			float thickness = INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density;
			canvas.drawRect(left, height - thickness, right, height, paint);
		}
	}
}
