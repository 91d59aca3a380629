/*
 * Shows one tab per ViewPager page in a vertical column inside a ScrollView, and keeps that column
 * in step with the pager. setViewPager checks that the pager has an adapter, installs the inner
 * PageChangeHandler as the pager's listener, and builds the tabs. On each scroll step the handler
 * updates the shared currentPosition and positionOffset, scrolls the column to keep the current
 * tab in view, restyles the tabs and forwards the event to pageChangeListener. onDraw paints an
 * indicator beside the current tab, and SavedState carries currentPosition across state saves.
 * Size fields start in dp or sp and are turned into pixels once in the constructor.
 */
package com.ralbetec.gamesdk.v4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.SdkUtils;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Locale;

public class VerticalPagerSlidingTabStrip extends ScrollView{

	/**
	 * Adapters that implement this get image-button tabs instead of text tabs. getPageIconResId
	 * takes no position, so every page's tab shows the same icon.
	 */
	public static interface PageIconProvider {
		int getPageIconResId();
	}
	
	/**
	 * The one listener instance that setViewPager installs on the pager. It is the only code that
	 * moves currentPosition while the user pages.
	 */
	private final PageChangeHandler pageChangeHandler = new  PageChangeHandler();
	
	//--------------------------------------------------
	// Data
	//--------------------------------------------------
	ViewPager viewPager;
	/**
	 * Optional listener that receives each pager event after the strip has handled it. When it is
	 * null, nothing is forwarded.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;
	private LinearLayout tabsContainer;
	private int tabCount;
	/**
	 * Index of the current page. onDraw, updateTabStyles and scrollToChild read it. The pager
	 * callbacks, the first global layout and state restore write it.
	 */
	private int currentPosition = 0;
	/**
	 * Fraction from 0 up to 1 showing how far the pager has moved from currentPosition toward the
	 * next page.
	 */
	private float positionOffset=0.0f;
	private Paint indicatorPaint;
	private Paint dividerPaint;
	
	/**
	 * populateTabStrip clears this, so onMeasure checks the tab widths once per rebuild.
	 */
	private boolean tabsFitted = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int selectedTextColor = 0xFF666666;
	private int unselectedTextColor = 0xFF666666;

	/**
	 * Given in dp here and replaced by its pixel value in the constructor. At density 2 the value
	 * 52 becomes 104.
	 */
	private int scrollOffset = 52;

	private int tabMargin = 3;
	private int underlineHeight = 2;

	private int tabPadding = 12;

	private int tabPaddingLeftRight = 24;
	private int dividerWidth = 1;

	/**
	 * Starts in sp and becomes pixels in the constructor, which is why tabs apply it with
	 * COMPLEX_UNIT_PX.
	 */
	private int tabTextSize = 13;
	private int tabTextColor = 0xFF666666;
	/**
	 * The last value passed to scrollTo, so scrollToChild can skip repeated scrolls to the same
	 * spot.
	 */
	private int lastScrollX = 0;
	private int tabBackgroundColor = 0x00000000;
	private int selectedTabBackgroundColor = 0x00000000;
	/**
	 * A single shared instance set on every tab by resetTabStyles, updateTabStyles and onMeasure.
	 * Changing its fields changes all tabs at once.
	 */
	private LinearLayout.LayoutParams tabLayoutParams;

	/**
	 * Holds only text tabs, in page order. Icon tabs have no entry here.
	 */
	private ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private boolean boldTabText = false;
	/**
	 * Built lazily by updateTabStyles and reused afterwards. It is laid over the selected tab's
	 * background color.
	 */
	private BitmapDrawable selectedTabDrawable;
	
	/**
	 * Titles exactly as the adapter returned them, before they are upper-cased for display.
	 */
	private ArrayList<String> tabTitles = new ArrayList<String>();
	
	//--------------------------------------------------
	// Constructors
	//--------------------------------------------------
	
	private VerticalPagerSlidingTabStrip(Context context, String indicatorColor, String underlineColor, 
			String textColor, String selectedTextColor, String dividerColor, String backgroundColor) {
		// Runs the whole constructor chain first, so the dp/sp conversions and paints exist before
		// the colors are overwritten. Color.parseColor throws IllegalArgumentException for a
		// string it cannot parse. selectedTabBackgroundColor stays transparent here, so no
		// selected background is applied.
		this(context);
		this.indicatorColor = Color.parseColor(indicatorColor);
		this.underlineColor = Color.parseColor(underlineColor);
		this.selectedTextColor = Color.parseColor(textColor);
		this.unselectedTextColor = Color.parseColor(selectedTextColor);
		this.dividerColor = Color.parseColor(dividerColor);
		this.tabBackgroundColor = Color.parseColor(backgroundColor);	
	}
	
	private VerticalPagerSlidingTabStrip(Context context) {
		this(context, null);
	}
	
	public VerticalPagerSlidingTabStrip(Context context, String indicatorColor, String underlineColor, 
			String textColor, String selectedTextColor, String dividerColor, String backgroundColor, String tabBackgroundColor) {
		// Runs the same chain, then parses each color. The backgroundColor argument fills
		// tabBackgroundColor, and the tabBackgroundColor argument fills
		// selectedTabBackgroundColor. updateTabStyles uses the selected color only when it is not
		// 0x00000000.
		this(context);
		this.indicatorColor = Color.parseColor(indicatorColor);
		this.underlineColor = Color.parseColor(underlineColor);
		this.selectedTextColor = Color.parseColor(selectedTextColor);
		this.unselectedTextColor = Color.parseColor(textColor);
		this.dividerColor = Color.parseColor(dividerColor);
		this.tabBackgroundColor = Color.parseColor(backgroundColor);
		this.selectedTabBackgroundColor = Color.parseColor(tabBackgroundColor);
	}

	public VerticalPagerSlidingTabStrip(Context context,AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the tab column to at least this view's height.
		// setWillNotDraw(false) makes sure onDraw runs so the indicator gets painted.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,0,0);
		tabsContainer.setPadding(0,0,0,0);
		tabsContainer.setLayoutParams(lp);
		addView(tabsContainer);

		// Converts the dp defaults to pixels for this screen. For example, tabPaddingLeftRight 24
		// at density 1.5 becomes 36, which gives tabs 36 px of side padding and 18 px top and
		// bottom.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabMargin, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);

		// Full width and wrap height, with half the tab margin on the right. At density 2 the 6 px
		// margin gives 3 px.
		tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tabLayoutParams.setMargins(0, 0, tabMargin/2, 0);
	}

	/**
	 * Only stores the value and redraws. Existing tabs keep their text size until resetTabStyles
	 * or updateTabStyles next runs.
	 */
	private void setTabTextSize(int tabTextSize) {
		this.tabTextSize = tabTextSize;
		invalidate();
	}

	private void setBoldTabText(boolean bold) {
		this.boldTabText = bold;
		invalidate();
	}

	/**
	 * Throws IllegalStateException if the pager has no adapter, so the adapter must be set first.
	 * This replaces whatever listener the pager had; other code hears page events through
	 * pageChangeListener. The tabs are then rebuilt.
	 */
	public final void setViewPager(ViewPager mViewPager) {
		this.viewPager = mViewPager;
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager.setOnPageChangeListener(pageChangeHandler);
		populateTabStrip();
	}

	private void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
	}

	private void setUnselectedTextColor(int color) {
		this.unselectedTextColor = color;
	}

	private void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}

	private void populateTabStrip() {
		// Discards the old tabs and both lists, so calling this again fully rebuilds from the
		// adapter's current count.
		tabsContainer.removeAllViews();
		tabTitles = new ArrayList<String>();
		tabCount = viewPager.getAdapter().getCount();
		tabViews = new ArrayList<TextView>();
		for (int i = 0; i < tabCount; i++) {
			if (viewPager.getAdapter() instanceof PageIconProvider) {
				int resId = ((PageIconProvider) viewPager.getAdapter()).getPageIconResId();
				addIconTab(i, resId);
			} else {
				// getPageTitle must return non-null for each position, since toString is called on
				// the result.
				String title = viewPager.getAdapter().getPageTitle(i).toString();
				addTextTab(i, title);
			}
		}
		// resetTabStyles first gives every tab the base background and bold text. updateTabStyles
		// then applies the selection colors.
		resetTabStyles();
		updateTabStyles();
		tabsFitted = false;
		
		// Child tops read as zero until layout, so the first scroll waits for the first global
		// layout. The listener removes itself so it runs only once, using the older removal method
		// below API 16.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT < 16) {
							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						currentPosition = viewPager.getCurrentItem();
						scrollToChild(currentPosition, 0);
					}
				});
	}
	
	/**
	 * Runs on every pager scroll step. It reapplies layout params and padding to each child, sets
	 * all text to tabTextColor, and then overrides the text and background colors according to the
	 * current selection.
	 */
	private void updateTabStyles() {
		if (selectedTabDrawable == null) {
			selectedTabDrawable = new BitmapDrawable(
					SdkUtils
							.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAARcAAABsCAYAAABAQfZiAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAAATDSURBVHja7NzBlRsxDAPQie85rfuv0K5h04MzlAXhowA/PVEEAWmMP7+/v3+vAbxer2sK7/e7fr2T657ai6l9mKzdxG8n7sMna35cYZhsVMQCK/b35+dn5Hefz+dW+/dwhGYxdZASCWtiLybXu1uzpg2bh2bNVS4Th3+yoSb2Io0AmvBIOviUy/ykYrVy92Ky5z45xw+FyUWacnHOcvei4kI3DS50c6c19b2pLUpsVjCtkXcxubQ845mslEv6etkiU0rdDjkTnqLLkPZalLYX1BvlchvcueRC7TKVy6d1o1yCGyptaqd9AEkV/V/dRsgl7RNytmhN7dL+cOojug1tEcbn2+3FObZoK3Lh290znEAAXhDLyIUtojLSiatl4FAuwes1WTNthjwXqFRa8lxylaE7l7JmlecyuxesYaEtUvR5MpTn0qUEvtlz8lzKIM/FOVu1F/JcymyRxvKv6EpblNisYFoj72JykedislIuGetli0wpdTvkTHiKLoM8l9m9oN4ol9vgziUXapepXOS5FDaUPJcuJZBWN3kubNGy2slzYYswPt8Olw8KtyQXvt09wwkE4AWxjFzYIiojnbjkuVAC26/XZM20GfJcoFJpyXPJVYbuXMqaVZ7L7F6whoW2SNHnyVCeS5cS+GbPyXMpgzwX52zVXshzKbNFGsu/oittUWKzgmmNvIvJRZ6LyUq5ZKyXLTKl1O2QM+EpugzyXGb3gnqjXG6DO5dcqF2mcpHnUthQ8ly6lEBa3eS5sEXLaifPhS3C+Hw7XD4o3JJc+Hb3DCcQgBfEMnJhi6iMdOKS50IJbL9ekzXTZshzgUqlJc8lVxm6cylrVnkus3vBGhbaIkWfJ0N5Ll1K4Js9J8+lDPJcnLNVeyHPpcwWaSz/iq60RYnNCqY18i4mF3kuJivlkrFetsiUUrdDzoSn6DLIc5ndC+qNcrkN7lxyoXaZykWeS2FDyXPpUgJpdZPnwhYtq508F7YI4/PtcPmgcEty4dvdM5xAAF4Qy8iFLaIy0olLngslsP16TdZMmyHPBSqVljyXXGXozqWsWeW5zO4Fa1hoixR9ngzluXQpgW/2nDyXMshzcc5W7YU8lzJbpLH8K7rSFiU2K5jWyLuYXOS5mKyUS8Z62SJTSt0OOROeossgz2V2L6g3yuU2uHPJhdplKhd5LoUNJc+lSwmk1U2eC1u0rHbyXNgijM+3w+WDwi3JhW93z3ACAXhBLCMXtojKSCcueS6UwPbrNVkzbYY8F6hUWvJccpWhO5eyZpXnMrsXrGGhLVL0eTKU59KlBL7Zc/JcyiDPxTlbtRfyXMpskcbyr+hKW5TYrGBaI+9icpHnYrJSLhnrZYtMKXU75Ex4ii6DPJfZvaDeKJfb4M4lF2qXqVzkuRQ2lDyXLiWQVjd5LmzRstrJc2GLMD7fDpcPCrckF77dPcMJBOAFsYxc2CIqI5245LlQAtuv12TNtBnyXKBSaclzyVWG7lzKmlWey+xesIaFtkjR58lQnkuXEvhmz8lzKYM8F+ds1V7IcymzRRrLv6IrbVFis4JpjbyLyUWei8lKuWSsly0ypdTtkDPhKboM8lxm94J6o1xugzuXXKhdpnL5tG7/AAAA//8DAPq6cp2cBBoIAAAAAElFTkSuQmCC"));
		}
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			
			v.setLayoutParams(tabLayoutParams);
			v.setPadding(tabPaddingLeftRight, tabPaddingLeftRight/2, tabPaddingLeftRight, tabPaddingLeftRight/2);

			if (v instanceof TextView) {

				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				if (boldTabText) {
					tab.setTypeface(Typeface.DEFAULT_BOLD);
				}
				tab.setTextColor(tabTextColor);
				
			}
		}
		
		// Uses the same index for tabViews and for container children. These line up when every
		// tab is a text tab. With an icon adapter tabViews is empty and this loop does nothing.
		for (int i = 0; i < tabViews.size(); i++) {
			if (i == currentPosition) {
				tabViews.get(i).setTextColor(selectedTextColor);
				// A fully transparent selectedTabBackgroundColor turns off the selected
				// background. Otherwise the color is set and then replaced by selectedTabDrawable,
				// so the drawable is what shows.
				if (selectedTabBackgroundColor != 0x00000000) {
					tabsContainer.getChildAt(i).setBackgroundColor(selectedTabBackgroundColor);
					tabsContainer.getChildAt(i).setBackgroundDrawable(selectedTabDrawable);
				}
				
			} else {
				tabViews.get(i).setTextColor(unselectedTextColor);
				tabsContainer.getChildAt(i).setBackgroundColor(tabBackgroundColor);
			}
		}
	}

	private String getCurrentTabTitle() {
		// tabTitles holds only text-tab titles, so this throws IndexOutOfBoundsException when the
		// list is empty or shorter than currentPosition.
		return tabTitles.get(currentPosition);
	}
	
	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		// Uses Locale.US so the upper-casing does not change with the device locale. tabTitles
		// keeps the original case.
		tab.setText(title.toUpperCase(Locale.US));
		tab.setFocusable(true);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(tabPadding, tabPadding, tabPadding, tabPadding);
		if (boldTabText) {
			tab.setTypeface(Typeface.DEFAULT_BOLD);
		}
		// A single line, the selected state and marquee ellipsizing together make long titles
		// scroll instead of wrapping. Marquee runs only while the view is selected.
		tab.setSingleLine();
		tab.setSelected(true);
		tab.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab of the page already shown does nothing.
				if (viewPager.getCurrentItem()==position) {
					return;
				}
				viewPager.setCurrentItem(position);
			}
		});
		tabTitles.add(title);
		tabViews.add(tab);
		// The zero width and weight 1 are later replaced by tabLayoutParams when populateTabStrip
		// restyles the tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tabsContainer.addView(tab, params);
	}

	/**
	 * Adds an image button with no entry in tabViews or tabTitles, so selection colors and
	 * getCurrentTabTitle do not cover it. Clicking always sets the page, even when that page is
	 * already current.
	 */
	private void addIconTab(final int position, int resId) {
		ImageButton imageButton = new ImageButton(getContext());
		imageButton.setFocusable(true);
		imageButton.setImageResource(resId);
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(imageButton);
	}
	
	
	/**
	 * Gives each of the first tabCount children the shared layout params, base background and
	 * padding, plus bold text in tabTextColor. Unlike updateTabStyles, it sets no selection
	 * colors. Before setViewPager, tabCount is 0 and it does nothing.
	 */
	private void resetTabStyles() {
		for (int i = 0; i < tabCount; i++) {

			View v = tabsContainer.getChildAt(i);

			
			v.setLayoutParams(tabLayoutParams);
			v.setBackgroundColor(tabBackgroundColor);
			v.setPadding(tabPaddingLeftRight, tabPaddingLeftRight/2, tabPaddingLeftRight, tabPaddingLeftRight/2);
			
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTypeface(Typeface.DEFAULT_BOLD);
				tab.setTextColor(tabTextColor);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the normal ScrollView measure, sums the measured widths of the tabs. An
		// UNSPECIFIED width skips the check and leaves tabsFitted false. tabsFitted is set only
		// when both widths are positive, so a measure taken before the tabs have width is retried
		// next time. If the tabs fit within this view's width, the shared params are set on each
		// tab again.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED) {
			return;
		}
		int myWidth = getMeasuredWidth();
		int childrenWidth = 0;
		for (int i = 0; i < tabCount; i++) {
			childrenWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
		}
		if (!tabsFitted && childrenWidth > 0 && myWidth > 0) {

				if (childrenWidth <= myWidth) {
				for (int i = 0; i < tabCount; i++) {
					tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams);
				}
			}
			tabsFitted = true;
		}
	}

	
	
	/**
	 * Scrolls vertically so the tab at position, moved down by offset pixels, sits scrollOffset
	 * below the top. position must be a valid child index.
	 */
	private void scrollToChild(int position, int offset) {

		// With no tabs there is no child to read a top from.
		if (tabCount == 0) {
			return;
		}
		// The first tab at rest scrolls to 0. Any other target is pulled back by scrollOffset, for
		// example top 200 with offset 104 gives 96.
		int newScrollX = tabsContainer.getChildAt(position).getTop() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		// Skipping an unchanged value avoids calling scrollTo again on every pager step.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(0, newScrollX);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		indicatorPaint.setColor(indicatorColor);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getTop();
		float lineRight = (currentTab).getBottom();
		if (positionOffset > 0f	&& currentPosition < (tabCount - 1)) {

			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();
			final float nextTabTop = nextTab.getTop();
			final float nextTabBottom = nextTab.getBottom();

			lineLeft = (positionOffset * nextTabLeft + (1.0f - positionOffset)
					* lineLeft);
			lineRight = (positionOffset * nextTabRight + (1.0f - positionOffset)
					* lineRight);
			lineLeft = (positionOffset * nextTabTop + (1.0f - positionOffset)
					* lineLeft);
			lineRight = (positionOffset * nextTabBottom + (1.0f - positionOffset)
					* lineRight);
		}
		
		
		indicatorPaint.setColor(indicatorColor);
		
		canvas.drawRect(currentTab.getRight(), currentTab.getTop(),
				currentTab.getRight() + getWidth(), currentTab.getBottom(), indicatorPaint);
	}

	private void setIndicatorColor(int indicatorColor) {
		// onDraw reads indicatorColor each time it draws, so invalidating is enough to show the
		// change.
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	private void setIndicatorColorResource(int resId) {
		// getResources().getColor throws Resources.NotFoundException for an id that does not
		// exist.
		this.indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	private int getIndicatorColor() {
		return this.indicatorColor;
	}

	private void setTabMargin(int textPadding) {
		// Only stores the value. The right margin in tabLayoutParams was computed in the
		// constructor and stays as it was.
		this.tabMargin = textPadding;
		invalidate();
	}

	private int getTabMargin() {
		return this.tabMargin;
	}

	private void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	private void setUnderlineColorResource(int resId) {
		this.underlineColor = getResources().getColor(resId);
		invalidate();
	}

	private int getUnderlineColor() {
		return underlineColor;
	}

	private void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	private void setDividerColorResource(int resId) {
		this.dividerColor = getResources().getColor(resId);
		invalidate();
	}

	private int getDividerColor() {
		return dividerColor;
	}

	private void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	private int getUnderlineHeight() {
		return underlineHeight;
	}

	private void setTabPadding(int tabPadding) {
		this.tabPadding = tabPadding;
		invalidate();
	}

	private int getTabPadding() {
		return tabPadding;
	}

	private void setScrollOffset(int scrollOffsetPx) {
		// Expects pixels. scrollToChild subtracts it directly on the next scroll.
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	private int getScrollOffset() {
		return scrollOffset;
	}

	private void applyTabTextSize(int tabTextSizeSp) {
		// Stores the value without conversion and restyles at once. resetTabStyles applies it as
		// pixels.
		this.tabTextSize = tabTextSizeSp;
		resetTabStyles();
	
	}

	private int getTabTextSize() {
		return tabTextSize;
	}

	private void setTabTextColor(int tabTextColor) {
		// Restyles visible tabs at once. Selection colors come back on the next updateTabStyles.
		this.tabTextColor = tabTextColor;
		resetTabStyles();
		
	}

	private void setTabTextColorResource(int resId) {
		this.tabTextColor = getResources().getColor(resId);
		resetTabStyles();
	}

	private int getTabTextColor() {
		return tabTextColor;
	}

	private void setTabBackgroundColor(int backgroundColor) {
		// Only stores the value. Tabs pick it up the next time resetTabStyles or updateTabStyles
		// runs.
		this.tabBackgroundColor = backgroundColor;
	}

	private int getTabBackgroundColor() {
		return tabBackgroundColor;
	}

	private void setTabPaddingLeftRight(int tabPaddingLeftRight) {
		// Stored as pixels. Sides get the full value and top and bottom get half, applied at once
		// by resetTabStyles.
		this.tabPaddingLeftRight = tabPaddingLeftRight;
		resetTabStyles();
	}

	private int getTabPaddingLeftRight() {
		return tabPaddingLeftRight;
	}

	private final class PageChangeHandler implements	ViewPager.OnPageChangeListener {

		@Override
		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Each step records position and offset, then scrolls the strip by positionOffset
			// times the tab's width. For example, 0.5 of a 200 px wide tab gives 100. It then
			// redraws, forwards the event, and restyles so the text colors follow currentPosition
			// while dragging.
			currentPosition = position;
			VerticalPagerSlidingTabStrip.this.positionOffset = positionOffset;


			scrollToChild(
					position,
					(int) (positionOffset * tabsContainer.getChildAt(position)
							.getWidth()));
			invalidate();
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
			updateTabStyles();
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
			// 0: the pager is idle
			if (state == 0) {
				// When scrolling stops, the strip snaps to the pager's settled item with no
				// offset, so a leftover offset from the drag does not persist.
				scrollToChild(viewPager.getCurrentItem(), 0);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public final void onPageSelected(int position) {
			// Only forwards the event. currentPosition is updated by onPageScrolled instead.
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

	}
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState produced by onSaveInstanceState. Only currentPosition is
		// restored, followed by a layout request.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		
		currentPosition = savedState.scrollPosition;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Saves only currentPosition on top of the ScrollView's own state.
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.scrollPosition = currentPosition;
		return savedState;
	}

	/**
	 * writeToParcel writes the parent state and then the int, and the Parcel constructor reads
	 * them in that same order. Both must change together.
	 */
	static class SavedState extends BaseSavedState {
		int scrollPosition;
		
		public SavedState(Parcelable state) {
			super(state);
		}

		private SavedState(Parcel in) {
			super(in);
			scrollPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(scrollPosition);
		}
		
		/**
		 * The Parcelable framework uses this creator to rebuild the state from a parcel through
		 * the private constructor.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
