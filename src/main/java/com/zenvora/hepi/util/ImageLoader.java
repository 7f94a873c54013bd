/*
 * Static helpers that start a Glide request into an ImageView, differing only in the options
 * applied to the request. Every method first returns without loading when the context is null or
 * is an Activity that is already finishing, so no request is started for a screen that is going
 * away. The placeholder variants fall back to one shared default drawable, and loadCircleBorder
 * plugs in CircleBorderTransform.
 */
package com.zenvora.hepi.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvora.hepi.R;

/**
 * Glide图片加载工具类
 */

public class ImageLoader {

    /**
     * 原图加载
     */
    public static void load(Context context, Object url, ImageView imageView){

        if (context == null){
            return;
        }
        // Contexts that are not an Activity, such as the application context, skip the finishing
        // check and always load.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        Glide.with(context).load(url)
                .into(imageView);
    }

    /**
     * 圆角加载
     */
    public static void loadWithRadius(Context context, Object url, ImageView imageView, int radius){

        if (context == null){
            return;
        }
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dpToPx(radius)))).into(imageView);
    }

    /**
     * 加载带有config的图片
     */
    public static void loadWithOptions(Context context, Object url, RequestOptions options, ImageView imageView) {
        if (context == null){
            return;
        }
        // A null options object cancels the load entirely instead of loading without options.
        if (options == null) {
            return;
        }
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }
    /**
     * 加载图片，未指定占位图时使用默认头像
     */

    public static void loadWithPlaceholder(Context context, Object url, ImageView imageView,
                                           int placeHolderId){
        if (context == null){
            return;
        }
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        // Zero is treated as "no placeholder given"; it is never a valid resource id, so it cannot
        // clash with a real drawable.
        if (placeHolderId == 0){
            placeHolderId = R.drawable.default_icon_o;
        }
        Glide.with(context).load(url).placeholder(placeHolderId).into(imageView);
    }


    /**
     * 加载图片 默认头像
     */
    public static void loadCrossFade(Context context, Object url, ImageView imageView){
        if (context == null){
            return;
        }
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        // Sets the default placeholder and a center crop; no transition option is set on this
        // request.
        Glide.with(context).load(url)
                .placeholder(R.drawable.default_icon_o).centerCrop()
                .into(imageView);
    }

    /**
     * 圆形图片带边框
     */
    public static void loadCircleBorder(Context context, Object url, ImageView imageView, float borderWidth, int borderColor){

        if (context == null){
            return;
        }

        if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }
        }
        // The circle transform crops to a centred square by itself, so the result is round
        // whatever the aspect ratio of the source.
        Glide.with(context).load(url)
                .placeholder(R.drawable.default_icon_o).centerCrop()
                .transform(new CircleBorderTransform(borderWidth, borderColor))
                .into(imageView);
    }
}
