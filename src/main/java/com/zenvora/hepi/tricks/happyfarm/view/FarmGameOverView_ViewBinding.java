package com.zenvora.hepi.tricks.happyfarm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;

/**
 * Assigns the result-screen fields by id. Each id must exist in view_farm_game_over.
 */
public class FarmGameOverView_ViewBinding implements Unbinder {
	public FarmGameOverView_ViewBinding(FarmGameOverView view, View source) {
		view.overFrame = a_2.b(source, R.id.farm_over_rl, "field 'overFrame'",
				RelativeLayout.class);
		view.overIvRank = a_2.b(source, R.id.farm_over_iv_rank,
				"field 'overIvRank'", ImageView.class);
		view.overTvScore = a_2.b(source, R.id.farm_over_tv_score,
				"field 'overTvScore'", TextView.class);
		view.overTvRecode = a_2.b(source, R.id.farm_over_tv_recode,
				"field 'overTvRecode'", TextView.class);
		view.overExit = a_2.b(source, R.id.farm_iv_back, "field 'overExit'",
				ImageView.class);
		view.overTvDownTime = a_2.b(source, R.id.farm_over_tv_down_time,
				"field 'overTvDownTime'", TextView.class);
		view.overTvDownTimeDesc = a_2.b(source, R.id.farm_over_tv_hint,
				"field 'overTvDownTimeDesc'", TextView.class);
		// overTvCombo is package-private, so this class has to stay in FarmGameOverView's package.
		view.overTvCombo = a_2.b(source, R.id.fram_over_tv_combo,
				"field 'overTvCombo'", TextView.class);
	}
}
