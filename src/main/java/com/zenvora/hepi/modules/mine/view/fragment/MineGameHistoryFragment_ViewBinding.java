/*
 * Assigns the list view and the empty view of MineGameHistoryFragment from fragment_game_history
 * when ButterKnife.bind runs in createView; a missing or mistyped id throws there.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;

public class MineGameHistoryFragment_ViewBinding implements Unbinder {
  public MineGameHistoryFragment_ViewBinding(MineGameHistoryFragment target, View source) {
    target.rvGameHistory = Utils.findRequiredViewAsType(source, R.id.rv_game_history, "field 'rvGameHistory'", SwipRefreshRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyLoadingView.class);
  }

  /**
   * Does nothing; both fields stay set after unbind.
   */
  @Override
  public void unbind() {
  }
}
