/*
 * Screen size, unit conversion and transition helpers. The real size, which includes system bars,
 * is measured once from the default display and cached in static fields. The usable size and dp
 * conversion use display metrics fetched once from AppContext and reused for the rest of the
 * process. The transition methods pick the pull-in-right/push-out-left pair for a push and the
 * mirrored pair otherwise.
 */
package com.zenvora.hepi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;

public class ScreenUtils {

    private static int realWidth = -1;
    private static int realHeight = -1;
    private static DisplayMetrics displayMetrics;

    public static int getRealHeight(Context context){
        // The value -1 marks the size as not yet measured. Whichever getter runs first fills both
        // fields.
        if (realHeight == -1){
            initRealSize(context);
        }
        return realHeight;
    }

    public static int getRealWidth(Context context){
        if (realWidth == -1){
            initRealSize(context);
        }
        return realWidth;
    }

    private static void initRealSize(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        Point point = new Point();
        defaultDisplay.getRealSize(point);
        realWidth = point.x;
        realHeight = point.y;
    }

    public static int getScreenHeight() {
        if (displayMetrics == null) {
            // The metrics object is shared by getScreenHeight, getScreenWidth and dpToPx;
            // whichever of them runs first loads it.
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        if (displayMetrics == null) {
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics.widthPixels;
    }

    public static int dpToPx(float dp) {
        if (displayMetrics == null) {
            displayMetrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();
        }
        // applyDimension multiplies by density, and the cast truncates: 10 dp at density 2.75
        // gives 27.5, returned as 27.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so the same 10 dp at density 2.75 rounds to 28, one pixel
        // more than dpToPx.
        return (int) (dp * scale + 0.5f);
    }

    public static void overrideActivityTransition(Context context, boolean isPush) {
        // Contexts that are not an Activity are ignored without any effect.
        if(context instanceof Activity) {
            if (isPush) {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        }
    }

    public static void overrideFragmentTransition(androidx.fragment.app.FragmentTransaction transaction, boolean isPush) {
        if (isPush) {
            transaction.setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left);
        } else {
            transaction.setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
