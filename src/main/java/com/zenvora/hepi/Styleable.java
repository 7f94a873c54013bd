package com.zenvora.hepi;

/**
 * The attribute arrays the custom views read, from res/values/attrs.xml.
 */
public final class Styleable {

    public static final int[] PagerSlidingTabStrip = R.styleable.PagerSlidingTabStrip;
}
