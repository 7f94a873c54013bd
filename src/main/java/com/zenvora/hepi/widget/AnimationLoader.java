/*
 * Loads a view animation from its resource id by handing the call straight to AnimationUtils with
 * the given context.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
