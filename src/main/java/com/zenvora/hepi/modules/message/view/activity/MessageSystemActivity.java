/*
 * Shows system messages as a paged list with pull-to-refresh and load-more. initView binds the
 * views, creates the adapter and attaches the listeners. initData then creates the presenter,
 * attaches this activity and requests the first page. updateList and showState are public and
 * receive the loaded items and the state codes. Two flags, isFirstLoad and isRefreshing, decide
 * whether the list or the EmptyLoadingView is shown. Tapping a message can open the related user's
 * profile.
 */
package com.zenvora.hepi.modules.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.SystemMessageBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.message.presenter.MessageSystemPresenter;
import com.zenvora.hepi.modules.message.adapter.MessageSystemAdapter;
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

public class MessageSystemActivity extends BaseActivity {

    /**
     * Left package-private so MessageSystemActivity_ViewBinding, in the same package, can fill
     * them during ButterKnife.bind.
     */
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    View line;
    SwipRefreshRecyclerView messageSystemRv;
    EmptyLoadingView mEmptyView;
    private Context context;
    private MessageSystemPresenter presenter;
    private MessageSystemAdapter adapter;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Cleared by the first load-more or the first state 2. Before that, state 1 hides the list.
     */
    private boolean isFirstLoad = true;
    /**
     * True from the start of a pull-to-refresh until state 2 ends it and stops the refresh
     * indicator. Meanwhile state 1 returns at once.
     */
    private boolean isRefreshing = false;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, MessageSystemActivity.class));

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_message_system);

        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        context = this;
        // Needs the layout from setContentView to find the views, and must run before initTitle
        // touches whiteTvTitle.
        ButterKnife.bind(this);
        initTitle();
        adapter = new MessageSystemAdapter();
        layoutManager = new CustomLinearLayoutManager(context, 1, false);
        messageSystemRv.setLayoutManager(layoutManager);
        messageSystemRv.setAdapter(adapter);


        bindListeners();


    }

    @Override
    public void initData() {
        presenter = new MessageSystemPresenter(context);
        presenter.attach(this);
        // true requests the first page, while load-more passes false for the next one.
        presenter.loadSystemMessages(true);
    }

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_message_system));
    }


    private void bindListeners() {
        messageSystemRv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks that the first page has been handled, so later state-1 calls leave the
                // list visible.
                isFirstLoad = false;
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    // With no network, state 2 still closes the load-more footer and keeps the
                    // list shown.
                    showState(2);
                } else {
                    // The presenter is only created in initData, after the listeners exist, so a
                    // callback could otherwise find it null.
                    if (presenter != null) {
                        presenter.loadSystemMessages(false);
                    }
                }
            }
        });
        messageSystemRv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raised before the network check so that state 2 also ends the refresh indicator
                // when offline.
                isRefreshing = true;
                messageSystemRv.scrollToPosition(0);
                messageSystemRv.resetLoadMore();
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    showState(2);
                } else {
                    if (presenter != null) {
                        presenter.loadSystemMessages(true);
                    }
                }
            }
        });

        adapter.setOnMessageClickListener(new MessageSystemAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(long uid) {
                // A message about no user (uid 0) or about oneself opens no profile.
                if (uid != 0 && uid != UserSession.getInstance().getUid2()) {
                    UserProfileActivity.start(MessageSystemActivity.this, uid);
                }
            }
        });

        whiteIvBack.setOnClickListener(view -> finish());
    }


    // Switches between the list and the empty/error view by state code.
    public void showState(int id) {

        switch (id) {
            case 1:

                if (isRefreshing) {
                    return;
                }
                if (isFirstLoad) {
                    messageSystemRv.setVisibility(View.GONE);
                    mEmptyView.setState(1);
                }

                break;
            case 2:

                if (isRefreshing) {
                    isRefreshing = false;
                    // Only a refresh in progress has an indicator to end; a plain load-more skips
                    // this.
                    messageSystemRv.finishRefresh();
                }

                // After any finished request, first-load handling is over and the list is shown.
                isFirstLoad = false;
                messageSystemRv.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                messageSystemRv.finishLoadMore();
                break;
            case 3:
            case 4:
            // The list is hidden and codes 3, 4 and 5 go to the empty view as they are.
            case 5:
                messageSystemRv.clearAnimation();
                messageSystemRv.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(id);
                break;
            case 6:
                messageSystemRv.clearAnimation();
                messageSystemRv.setVisibility(View.GONE);
                // Sets the no-system-message text and image before switching the empty view to
                // state 6.
                mEmptyView.setEmptyContent(getString(R.string.empty_no_system_message), R.drawable.empty_message);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setState(id);
                break;
            case 7:
                ToastUtils.show(R.string.str_nomoredata);
                // Disables load-more on the list after telling the user there is no more data.
                messageSystemRv.setLoadMoreEnabled(false);
                break;
        }
    }

    @Override
    public void onRelease() {

    }

    /**
     * With items, reFresh true replaces the adapter contents and false appends them. With none,
     * state 6 or 7 follows from what the adapter still holds. Example: load-more returns 0 items
     * while 15 are listed, so state 7 disables paging; a refresh returning 0 empties the adapter,
     * so state 6 shows the empty view.
     */
    public void  updateList(boolean reFresh, List<SystemMessageBean.DataBean.ItemsBean> list) {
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
                    // Clearing first makes an empty refresh end in state 6 even if items were
                    // listed before.
                    adapter.setItems(new ArrayList<SystemMessageBean.DataBean.ItemsBean>());
                }
                List<SystemMessageBean.DataBean.ItemsBean> items = adapter.getItems();

                // A null item list is treated the same as an empty one.
                if (items==null||items.size()==0){
                    showState(6);
                }else{
                    showState(7);
                }

            }

    }

}
