/*
 * Shows fan messages as a paged list with pull-to-refresh and load-more. initView binds the views,
 * sets up the adapter and attaches the listeners. initData then creates the presenter, attaches
 * this activity to it and asks for the first page. The public updateList and showState take loaded
 * items and state codes, and the isFirstLoad and isRefreshing flags decide whether the list or the
 * EmptyLoadingView is shown. Tapping a user opens that user's profile, unless it is the signed-in
 * user or the device is offline.
 */
package com.zenvora.hepi.modules.message.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FansMessageBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.message.presenter.MessageFansPresenter;
import com.zenvora.hepi.modules.message.adapter.MessageFansAdapter;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;
import com.zenvora.hepi.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.hepi.widget.recycleview.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFansActivity extends BaseActivity {


    /**
     * These view fields are package-private because MessageFansActivity_ViewBinding, in the same
     * package, assigns them directly during ButterKnife.bind.
     */
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    RelativeLayout rlTitle;
    View line;
    SwipRefreshRecyclerView messageFansRv;
    EmptyLoadingView mEmptyView;
    private Context context;
    private MessageFansPresenter presenter;
    private MessageFansAdapter adapter;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Stays true until the first load-more or the first state 2. State 1 hides the list only while
     * it is true.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when a pull-to-refresh starts and cleared by state 2, which also ends the refresh
     * indicator. While it is set, state 1 is ignored so the list stays on screen.
     */
    private boolean isRefreshing = false;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, MessageFansActivity.class));

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message_fans);

        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        context = this;
        // Must follow setContentView, because the views are looked up in the inflated layout. It
        // must also come before initTitle, which writes to whiteTvTitle.
        ButterKnife.bind(this);
        initTitle();
        adapter = new MessageFansAdapter();
        layoutManager = new CustomLinearLayoutManager(context, 1, false);
        messageFansRv.setLayoutManager(layoutManager);
        messageFansRv.setAdapter(adapter);


        bindListeners();

    }

    @Override
    public void initData() {
        presenter = new MessageFansPresenter(context);
        presenter.attach(this);
        presenter.loadFansMessages(true);
    }

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_message_fans));
    }


    private void bindListeners() {
        messageFansRv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Any page after the first ends first-load handling, so a later state 1 no longer
                // hides the list.
                isFirstLoad = false;
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    // Offline, state 2 is still applied so the load-more footer is finished and
                    // the list stays visible, rather than waiting on a request that was never
                    // sent.
                    showState(2);
                } else {
                    // Listeners are attached in initView but the presenter is created in initData,
                    // so this check covers a callback that arrives before the presenter exists.
                    if (presenter != null) {
                        presenter.loadFansMessages(false);
                    }
                }
            }
        });
        messageFansRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set first so that this refresh is ended by state 2, in the offline branch too.
                isRefreshing = true;
                messageFansRv.scrollToPosition(0);
                messageFansRv.resetLoadMore();
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    showState(2);
                } else {
                    if (presenter != null) {
                        presenter.loadFansMessages(true);
                    }
                }
            }
        });

        adapter.setOnUserClickListener(new MessageFansAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(long uid) {

                // Tapping one's own entry does nothing. The check runs before the network check,
                // so no toast appears in that case.
                if (uid == UserSession.getInstance().getUid2()) {
                    return;
                }

                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(context.getString(R.string.s_no_available_network));
                } else {
                    UserProfileActivity.start((Activity) context, uid);
                }
            }
        });

        whiteIvBack.setOnClickListener(view -> finish());
    }


    // Switches between the list and the empty/error view by state code.
    public void showState(int id) {

        switch (id) {
            // Example: on the initial load isFirstLoad is true and isRefreshing is false, so the
            // list is hidden and the empty view is set to state 1. After the first load, or during
            // a refresh, this case changes nothing.
            case 1:

                if (isRefreshing) {
                    return;
                }
                if (isFirstLoad) {
                    messageFansRv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setState(1);
                }

                break;
            case 2:

                if (isRefreshing) {
                    isRefreshing = false;
                    messageFansRv.finishRefresh();
                }

                isFirstLoad = false;
                messageFansRv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                messageFansRv.finishLoadMore();
                break;
            // States 3 to 5 share one path: the list is hidden and the code is passed to the empty
            // view unchanged.
            case 3:
            case 4:
            case 5:
                messageFansRv.clearAnimation();
                messageFansRv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(id);
                break;
            case 6:
                messageFansRv.clearAnimation();
                messageFansRv.setVisibility(View.GONE);
                // The text and image are set before setState, so state 6 shows the no-fans
                // content.
                mEmptyView.setEmptyContent(getString(R.string.empty_no_fans_message), R.drawable.empty_message);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(id);
                break;
            case 7:
                // Load-more is switched off on the list, so no further pages are requested.
                ToastUtils.show(R.string.str_nomoredata);
                messageFansRv.setLoadMoreEnabled(false);
                break;
        }
    }


    @Override
    public void onRelease() {

    }

    /**
     * Replaces the items when reFresh is true and appends them otherwise. An empty or null page
     * selects a state instead. Example: an empty refresh clears the adapter, finds 0 items and
     * shows state 6. An empty load-more while 20 items are shown keeps them and shows state 7.
     */
    public void  updateList(boolean reFresh, List<FansMessageBean.DataBean.ItemsBean> list) {
            if (adapter==null){
               return;
            }
            if (list!=null&&list.size()>0){

                if (reFresh){
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.appendItems(list);
                }

            }else {
                if (reFresh){
                    // An empty refresh drops the old items first, so the count below reflects the
                    // new empty result, with null counted as empty.
                    adapter.setItems(new ArrayList<FansMessageBean.DataBean.ItemsBean>());
                }
                List<FansMessageBean.DataBean.ItemsBean> items = adapter.getItems();

                if (items==null||items.size()==0){
                    showState(6);
                }else{
                    showState(7);
                }

            }

    }

}
