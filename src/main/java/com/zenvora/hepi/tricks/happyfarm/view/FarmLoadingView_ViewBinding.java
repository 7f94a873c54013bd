package com.zenvora.hepi.tricks.happyfarm.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;

/**
 * Assigns the loading-screen fields by id. Each id must exist in view_farm_loading.
 */
public class FarmLoadingView_ViewBinding implements Unbinder {
	public FarmLoadingView_ViewBinding(FarmLoadingView view, View source) {
		view.tvLoadig = a_2.b(source, R.id.farm_tv_loaing, "field 'tvLoadig'",
				TextView.class);
		view.mProgressBar = a_2.b(source, R.id.farm_progressBar,
				"field 'mProgressBar'", ProgressBar.class);
		view.mTvProgress = a_2.b(source, R.id.farm_tv_progress,
				"field 'mTvProgress'", TextView.class);
	}
}
