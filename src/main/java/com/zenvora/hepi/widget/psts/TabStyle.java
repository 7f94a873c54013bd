package com.zenvora.hepi.widget.psts;

/**
 * The margins, in pixels, of a tab's badge or title.
 */
public class TabStyle {

    public int left;
    public int top;
    public int right;
    public int bottom;
}
