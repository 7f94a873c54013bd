/*
 * Lists a user's game history in a paged recycler view, with an EmptyLoadingView shown in place of
 * the list for the states handled in onStateChanged. setupViews creates a MineGameHistoryPresenter
 * for the uid and starts the first load. Load-more requests ask for later pages, and results come
 * back through showGameHistory and onStateChanged. The fragment also switches the host's app-bar
 * scrolling on when items exist and off when the list stays empty.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.GameHistoryBean;
import com.zenvora.hepi.modules.mine.adapter.GameHistoryAdapter;
import com.zenvora.hepi.modules.mine.view.activity.MineActivity;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.mine.presenter.MineGameHistoryPresenter;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.DefaultLoadMoreView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.hepi.widget.recycleview.decoration.SpaceItemDecoration;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;
import com.zenvora.hepi.widget.recycleview.listener.OnLoadMoreListener;

import java.util.List;

public class MineGameHistoryFragment extends BaseFragment {

  SwipRefreshRecyclerView rvGameHistory;
  EmptyLoadingView mEmptyView;
  private GameHistoryAdapter adapter;
  private MineGameHistoryPresenter presenter;
  private long uid;
  /**
   * True from setupViews until state 2 arrives or a load-more starts; only while it is true does
   * state 1 show the full-screen loading view.
   */
  private boolean isRefreshing = false;


  private void setAppBarExpanded(boolean visible) {
    // Routes the change to whichever known activity hosts this fragment; a detached fragment or
    // any other host makes this a no-op.
    if (getActivity() == null) return;
    if (getActivity() instanceof MineActivity) {
      ((MineActivity) getActivity()).setAppBarExpanded(visible);
    } else if (getActivity() instanceof UserProfileActivity) {
      ((UserProfileActivity) getActivity()).setAppBarScrollFlags(visible);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // Bundle.getLong returns 0 when the "uid" key is absent.
      uid = args.getLong("uid");
    }
  }

  /**
   * 刷新状态
   */
  @Override
  public void onStateChanged(int state) {
    switch (state) {
      case 1:
        // State 1 during a load-more leaves the list in place; only the first load swaps in the
        // loading view.
        if (isRefreshing) {
          rvGameHistory.setVisibility(View.GONE);
          mEmptyView.setVisibility(View.VISIBLE);
          mEmptyView.setState(1);
        }
        break;
      case 2:
        isRefreshing = false;
        rvGameHistory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // This also ends the load-more indicator, which is why the offline load-more path reports
        // state 2.
        rvGameHistory.finishLoadMore();
        break;
      case 3:
      case 4:
      case 5:
        rvGameHistory.clearAnimation();
        rvGameHistory.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        // States 3 to 5 are passed straight to the empty view to render.
        mEmptyView.setState(state);
        break;
      case 6:
        rvGameHistory.clearAnimation();
        rvGameHistory.setVisibility(View.GONE);
        mEmptyView.setEmptyContent(getString(R.string.empty_no_game_other_history), R.drawable.empty_profile);
        mEmptyView.setContentTopMargin(ScreenUtils.dpToPx(60.0F));
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setState(state);
        // Turns off app-bar scrolling so the header cannot collapse over an empty list.
        setAppBarExpanded(false);
        break;
      case 7:
        rvGameHistory.setLoadMoreEnabled(false);
        break;
      default:
        break;
    }
  }

  @Override
  protected void setupViews() {
    presenter = new MineGameHistoryPresenter(context, uid);
    presenter.attach(this);
    // Set before the request so that state 1 from this first load shows the full-screen loading
    // view.
    isRefreshing = true;
    presenter.loadGameHistory(true);
  }

  public void release() {
    if (adapter != null) adapter = null;
    if (rvGameHistory != null) rvGameHistory = null;
    if (presenter != null) {
      presenter.detach();
      presenter = null;
    }
    context = null;
  }

  public static MineGameHistoryFragment newInstance(long uid) {
    MineGameHistoryFragment fragment = new MineGameHistoryFragment();
    Bundle args = new Bundle();
    args.putLong("uid", uid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_game_history, null);
    ButterKnife.bind(this, rootView);

    adapter = new GameHistoryAdapter(uid);

    rvGameHistory.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));

    SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(context,
      RecyclerView.VERTICAL, R.color.transparent, 10);

    rvGameHistory.setLoadMoreView(new DefaultLoadMoreView(context));
    rvGameHistory.addItemDecoration(spaceItemDecoration);
    rvGameHistory.setAdapter(adapter);
    // A page size of 5 and a threshold of 5 feed the recycler's load-more handling.
    // Pull-to-refresh is off, so only setupViews starts a full load.
    rvGameHistory.setLoadMoreThreshold(5);
    rvGameHistory.setPageSize(5);
    rvGameHistory.setRefreshEnabled(false);

    rvGameHistory.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // Clears isRefreshing so that loading states during this page keep the list visible.
        isRefreshing = false;
        if (!NetworkMonitor.getInstance().isConnected()) {
          ToastUtils.show(R.string.s_no_available_network);
          // When offline, state 2 ends the load-more indicator and keeps the list shown without
          // sending a request.
          onStateChanged(2);
          return;
        }
        if (presenter != null)
          presenter.loadGameHistory(false);
      }
    });

    return rootView;
  }

  public void showGameHistory(List<GameHistoryBean.DataBean.ItemsBean> list) {
    if (adapter != null) {
      // Items are appended, so the count covers every page so far. Example: a first page of 0
      // items leaves 0 and shows state 6; a first page of 3 gives 3 and turns on app-bar
      // scrolling.
      adapter.appendItems(list);
      if (adapter.getItemCount() > 0) {
        setAppBarExpanded(true);
      } else {
        onStateChanged(6);
      }
    }
  }

}
