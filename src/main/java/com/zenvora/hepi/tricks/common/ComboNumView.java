/*
 * Draws a number as a horizontal row of per-digit drawables that are looked up by resource name.
 * When comboType is 2, the digits fill children from index 0 with a colour chosen from the count.
 * For any other type, child 0 is a tagged "+" image and the digits start at index 1 with the
 * ic_score_ prefix. Loaded drawables are kept in a static map of weak references.
 */
package com.zenvora.hepi.tricks.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zenvora.hepi.R;
import com.zenvora.hepi.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * description: ComboNumView
 * 用于设置combo的数字 和 单位
 */
public class ComboNumView extends LinearLayout {

    private static final String TAG = ComboNumView.class.getSimpleName();
    protected Context context;
    /**
     * Decides whether child 0 is a digit (when 2) or the "+" image. setComboNum stores it before
     * calling setNumber.
     */
    private int comboType = 1;

    /**
     * Static, so the map is shared by every instance. Weak values let unused drawables be
     * collected, and they are reloaded on the next miss.
     */
    private static HashMap<String, WeakReference<Drawable>> drawableCache;

    public ComboNumView(Context context) {
        this(context, null);
        this.context = context;
        init(context);
    }

    public ComboNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }


    @Override
    protected void onDetachedFromWindow() {
        clearCache();
        super.onDetachedFromWindow();
    }

    /**
     * Because the map is static, a clear from any instance empties it for all of them.
     * loadDrawable recreates it on demand.
     */
    public void clearCache() {
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        }
    }

    /**
     * 设置动作取得分数
     */
    public void setComboNum(int comboType, int comboNum) {
        LogUtils.log(TAG, "setComboNum - type: " + comboType + ", comboNum: " + comboNum);
        if (comboNum <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.comboType = comboType;
            String prefixName = "ic_score_";
            // Example: a count of 7 uses ic_combo_blue_, 12 uses ic_combo_orange_, and 20 or more
            // uses ic_combo_red_.
            if (2 == comboType) {
                if (comboNum > 0 && comboNum < 10) {
                    prefixName = "ic_combo_blue_";
                } else if (comboNum >= 10 && comboNum < 20) {
                    prefixName = "ic_combo_orange_";
                } else {
                    prefixName = "ic_combo_red_";
                }
            } else {
                //score add
                View first = getChildAt(0);
                if (first != null && "+".equals(first.getTag())) {
                    first.setBackgroundResource(R.drawable.ic_score_add);
                    first.setVisibility(View.VISIBLE);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setBackgroundResource(R.drawable.ic_score_add);
                    imageView.setTag("+");
                    addView(imageView, 0);
                }
            }

            setNumber(prefixName, comboNum);
        }
    }

    /**
     * 按位显示数字：每一位使用名为 name + 该位数字 的drawable
     *
     * @param name drawable名称前缀
     * @param numb 要显示的数字
     */
    public void setNumber(String name, int numb) {
        LogUtils.log(TAG, "setNumber - name: " + name + ", numb: " + numb);
        String numberstr = String.valueOf(numb);
        int length = numberstr.length();
        String segName;
        // Example: name ic_combo_red_ with numb 127 looks up ic_combo_red_1, ic_combo_red_2 and
        // ic_combo_red_7, one child per digit.
        for (int i = 0; i < length; i++) {
            segName = name + numberstr.substring(i, i + 1);
            Drawable drawable = loadDrawable(segName);
            // A digit with no matching drawable is skipped, and the child in that slot keeps its
            // previous image.
            if (drawable == null) {
                continue;
            }
            View childView = null; //+号
            // Children at these slots are cast to ImageView. Non-2 types shift by one slot to step
            // past the "+" image.
            if (2 == comboType) {
                childView = getChildAt(i);
            } else {
                childView = getChildAt(i + 1);
            }
            if (childView == null) {
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundDrawable(drawable);
                addView(imageView);
            } else {
                ImageView imageView = (ImageView) childView;
                imageView.setBackgroundDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        //隐藏多余的ImageView
        int count = getChildCount();
        // Example: 127 with type 2 hides children from index 3 on. With a "+" in front, they are
        // hidden from index 4 on.
        int startIndex = length + 1;
        if (2 == comboType) {
            startIndex = length;
        }
        for (int i = startIndex; i < count; i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                childView.setVisibility(View.GONE);
            }
        }
    }

    private Drawable loadDrawable(String name) {
        if (drawableCache == null) {
            drawableCache = new HashMap<>();
        }

        WeakReference<Drawable> ret = drawableCache.get(name);

        if (ret != null) {
            Drawable sRet = ret.get();
            if (sRet != null) {
                return sRet;
            }
        }

        // Resolves the resource id by name in the app package. An id of 0 means no drawable
        // exists, and null is returned.
        int drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (drawableId > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);
            if (drawable != null) {
                ret = new WeakReference<>(drawable);
                drawableCache.put(name, ret);
                return drawable;
            }
        }

        return null;
    }


}
