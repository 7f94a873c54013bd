package com.zenvora.hepi.modules.message.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.bean.UnReadMessageBean;
import com.zenvora.hepi.im.manager.IMManager;
import com.zenvora.hepi.message.presenter.MessageFragmentPresenter;
import com.zenvora.hepi.modules.im.adapter.ConversationsAdapter;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.message.view.activity.MessageFansActivity;
import com.zenvora.hepi.modules.message.view.activity.MessageSystemActivity;
import com.zenvora.hepi.util.DebouncedClickListener;

import java.util.List;

/**
 * The message centre: entries to new fans and system messages, each with its unread count, above
 * the list of chat conversations, newest first. IMManager feeds the list while this is the view it
 * is bound to, from its own threads; every change is posted to the main thread.
 */
public class MessageFragment extends BaseFragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConversationsAdapter adapter;
    private MessageFragmentPresenter presenter;
    private TextView fansUnread;
    private TextView systemUnread;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        view.findViewById(R.id.white_iv_back).setOnClickListener(v -> getActivity().finish());
        ((TextView) view.findViewById(R.id.white_tv_title)).setText(R.string.activity_message_title);
        fansUnread = view.findViewById(R.id.message_tv_fans_unread);
        systemUnread = view.findViewById(R.id.message_tv_system_unread);
        view.findViewById(R.id.message_rl_fans).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                fansUnread.setVisibility(View.GONE);
                MessageFansActivity.start((BaseActivity) getActivity());
            }
        });
        view.findViewById(R.id.message_rl_system).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                systemUnread.setVisibility(View.GONE);
                MessageSystemActivity.start((BaseActivity) getActivity());
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.message_rv_conversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ConversationsAdapter(context);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void setupViews() {
        presenter = new MessageFragmentPresenter();
        presenter.attach(this);
    }

    /**
     * Coming back (from a chat, say) reloads the conversations, whose unread counts may have
     * changed, and the unread counts of the entries.
     */
    @Override
    public void onResume() {
        super.onResume();
        IMManager.getInstance().attachView(this);
        IMManager.getInstance().loadConversations2();
        if (presenter != null) {
            presenter.loadUnreadMessages();
        }
    }

    @Override
    public void onDestroy() {
        IMManager.getInstance().detachView(this);
        if (presenter != null) {
            presenter.detach();
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The stored conversations replace the list.
     */
    public void postConversations(final List<Conversations> conversations) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && conversations != null) {
                    adapter.setConversations(conversations);
                }
            }
        });
    }

    /**
     * One conversation changed. Its row takes the new last message and adds the new unread count
     * (as the stored row does); action 1 (a message came in) also moves it to the top. A
     * conversation not in the list yet is put at the top.
     */
    public void postConversationUpdate(final Conversations conversation, final int action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || conversation == null) {
                    return;
                }
                int position = adapter.findConversationPosition(conversation.getId());
                if (position == -1) {
                    adapter.updateConversation(-1, conversation);
                    return;
                }
                Conversations shown = adapter.conversations.get(position);
                if (conversation.getLastTimestamp() > shown.getLastTimestamp()) {
                    shown.setLastTimestamp(conversation.getLastTimestamp());
                    shown.setLastMsgContent(conversation.getLastMsgContent());
                }
                if (conversation.getName() != null) {
                    shown.setName(conversation.getName());
                }
                if (conversation.getAvatar() != null) {
                    shown.setAvatar(conversation.getAvatar());
                }
                shown.setUnRead(shown.getUnRead() + conversation.getUnRead());
                if (action == 1) {
                    adapter.updateConversation(position, shown);
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * The unread counts of the message modules: type 1 new fans, type 2 system messages.
     */
    public void updateUnreadCounts(List<UnReadMessageBean.DataBean.ListBean> counts) {
        if (counts == null || fansUnread == null) {
            return;
        }
        for (UnReadMessageBean.DataBean.ListBean bean : counts) {
            if (bean.getType() == 1) {
                showCount(fansUnread, bean.getCount());
            } else if (bean.getType() == 2) {
                showCount(systemUnread, bean.getCount());
            }
        }
    }

    private void showCount(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? getString(R.string.activity_message_more) : String.valueOf(count));
    }
}
