/*
 * A horizontally scrolling tab bar bound to a ViewPager. It builds one RelativeLayout per adapter
 * page inside a horizontal LinearLayout, styles each one, and draws a sliding indicator, an
 * underline and dividers beneath them. setViewPager reads the adapter and populateTabs builds and
 * sizes the tabs. The inner PageChangeListener then feeds scroll position and offset into
 * currentPosition and positionOffset, which onDraw interpolates and scrollToTab uses to keep the
 * active tab in view. Optional adapter interfaces supply icons, layout rules, margins, weights and
 * click callbacks. The pager must hold an adapter before binding, and its page count must match
 * the built tabs until populateTabs runs again.
 */
package com.zenvora.hepi.widget.psts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.hepi.R;
import com.zenvora.hepi.Styleable;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The order matters: the constructor reads index 0 as the text size and index 1 as the text
     * color from this array.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    /**
     * Implemented by the pager's adapter rather than registered separately. The tab click handlers
     * test the adapter with instanceof and call onTabClicked under the conditions described at
     * those handlers.
     */
    public interface TabClickListener {
        void onTabClicked(int position);
    }

    /**
     * When the adapter implements this, populateTabs builds icon tabs through addIconTab instead
     * of text tabs. selectTab swaps each title's top drawable between getNormalIcon and
     * getSelectedIcon. getIconRule places the hidden tip image and getMargins2 supplies its
     * margins.
     */
    public interface IconTabProvider {
        String getTitle(int position);

        int getNormalIcon(int position);

        int getIconRule(int position);

        TabStyle getMargins2(int position);

        int getSelectedIcon(int position);
    }

    /**
     * Checked only for text tabs: getRules decides where the badge and tip views sit relative to
     * the title, and getMargins supplies their margins.
     */
    public interface RuleTabProvider {
        int[] getRules(int position);

        TabStyle getMargins(int position);
    }

    /**
     * Read in two places. addIconTab adds getRules and getMargins to the title's layout params.
     * updateTabWeights gives each tab a weighted width from getWeight, falling back to the shared
     * params when the weight is zero.
     */
    public interface WeightTabProvider {
        int[] getRules(int position);

        float getWeight(int position);

        TabStyle getMargins(int position);
    }

    /**
     * Sole child of this scroll view. Every tab is a RelativeLayout added here, and child i
     * corresponds to adapter position i.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Cached from the adapter by populateTabs and updateTabTitles. The draw, measure and style
     * loops run up to this count, so it must match the number of children in tabsContainer.
     */
    private int tabCount;

    /**********************
     * ViewPager position *
     **********************/
    private int currentPosition = 0;
    // 当前选中 index
    private int selectedPosition = 0;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page. onPageScrolled
     * sets it and the indicator routines interpolate with it.
     */
    private float positionOffset = 0;
    /**
     * Guards onMeasure so the expanded layout params are reapplied at most once after each
     * populateTabs, which resets it to false.
     */
    private boolean layoutApplied = false;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    /**************
     * Indicator *
     **************/
    // 指示当前选中Tab
    private int indicatorColor = 0xff666666;
    /*************
     * Underline *
     *************/
    // 取个tab容器高的底部
    private int underlineColor = 0x1A000000;
    /**********
     * Divider *
     **********/
    private int dividerColor = 0x1A000000;
    private boolean expandTabs = true;
    private boolean textAllCaps = false;
    // 滚动到tab时左侧预留的距离, dp
    private int scrollOffset = 52;
    // dp
    private int indicatorHeight = 3;
    // dp
    private int indicatorWidth = 0;
    // dp
    private int underlineHeight = 1;
    // dp
    private int dividerPadding = 12;
    private int containerPaddingLeft = 0;
    // dp
    private int tabPaddingLeft = 24;
    private int tabPaddingTop = 0;
    private int tabTextPaddingX = 0;
    private int tabTextPaddingY = 0;
    // dp
    private int dividerWidth = 1;
    // sp
    private int tabTextSize = 15;
    private int selectedTabTextSize = tabTextSize;
    private int tabTextColor = 0xff666666;
    private int selectedTabTextColor = 0xff666666;
    private int tabTextRule = RelativeLayout.CENTER_IN_PARENT;
    private Typeface typeface = null;
    private int typefaceStyle = Typeface.NORMAL;
    private int selectedTypefaceStyle = Typeface.NORMAL;
    /**
     * Last x passed to scrollTo. scrollToTab compares against it to skip repeated scrolls and to
     * report whether a tab was already in place.
     */
    private int lastScrollX = 0;
    /**
     * The constructor overwrites this with the styled attribute, whose default is 0. A value of 0
     * draws a full-tab indicator; any other value draws one under the title text.
     */
    private int indicatorMode = 1;
    /**
     * 0 gives every tab equal weight. 1, 2 and 3 use wrap-content tabs and choose how populateTabs
     * spreads the leftover width.
     */
    private int tabMode = 0;
    private int tabBackgroundRes = R.drawable.psts_tab_bg;
    /**
     * -1 means no selected background; selectTab applies this resource only when an id was
     * supplied.
     */
    private int selectedTabBackgroundRes = -1;

    private Locale locale;

    /**
     * Sum of measured title text widths plus gaps and padding. addTextTab adds to it only when
     * tabMode is not 0, and populateTabs divides the leftover screen width using it.
     */
    private int tabsTotalWidth;
    // 动态居中
    private boolean centerTabs = true;
    /**
     * Set by populateTabs when the computed spacing is not larger than minTabMargin, meaning the
     * tabs are expected to overflow. setViewPager returns this flag.
     */
    private boolean scrollable = false;
    // dp
    private int tabTextGap = 3;
    // 居中情况下tab的最小外边距
    // dp
    private int minTabMargin = 16;
    // container右边间距
    private int containerPaddingRight = 0;
    /**
     * Filled from ScreenUtils the first time it is needed and reused after that, so it does not
     * follow later screen size changes.
     */
    private int screenWidth;

    // tab的外边距
    private int tabMargin = 0;

    // 下一个tab的左外边距
    private LinearLayout.LayoutParams tabLayoutParams;
    /**
     * The first tab gets its own params with zero margins, so the left margin that populateTabs
     * sets on tabLayoutParams only separates later tabs. tabLayoutParams is one instance shared by
     * every non-first tab, so a single setMargins call changes all of them.
     */
    private LinearLayout.LayoutParams firstTabLayoutParams;
    /**
     * When false, a tab click calls onTabClicked only if the tab was already scrolled into place.
     * When true, the condition is reversed and the click also updates position state directly.
     */
    private boolean scrollOnTabClick = false;
    private boolean smoothScroll = true;

    private DisplayMetrics displayMetrics;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Optional outside listener. PageChangeListener forwards every callback to it after updating
     * the strip.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeListener pageListener = new PageChangeListener();

    /**
     * The field defaults above are in dp or sp and are converted to pixels first, so each styled
     * attribute read below falls back to a pixel value. Example: at density 3 the 52dp
     * scrollOffset becomes 156px and is kept unless the layout sets its own.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport stretches the container to at least the scroll view's width, which
        // lets weighted tabs share the full width. setWillNotDraw(false) is needed because onDraw
        // paints the indicator.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);

        displayMetrics = getResources().getDisplayMetrics();
        minTabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minTabMargin, displayMetrics);

        scrollOffset =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, displayMetrics);
        indicatorHeight =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, displayMetrics);
        underlineHeight =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
        dividerPadding =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
        tabPaddingLeft =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeft, displayMetrics);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, displayMetrics);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, displayMetrics);
        tabTextGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabTextGap, displayMetrics);
        // get system attrs (android:textSize and android:textColor)
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
        // The selected size first copies the resolved normal size, so it is the fallback when the
        // custom attribute below is absent.
        selectedTabTextSize = tabTextSize;
        tabTextColor = a.getColor(1, tabTextColor);

        a.recycle();

        // get custom attrs
        a = context.obtainStyledAttributes(attrs, Styleable.PagerSlidingTabStrip);

        // 各种背景色
        indicatorColor = a.getColor(4, indicatorColor);
        underlineColor = a.getColor(22, underlineColor);
        dividerColor = a.getColor(3, dividerColor);
        selectedTabTextColor = a.getColor(17, selectedTabTextColor);

        // 各种高度宽度以及padding
        indicatorHeight =
                a.getDimensionPixelSize(5, indicatorHeight);
        indicatorWidth =
                a.getDimensionPixelSize(6, indicatorWidth);
        underlineHeight =
                a.getDimensionPixelSize(23, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(8, dividerPadding);
        minTabMargin = a.getDimensionPixelSize(9, minTabMargin);
        containerPaddingRight =
                a.getDimensionPixelSize(2, 0);
        containerPaddingLeft =
                a.getDimensionPixelSize(7, containerPaddingLeft);

        tabPaddingLeft =
                a.getDimensionPixelSize(15, tabPaddingLeft);
        tabPaddingTop =
                a.getDimensionPixelSize(16, tabPaddingTop);
        tabTextPaddingX =
                a.getDimensionPixelSize(20, tabTextPaddingX);
        tabTextPaddingY =
                a.getDimensionPixelSize(21, tabTextPaddingY);

        // 与背景相关
        tabBackgroundRes = a.getResourceId(12, tabBackgroundRes);
        selectedTabBackgroundRes = a.getResourceId(19,
                selectedTabBackgroundRes);
        expandTabs = a.getBoolean(14, expandTabs);
        scrollOffset = a.getDimensionPixelSize(13, scrollOffset);

        textAllCaps = a.getBoolean(11, textAllCaps);
        centerTabs = a.getBoolean(10, centerTabs);
        indicatorMode = a.getInteger(0, 0);


        tabMode = a.getInteger(1, 0);

        // 选中tab属性
        selectedTabTextSize = a.getDimensionPixelSize(18,
                tabTextSize);
        // recycle typedArray
        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        // With tabMode 0, width 0 and weight 1 give each tab an equal share of the container.
        // Otherwise tabs size to their content and populateTabs adds margins between them.
        if (tabMode == 0) {
            tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            firstTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            firstTabLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            firstTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            firstTabLayoutParams.setMargins(0, 0, 0, 0);
        }

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }

        // Only the container's left padding is configured here; populateTabs changes the padding
        // for tabMode 2.
        tabsContainer.setPadding(containerPaddingLeft, tabsContainer.getPaddingTop(), tabsContainer.getPaddingRight(),
                tabsContainer.getPaddingBottom());
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the tab views, unregisters from the pager and nulls the paints and the
        // container. onDraw and the page listener check for those nulls. populateTabs and
        // updateTabTitles use tabsContainer and pager without null checks, so they rely on being
        // called before this teardown.
        removeAllViews();
        if (pager != null && pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        tabLayoutParams = null;
        pageListener = null;
        pageChangeListener = null;
        if (null != tabsContainer) {
            tabsContainer.removeAllViews();
            tabsContainer = null;
        }
        pager = null;
        indicatorPaint = null;
        dividerPaint = null;
        locale = null;
    }

    /**
     * tab 的文字变了（数据刷新了）时更新标题
     */
    public void updateTabTitles() {

        // Rereads the count but does not rebuild tabs, so the adapter must still have exactly as
        // many pages as there are built tabs. Child 0 of each tab is its title TextView.
        // getPageTitle must return non-null, because toString is called on it.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View view = ((ViewGroup) (tabsContainer.getChildAt(i))).getChildAt(0);
            if (null != view && view instanceof TextView) {
                ((TextView) view).setText(pager.getAdapter().getPageTitle(i).toString());
            }
        }
    }

    public boolean setViewPager(ViewPager viewPager) {
        return setViewPagerAndListen(viewPager, false);
    }

    /**
     * pager is stored before the adapter check, so a failing call still leaves it set. When
     * useHideListener is true the strip does not register for page changes. The indicator,
     * selection styling and auto-scroll then do not follow swipes unless the caller drives
     * selectTab. Returns the scrollable flag computed by populateTabs.
     */
    public boolean setViewPagerAndListen(ViewPager viewPager, boolean useHideListener) {
        pager = viewPager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (!useHideListener) {
            viewPager.addOnPageChangeListener(pageListener);
        }
        populateTabs();
        return scrollable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped with no tabs, because both indicator routines read the child at
        // currentPosition.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // draw indicator Line
        if (indicatorMode == 0) {
            drawIndicator(canvas);
        } else {
            drawIndicatorWithUnderline(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In UNSPECIFIED width mode there is no width to compare against, so only weights are
        // applied. Otherwise the tab widths are summed, and once per populateTabs the per-tab
        // params are reapplied if the tabs fit. layoutApplied becomes true even when they do not
        // fit, as long as both widths are positive, so a later size change does not retry.
        if (expandTabs && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int newTabWidth = 0;
            int measuredWidth = getMeasuredWidth();
            for (int i = 0; i < tabCount; i++) {
                newTabWidth = newTabWidth + tabsContainer.getChildAt(i).getMeasuredWidth();
            }
            if (!layoutApplied && newTabWidth > 0 && measuredWidth > 0) {
                if (newTabWidth <= measuredWidth) {
                    for (int i = 0; i < tabCount; i++) {
                        if (i != 0) {
                            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams);
                        } else {
                            tabsContainer.getChildAt(i).setLayoutParams(firstTabLayoutParams);
                        }
                        onTabViewAdded(tabsContainer.getChildAt(i));
                    }
                }
                layoutApplied = true;
            }
        } else
            updateTabWeights();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below. Only currentPosition is
        // restored, and requestLayout lets the indicator be redrawn at that position.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = currentPosition;
        return savedState;
    }

    private void onTabViewAdded(View view) {
    }

    /**
     * 对 tabsContainer 中的 view 设置样式， tab 的宽度布局， 背景等
     */
    private void styleTabs() {
        // Every tab built by addTextTab and addIconTab is a RelativeLayout whose child 0 is the
        // title, so the text styling branch reaches each of them. Padding is zeroed when tabs
        // expand, because their width then comes from layout params rather than content.
        for (int i = 0; i < tabCount; i++) {

            View tabView = tabsContainer.getChildAt(i);
            if (i != 0)
                tabView.setLayoutParams(tabLayoutParams);
            else
                tabView.setLayoutParams(firstTabLayoutParams);
            onTabViewAdded(tabView);
            tabView.setBackgroundResource(tabBackgroundRes);
            if (expandTabs) {
                tabView.setPadding(0, 0, 0, 0);
            } else {
                tabView.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingLeft, tabPaddingTop);
            }
            if (tabView instanceof RelativeLayout) {
                TextView textView = (TextView) (((RelativeLayout) tabView).getChildAt(0));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                textView.setTypeface(typeface, typefaceStyle);
                textView.setTextColor(tabTextColor);

                // 设置 text 为所有字母大写
                if (textAllCaps) {
                    // setAllCaps exists from API 14. Below that, the text is uppercased once with
                    // the strip's locale, so later setText calls such as those in updateTabTitles
                    // are not uppercased there.
                    if (Build.VERSION.SDK_INT >= 14) {
                        textView.setAllCaps(true);
                    } else {
                        textView.setText(textView.getText().toString().toUpperCase(locale));
                    }
                }
            }

        }
    }

    public boolean updateTabWeights() {

        // Acts only when the adapter implements WeightTabProvider. A non-zero weight gives the tab
        // its own zero-width weighted params; for example, weights 1 and 2 split the space one
        // third to two thirds. A zero weight falls back to the shared params. The method returns
        // false in every case.
        if (pager != null && pager.getAdapter() != null
                && pager.getAdapter() instanceof WeightTabProvider) {
            WeightTabProvider provider = (WeightTabProvider) pager.getAdapter();

            if (provider != null) {
                for (int i = 0; i < tabCount; i++) {
                    float weight = provider.getWeight(i);
                    if (weight != 0) {
                        if (weight == 0)
                            weight = 1;

                        // 设置weight
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                0, LayoutParams.MATCH_PARENT, weight);

                        tabsContainer.getChildAt(i).setLayoutParams(layoutParams);
                    } else {
                        if (i != 0)
                            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams);
                        else
                            tabsContainer.getChildAt(i).setLayoutParams(firstTabLayoutParams);
                        onTabViewAdded(tabsContainer.getChildAt(i));
                    }
                }
            }
        }

        return false;
    }

    /**
     * 通过 getRules 能够动态设置 view 添加的 position rule， 通过 getMargins 动态设置 view 的 margins
     */
    public void populateTabs() {
        // Resets the sizing state before rebuilding, so calling this again after an adapter change
        // recomputes spacing from scratch.
        tabsTotalWidth = 0;
        scrollable = false;
        tabMargin = minTabMargin;
        tabsContainer.removeAllViews();

        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            // The adapter type picks the tab kind for each position. IconTabProvider yields icon
            // tabs; otherwise text tabs are built, with optional rules and margins from
            // RuleTabProvider.
            if (pager.getAdapter() instanceof IconTabProvider) {
                int imgRes = ((IconTabProvider) pager.getAdapter()).getNormalIcon(i);
                addIconTab(i, imgRes, ((IconTabProvider) pager.getAdapter()).getTitle(i),
                        ((IconTabProvider) pager.getAdapter()).getMargins2(i), ((IconTabProvider) pager.getAdapter()).getIconRule(i));
            } else {
                int[] rules = null;
                TabStyle margins = null;
                if (pager.getAdapter() instanceof PagerSlidingTabStrip.RuleTabProvider) {
                    RuleTabProvider ruleTabProvider = ((RuleTabProvider) pager.getAdapter());
                    rules = ruleTabProvider.getRules(i);
                    margins = ruleTabProvider.getMargins(i);
                }
                addTextTab(i, pager.getAdapter().getPageTitle(i).toString(), rules, margins);
            }
        }
        // Spreads the leftover screen width evenly into tabCount + 1 gaps. Example: a 1080px
        // screen, 600px of tab text and 3 tabs give (1080 - 600) / 4 = 120px. If that beats
        // minTabMargin it becomes the left margin of every non-first tab; otherwise the minimum
        // stays and the strip is marked scrollable. tabsTotalWidth grows only when tabMode is
        // non-zero, so in tabMode 0 this divides the whole screen width.
        if (centerTabs) {
            if (screenWidth == 0)
                screenWidth = ScreenUtils.getScreenWidth();
            int margin = (screenWidth - tabsTotalWidth) / (tabCount + 1);
            if (tabMargin < margin) {
                tabMargin = margin;
            } else {
                scrollable = true;
            }
            tabLayoutParams.setMargins(tabMargin, 0, 0, 0);
        }

        // Same spacing as above, but with the container's left padding subtracted. Mode 1 widens
        // margins to fit. Mode 2 keeps minTabMargin and centres the row by gravity, replacing the
        // left padding with containerPaddingRight on the right. Mode 3 keeps minTabMargin and only
        // records whether the tabs overflow.
        if (tabMode != 0) {
            if (screenWidth == 0)
                screenWidth = ScreenUtils.getScreenWidth();
            int availableWidth = screenWidth - tabsContainer.getPaddingLeft();
            int margin = (availableWidth - tabsTotalWidth) / (tabCount + 1);
            if (tabMode == 1) {
                if (tabMargin < margin) {
                    tabMargin = margin;
                } else {
                    scrollable = true;
                }
                tabLayoutParams.setMargins(tabMargin, 0, 0, 0);
            } else if (tabMode == 2) {
                margin = (availableWidth - tabsTotalWidth) / (tabCount + 1);
                if (tabMargin < margin) {
                    tabsContainer.setGravity(Gravity.CENTER);
                    tabsContainer.setPadding(0, tabsContainer.getPaddingTop(), containerPaddingRight,
                            tabsContainer.getPaddingBottom());
                } else {
                    scrollable = true;
                }
                tabLayoutParams.setMargins(tabMargin, 0, 0, 0);
            } else if (tabMode == 3) {
                if (tabMargin >= margin) {
                    scrollable = true;
                }
                tabLayoutParams.setMargins(tabMargin, 0, 0, 0);
            }
        }
        // Styling runs after the margins are set, because it assigns the shared tabLayoutParams to
        // each non-first tab.
        styleTabs();
        // Cleared so the next onMeasure can reapply expanded params to the freshly built tabs.
        layoutApplied = false;
        // One-shot listener: child positions are known only after layout, so the initial scroll
        // waits for the first global layout. The listener then unregisters itself, using the
        // pre-API-16 method name where needed.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (pager != null) {
                    currentPosition = pager.getCurrentItem();
                    // Scrolls to selectedPosition, while currentPosition takes the pager's current
                    // item for the indicator.
                    scrollToTab(selectedPosition, 0);
                }
            }
        });
    }

    /**
     * Builds a RelativeLayout tab with three children in a fixed order: the title TextView at
     * index 0, then a hidden badge TextView and a hidden tip ImageView. Other methods read child 0
     * as the title, so the order must stay.
     */
    private void addTextTab(final int position, String title, int[] relativeLayoutRules, TabStyle tabStyle) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // The id lets the badge and tip views be positioned relative to the title through anchored
        // rules.
        textView.setId(R.id.psts_tab_tag);
        textView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(tabTextRule);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(tabTextPaddingX, tabTextPaddingY, tabTextPaddingX, tabTextPaddingY);

        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // scrollToTab returns true only when no scroll was needed, meaning the tab was
                // already at its target. In the default mode the adapter's TabClickListener fires
                // only for a tab already in place, such as a repeat tap. With scrollOnTabClick it
                // fires when a scroll did happen.
                boolean clicked = scrollToTab(position, 0);
                pager.setCurrentItem(position, smoothScroll);
                if (scrollOnTabClick) {
                    if (!clicked) {
                        if (pager.getAdapter() instanceof TabClickListener) {
                            ((TabClickListener) pager.getAdapter()).onTabClicked(position);
                        }
                    }
                } else {
                    if (clicked) {
                        if (pager.getAdapter() instanceof TabClickListener) {
                            ((TabClickListener) pager.getAdapter()).onTabClicked(position);
                        }
                    }
                }

                // Updates position state at once, so the indicator and text styling move to the
                // tapped tab without waiting for page callbacks.
                if (scrollOnTabClick) {
                    currentPosition = position;
                    positionOffset = 0;
                    selectedPosition = position;
                    selectTab(position);
                    scrollToTab(position, 0 * tabsContainer.getChildAt(position).getWidth());
                }
            }

        });

        Resources resources = getContext().getResources();
        RelativeLayout.LayoutParams imgLayoutP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.psts_red_text_dot_size));

        if (null != relativeLayoutRules) {

            for (int i = 0, length = relativeLayoutRules.length; i < length; i++) {
                int rule = relativeLayoutRules[i];

                // Only these four rules take an anchor; they are tied to the title's id, and any
                // other rule in the array is ignored. Without rules the badge sits at the parent's
                // right edge.
                if (rule == RelativeLayout.RIGHT_OF
                        || rule == RelativeLayout.LEFT_OF
                        || rule == RelativeLayout.ALIGN_TOP
                        || rule == RelativeLayout.ALIGN_BOTTOM) {
                    imgLayoutP.addRule(rule, R.id.psts_tab_tag);
                }
            }
        } else {
            imgLayoutP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // 设置margins
        if (null != tabStyle)
            imgLayoutP.setMargins(tabStyle.left, tabStyle.top, tabStyle.right, tabStyle.bottom);

        // 微调
        imgLayoutP.topMargin = ScreenUtils.dpToPx(2);

        // The badge's top margin was just set to 2dp after the provider's margins, so tabStyle.top
        // has no effect on the badge. The tip view below keeps all four provider margins.
        TextView imageview = new TextView(getContext());
        imageview.setBackgroundResource(R.drawable.psts_text_red_dot);
        imageview.setTextColor(resources.getColor(R.color.white));
        imageview.setTextSize(13);
        imageview.setGravity(Gravity.CENTER);
        imageview.setLayoutParams(imgLayoutP);
        imageview.setVisibility(View.GONE);
        imageview.setIncludeFontPadding(false);
        imageview.setMinWidth(resources.getDimensionPixelSize(R.dimen.psts_red_text_dot_size));
        imageview.setVisibility(View.GONE);

        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.psts_red_image_dot_size), getResources()
                .getDimensionPixelSize(R.dimen.psts_red_image_dot_size));

        ImageView imageTipView = new ImageView(getContext());
        imageTipView.setImageResource(R.drawable.psts_tip_bg);

        if (null != relativeLayoutRules) {

            // Same anchoring as the badge: only the four anchor rules are applied to the tip
            // image, tied to the title id.
            for (int rule : relativeLayoutRules) {

                if (rule == RelativeLayout.RIGHT_OF
                        || rule == RelativeLayout.LEFT_OF
                        || rule == RelativeLayout.ALIGN_TOP
                        || rule == RelativeLayout.ALIGN_BOTTOM) {
                    imageLayoutParams.addRule(rule, R.id.psts_tab_tag);
                }

            }
        } else {
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // 设置margins

        if (null != tabStyle)
            imageLayoutParams.setMargins(tabStyle.left, tabStyle.top, tabStyle.right, tabStyle.bottom);

        imageTipView.setLayoutParams(imageLayoutParams);

        imageTipView.setVisibility(View.GONE);

        relativeLayout.addView(textView);
        relativeLayout.addView(imageview);
        relativeLayout.addView(imageTipView);
        tabsContainer.addView(relativeLayout);

        // Text width is measured with the title's own paint. Example: a 120px-wide title, a 9px
        // gap (3dp at density 3) and zero text padding add 129px to tabsTotalWidth.
        if (tabMode != 0) {
            Rect bounds = new Rect();
            Paint textPaint = textView.getPaint();
            textPaint.getTextBounds(title, 0, title.length(), bounds);

            int textWidth = bounds.width();
            tabsTotalWidth = tabsTotalWidth + textWidth + tabTextGap + tabTextPaddingX * 2;
        }
    }

    /**
     * Builds an icon tab with the same three-child layout as text tabs, with the icon as the
     * title's top compound drawable. It does not add to tabsTotalWidth, so the margin calculations
     * in populateTabs do not count icon tab widths.
     */
    private void addIconTab(final int position, int resId, String title, TabStyle tabStyle, int rule) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean clicked = scrollToTab(position, 0);
                pager.setCurrentItem(position, smoothScroll);
                // The adapter is notified only when the tab needed no scroll; this handler does
                // not consult scrollOnTabClick.
                if (clicked) {
                    if (pager.getAdapter() instanceof TabClickListener) {
                        ((TabClickListener) pager.getAdapter()).onTabClicked(position);
                    }
                }
            }

        });

        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setId(R.id.psts_tab_tag);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // WeightTabProvider rules are added on top of CENTER_IN_PARENT, and its margins apply to
        // the title itself.
        if (pager.getAdapter() instanceof WeightTabProvider) {
            WeightTabProvider weightTabProvider = (WeightTabProvider) pager
                    .getAdapter();

            int[] rules = weightTabProvider.getRules(position);
            for (int rule1 : rules) {
                layoutParams.addRule(rule1);
            }

            TabStyle tabStyle1 = weightTabProvider.getMargins(position);

            if (null != tabStyle1)
                layoutParams.setMargins(tabStyle1.left, tabStyle1.top, tabStyle1.right, tabStyle1.bottom);
        }


        textView.setLayoutParams(layoutParams);
        // A zero resource id leaves the title without an icon; selectTab replaces this drawable
        // when the selection changes.
        if (resId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }

        Resources resources = getContext().getResources();
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                resources.getDimensionPixelSize(R.dimen.psts_red_text_dot_size));
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams.topMargin = ScreenUtils.dpToPx(2);

        TextView imageview = new TextView(getContext());
        imageview.setBackgroundResource(R.drawable.psts_text_red_dot);
        imageview.setTextColor(resources.getColor(R.color.white));
        imageview.setTextSize(13);
        imageview.setGravity(Gravity.CENTER);
        imageview.setLayoutParams(imageLayoutParams);
        imageview.setVisibility(View.GONE);
        imageview.setIncludeFontPadding(false);
        imageview.setMinWidth(resources.getDimensionPixelSize(R.dimen.psts_red_text_dot_size));

        RelativeLayout.LayoutParams imageLayoutParams2 = new RelativeLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.psts_red_image_dot_size), getResources()
                .getDimensionPixelSize(R.dimen.psts_red_image_dot_size));

        ImageView imageTipView = new ImageView(getContext());
        imageTipView.setImageResource(R.drawable.psts_tip_bg);

        // Anchor rules place the tip next to the title. Any other rule, such as an alignment to
        // the parent, is applied without an anchor.
        if (rule == RelativeLayout.RIGHT_OF
                || rule == RelativeLayout.LEFT_OF) {
            imageLayoutParams2.addRule(rule, R.id.psts_tab_tag);
        } else {
            imageLayoutParams2.addRule(rule);
        }

        // 设置margins

        if (null != tabStyle)
            imageLayoutParams2.setMargins(tabStyle.left, tabStyle.top, tabStyle.right, tabStyle.bottom);

        imageTipView.setLayoutParams(imageLayoutParams2);

        RelativeLayout.LayoutParams imageLayoutParams3 = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.psts_image_width),
                getResources().getDimensionPixelSize(R.dimen.psts_image_height));
        imageLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams3.topMargin = ScreenUtils.dpToPx(3);

        relativeLayout.addView(textView);
        relativeLayout.addView(imageview);
        relativeLayout.addView(imageTipView);
        imageTipView.setVisibility(View.GONE);
        tabsContainer.addView(relativeLayout);
    }

    /**
     * The target is the tab's left edge plus the pixel offset, minus scrollOffset and minus
     * tabMargin. The first tab at rest skips the scrollOffset step so it stays flush left.
     * Example: tab left 500, offset 0, scrollOffset 156 and tabMargin 120 give 224. Returns false
     * after scrolling and true when the target equals the last scroll, which the click handlers
     * read as already in place.
     */
    private boolean scrollToTab(int tabPosition, int positionOffset) {
        if (tabCount == 0) {
            return false;
        }
        int newScrollX = tabsContainer.getChildAt(tabPosition).getLeft() + positionOffset;

        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }
        newScrollX -= tabMargin;
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
            return false;
        }
        return true;
    }

    /**
     * Draws a full-tab indicator spanning the current tab; while swiping, its edges blend linearly
     * toward the next tab. Example: tabs at 0–100 and 100–200 with offset 0.25 give 25 to 125. A
     * positive indicatorWidth instead centres a fixed-width bar inside that span.
     */
    private void drawIndicator(Canvas canvas) {
        if (indicatorPaint == null) {
            return;
        }

        final int height = getHeight();

        // indicator start from first tab.
        indicatorPaint.setColor(indicatorColor);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }
        if (indicatorWidth > 0) {
            float lineLeftC = lineLeft + (lineRight - lineLeft - indicatorWidth) / 2;
            canvas.drawRect(lineLeftC, height - indicatorHeight, lineLeftC + indicatorWidth, height, indicatorPaint);

        } else {
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);

        }

        // underline
        indicatorPaint.setColor(underlineColor);
        // The underline is drawn after the indicator, so it paints over the indicator's bottom
        // rows.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);
        // draw divider
        dividerPaint.setColor(dividerColor);
        // Dividers go at the right edge of every tab except the last, inset by dividerPadding at
        // top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Draws the underline first so the indicator covers it. lineLeft is the tab's left in
     * container coordinates, while lineLeftV and lineRight are the title's edges inside the tab.
     * The bar therefore runs from lineLeft + lineLeftV to lineLeft + lineRight, and all three
     * values blend toward the next tab during a swipe.
     */
    private void drawIndicatorWithUnderline(Canvas canvas) {
        if (indicatorPaint == null) {
            return;
        }

        final int height = getHeight();

        indicatorPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);

        // indicator start from first tab.
        indicatorPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        View currentIndicatorView = ((RelativeLayout) currentTab).getChildAt(0);

        float lineLeft = currentTab.getLeft();
        float lineLeftV = currentIndicatorView.getLeft();
        float lineRight = currentIndicatorView.getRight();
        // if there is an offset, start interpolating left and right
        // coordinates between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            View nextIndicatorView = ((RelativeLayout) nextTab).getChildAt(0);
            final float nextIndicatorLeft = nextIndicatorView.getLeft();
            final float nextIndicatorRight = nextIndicatorView.getRight();

            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineLeftV = (positionOffset * nextIndicatorLeft + (1f - positionOffset) * lineLeftV);
            lineRight = (positionOffset * nextIndicatorRight + (1f - positionOffset) * lineRight);
        }
        if (indicatorWidth > 0) {

            // Centres a fixed-width bar on the title. Example: tab left 100, title from 20 to 80
            // and indicatorWidth 30 give 100 + 20 + (60 - 30) / 2 = 135, so the bar spans 135 to
            // 165.
            float lineLeftC = lineLeft + lineLeftV + (lineRight - lineLeftV - indicatorWidth) / 2;
            canvas.drawRect(lineLeftC, height - indicatorHeight, lineLeftC + indicatorWidth, height, indicatorPaint);

        } else {
            canvas.drawRect(lineLeft + lineLeftV, height - indicatorHeight, lineLeft + lineRight, height,
                    indicatorPaint);

        }

        // draw divider
        dividerPaint.setColor(dividerColor);
        indicatorPaint.setColor(underlineColor);
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            if (i < tabCount - 1) {
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }

    }

    /**
     * Bridges pager callbacks into strip state. Each callback updates the strip first and then
     * forwards to pageChangeListener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            if (null != tabsContainer) {
                // The scroll follows the swipe by the current tab's width times the offset, and
                // invalidate redraws the interpolated indicator.
                scrollToTab(position, (int) (tabsContainer.getChildAt(position).getWidth() * positionOffset));
                invalidate();
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest the strip snaps to the pager's current item with no offset, replacing any
            // partial scroll left by the last swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null && tabsContainer != null) {
                scrollToTab(pager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

    }

    /**
     * Applies the selected typeface, color, size and optional background to the chosen tab's
     * title, and resets every other title, including clearing its background. It casts each child
     * to RelativeLayout and reads the pager's adapter, so it needs a bound pager. It does not move
     * the indicator, which follows currentPosition.
     */
    public void selectTab(int selectedPosition) {
        if (null == tabsContainer) {
            return;
        }
        this.selectedPosition = selectedPosition;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {

            if (i == selectedPosition) {
                TextView v = (TextView) (((RelativeLayout) tabsContainer
                        .getChildAt(selectedPosition)).getChildAt(0));
                v.setTypeface(typeface, selectedTypefaceStyle);
                v.setTextColor(selectedTabTextColor);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
                if (selectedTabBackgroundRes != -1)
                    v.setBackgroundResource(selectedTabBackgroundRes);
                if (pager.getAdapter() instanceof PagerSlidingTabStrip.IconTabProvider) {
                    v.setCompoundDrawablesWithIntrinsicBounds(0,
                            ((PagerSlidingTabStrip.IconTabProvider) pager.getAdapter())
                                    .getSelectedIcon(selectedPosition), 0, 0);
                }
            } else {
                TextView v = (TextView) (((RelativeLayout) tabsContainer.getChildAt(i))
                        .getChildAt(0));
                v.setTextColor(tabTextColor);
                v.setBackgroundResource(0);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                v.setTypeface(typeface, typefaceStyle);
                if (pager.getAdapter() instanceof PagerSlidingTabStrip.IconTabProvider) {
                    v.setCompoundDrawablesWithIntrinsicBounds(0,
                            ((PagerSlidingTabStrip.IconTabProvider) pager.getAdapter()).getNormalIcon(i),
                            0, 0);

                }
            }
        }
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * Parcels only currentPosition, after the superclass state. readInt in the parcel constructor
     * must mirror the write order in writeToParcel.
     */
    static class SavedState extends BaseSavedState {

        int currentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        /**
         * Parcelable requires this creator so the framework can rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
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
