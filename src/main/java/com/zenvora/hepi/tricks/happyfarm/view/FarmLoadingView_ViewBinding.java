/*
 * Assigns FarmLoadingView's hint label, progress bar and progress label from the inflated layout
 * by id, throwing if any view is missing or has another type; unbind nulls them and throws if
 * called twice.
 */
package com.zenvora.hepi.tricks.happyfarm.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class FarmLoadingView_ViewBinding implements Unbinder {
	private FarmLoadingView target;

	public FarmLoadingView_ViewBinding(FarmLoadingView view, View source) {
		this.target = view;
		view.tvLoadig = Utils.findRequiredViewAsType(source, R.id.farm_tv_loaing, "field 'tvLoadig'",
				TextView.class);
		view.mProgressBar = Utils.findRequiredViewAsType(source, R.id.farm_progressBar,
				"field 'mProgressBar'", ProgressBar.class);
		view.mTvProgress = Utils.findRequiredViewAsType(source, R.id.farm_tv_progress,
				"field 'mTvProgress'", TextView.class);
	}

	@Override
	public void unbind() {
		FarmLoadingView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvLoadig = null;
		target.mProgressBar = null;
		target.mTvProgress = null;
	}
}
