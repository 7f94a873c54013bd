/*
 * Loading screen for the farm game, built on ResourceLoadView. The constructor inflates and binds
 * the layout, resetState writes the target hint with highlighting and an icon, and onProgress
 * mirrors the progress value in a label and a progress bar. Both update methods return early when
 * the base class's context is null.
 */
package com.zenvora.hepi.tricks.happyfarm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.tricks.Base.LoadingCallback;
import com.zenvora.hepi.tricks.common.ResourceLoadView;
import com.zenvora.hepi.util.LogUtils;

public class FarmLoadingView extends ResourceLoadView {
	private static final String TAG = FarmLoadingView.class.getSimpleName();
	public TextView tvLoadig;
	public ProgressBar mProgressBar;
	public TextView mTvProgress;

	public FarmLoadingView(Context context, PlayInfoBean playInfo,
			LoadingCallback listener) {
		super(context, null, playInfo, listener);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LogUtils.log(TAG, "init");
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_farm_loading, this);
		ButterKnife.bind(view, this);

	}

	@Override
	public void resetState() {
		if (context == null) {
			return;
		}
		String target = playInfo.getAsset().getRuleJson().getTarget();
		if (!TextUtils.isEmpty(target)) {
			// Colours len characters from index 5, so a three-letter target gets indices 5 to 8;
			// this covers the target only where the hint format places it at index 5.
			int len = target.length();
			String text_hint = context.getString(R.string.str_farm_loading_hint);
			String replacestr = String.format(text_hint, target);
			SpannableString ss = new SpannableString(replacestr);
			ss.setSpan(
					new ForegroundColorSpan(Color.parseColor("#F4FF14")), // 这个就是设置颜色
					5, len + 5, // 这个属性设置的字体开始的位置，和字体结束的位置
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			tvLoadig.setText(ss);
			Drawable drawable = ContextCompat.getDrawable(context,
					R.drawable.ic_farm_hint);
			tvLoadig.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
			// The padding value is in pixels.
			tvLoadig.setCompoundDrawablePadding(8);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils.log(TAG, " onAttachedToWindow = ");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.log(TAG, " onDetachedFromWindow = ");
	}

	@Override
	public void onProgress(int progress) {
		if (context == null) {
			return;
		}
		LogUtils.log(TAG, "updateProgress - progress: " + progress);
		// The same progress value feeds the label's format string and the bar.
		mTvProgress
				.setText(context.getString(R.string.player_progress, progress));
		mProgressBar.setProgress(progress);

	}
}
