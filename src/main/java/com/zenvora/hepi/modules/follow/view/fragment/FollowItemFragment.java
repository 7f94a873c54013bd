/*
 * Shows one paged list of users for a uid, either fans for type 0 or follows for type 1, and
 * switches between the list and an empty or loading view. setupViews reads type and uid from the
 * arguments, creates and attaches a FollowPresenter, starts a load, and then creates the adapter
 * and listeners. Pull to refresh and retry call load(true), and load more calls load(false).
 * onStateChanged and setData are where the views change. isInitialLoad and isRefreshing record
 * which kind of load is running, so that onStateChanged can pick the view to show.
 */
package com.zenvora.hepi.modules.follow.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FollowBean;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.follow.presenter.FollowPresenter;
import com.zenvora.hepi.modules.follow.adapter.FollowAdapter;
import com.zenvora.hepi.modules.follow.view.activity.FollowActivity;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.DefaultLoadMoreView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.hepi.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.hepi.widget.recycleview.listener.OnRefreshListener;

import java.util.List;

/**
 * 粉丝/关注 列表
 */
public class FollowItemFragment extends BaseFragment {
    public SwipRefreshRecyclerView mRecycler;
    public EmptyLoadingView mEmptyView;
    private FollowAdapter adapter;
    /**
     * Stays true until a load more starts or state 2 arrives. While it is true, state 1 hides the
     * list and hands the state to the empty view.
     */
    private boolean isInitialLoad = true;
    /**
     * Set by pull to refresh and cleared by state 2, which also stops the refresh indicator. While
     * it is set, state 1 is ignored, so the list stays visible.
     */
    private boolean isRefreshing = false;
    private int fragmentType = 0;
    private FollowPresenter presenter;
    private LinearLayoutManager layoutManager;
    private long uid;

    private void initListeners() {

        mRecycler.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // The load state and load more are reset before the network check, so they are
                // reset even when no request follows.
                mRecycler.setLoadState(0);
                mRecycler.resetLoadMore();

                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    // Without a connection, state 2 is used to stop the refresh or load more
                    // indicator and show the list again.
                    onStateChanged(2);
                    return;
                }
                if (presenter != null) {
                    presenter.load(true);
                }
            }
        });
        mRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isInitialLoad = false;

                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    onStateChanged(2);
                    return;
                }

                if (presenter != null) {
                    presenter.load(false);
                }
            }
        });
        mEmptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInitialLoad = true;
                if (presenter != null) {
                    presenter.load(true);
                }
            }
        });
        adapter.setOnUserClickListener(new FollowAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(long uid) {
                // A row whose uid equals UserSession's getUid2 opens nothing.
                if (uid == UserSession.getInstance().getUid2()) return;
                UserProfileActivity.start(getActivity(), uid);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detaching here releases this fragment from the presenter created in setupViews.
            presenter.detach();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_follow_item, container, false);
        ButterKnife.bind(this, v);

        mRecycler.setLoadMoreView(new DefaultLoadMoreView(context));
        layoutManager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setRefreshEnabled(true);

        // The cast requires the empty view's parent in fragment_follow_item to be a
        // RelativeLayout; the top margin of minus 88 dp shifts the view up by that amount.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
        lp.topMargin = ScreenUtils.dpToPx(-88.0F);
        mEmptyView.setLayoutParams(lp);

        return v;
    }

    @Override
    public void onStateChanged(int state) {

        switch (state) {
            case 1:
                // State 1 changes nothing while a refresh runs, or once isInitialLoad has been
                // cleared.
                if (isRefreshing) return;
                if (isInitialLoad) {
                    mRecycler.setVisibility(View.GONE);
                    mEmptyView.setState(state);
                }
                break;
            case 2:
                //刷新状态
                if (isRefreshing) {
                    isRefreshing = false;
                    mRecycler.finishRefresh();
                }
                isInitialLoad = false;
                mRecycler.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mRecycler.finishLoadMore();
                break;
            case 3:
            case 4:
            case 5:
                mRecycler.clearAnimation();
                mRecycler.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(state);
                break;
            // The empty text depends on fragmentType: 0 shows empty_no_fans and 1 shows
            // empty_no_follows, while any other type keeps the view's previous text.
            case 6:
                mRecycler.clearAnimation();
                mRecycler.setVisibility(View.GONE);
                if (fragmentType == 0) {
                    mEmptyView.setEmptyContent(getString(R.string.empty_no_fans),R.drawable.empty_follower );
                } else if (fragmentType == 1) {
                    mEmptyView.setEmptyContent(getString(R.string.empty_no_follows), R.drawable.empty_follower);
                }
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(state);
                break;
            case 7:
                // State 7 shows a toast and switches load more off, leaving the list as it is.
                ToastUtils.show(R.string.str_nomoredata);
                mRecycler.setLoadMoreEnabled(false);
                break;
        }
    }

    @Override
    protected void setupViews() {
        if (getArguments() != null) {
            fragmentType = getArguments().getInt("type", 0);
            uid = getArguments().getLong("uid", 0);
        }
        // The presenter is created and asked to load before the adapter exists; setData returns
        // without change while adapter is still null.
        presenter = new FollowPresenter(context, fragmentType,uid);
        presenter.attach(this);
        presenter.load(true);

        adapter = new FollowAdapter(context);
        mRecycler.setAdapter(adapter);
        initListeners();
    }
    /**
     * Works only while the fragment is hosted by FollowActivity, because the activity is cast to
     * that type; when detached, it does nothing.
     */
    public void updateTabCount(int tabType,int count) {
        if (getActivity() != null) {
            ((FollowActivity) getActivity()).updateTabTitle(tabType,count);
        }
    }
    public static FollowItemFragment newInstance(int type, long uid) {
        FollowItemFragment fragment = new FollowItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A non-empty refresh replaces the adapter list and redraws all rows. A non-empty next page is
     * appended; for example, 20 rows plus 20 more gives an insert at 20. On refresh the passed
     * list becomes the adapter's own, so later appends write into it.
     */
    public void setData(boolean isRefresh, List<FollowBean.DataBean.ItemsBean> items) {
        if(adapter == null){
            return;
        }
        if (items != null && items.size() > 0) {
            if (isRefresh) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(items);
            }
        } else {
            // An empty refresh leaves the adapter list empty, which leads to state 6. An empty page
            // after earlier rows, e.g. 0 new after 40 loaded, gives state 7 instead.
            if (isRefresh) {
                adapter.setItems(null);
            }
            List<FollowBean.DataBean.ItemsBean> mItems = adapter.getItems();

            if ( mItems != null && mItems.size() != 0) {
                onStateChanged(7);
            } else {
                onStateChanged(6);
            }
        }
    }

}
