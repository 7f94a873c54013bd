/*
 * Connects FarmGameOverView's widget fields to the views with matching ids in the inflated layout,
 * and unbind clears them again. Each lookup uses ButterKnife's findRequiredViewAsType, which
 * throws if an id is absent or the view has another type, so the layout must hold all eight ids.
 */
package com.zenvora.hepi.tricks.happyfarm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class FarmGameOverView_ViewBinding implements Unbinder {
	private FarmGameOverView target;

	public FarmGameOverView_ViewBinding(FarmGameOverView view, View source) {
		this.target = view;
		// overFrame has to be bound before initView reads its layout params.
		view.overFrame = Utils.findRequiredViewAsType(source, R.id.farm_over_rl, "field 'overFrame'",
				RelativeLayout.class);
		view.overIvRank = Utils.findRequiredViewAsType(source, R.id.farm_over_iv_rank,
				"field 'overIvRank'", ImageView.class);
		view.overTvScore = Utils.findRequiredViewAsType(source, R.id.farm_over_tv_score,
				"field 'overTvScore'", TextView.class);
		view.overTvRecode = Utils.findRequiredViewAsType(source, R.id.farm_over_tv_recode,
				"field 'overTvRecode'", TextView.class);
		view.overExit = Utils.findRequiredViewAsType(source, R.id.farm_iv_back, "field 'overExit'",
				ImageView.class);
		view.overTvDownTime = Utils.findRequiredViewAsType(source, R.id.farm_over_tv_down_time,
				"field 'overTvDownTime'", TextView.class);
		view.overTvDownTimeDesc = Utils.findRequiredViewAsType(source, R.id.farm_over_tv_hint,
				"field 'overTvDownTimeDesc'", TextView.class);
		view.overTvCombo = Utils.findRequiredViewAsType(source, R.id.fram_over_tv_combo,
				"field 'overTvCombo'", TextView.class);
	}

	@Override
	public void unbind() {
		FarmGameOverView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind throw instead of running twice.
		this.target = null;

		target.overFrame = null;
		target.overIvRank = null;
		target.overTvScore = null;
		target.overTvRecode = null;
		target.overExit = null;
		target.overTvDownTime = null;
		target.overTvDownTimeDesc = null;
		target.overTvCombo = null;
	}
}
