/*
 * RecyclerView adapter for a chat conversation: it keeps an in-memory list of CommonMessage,
 * inflates the same row layout for every message, and lets MessageFactory turn each message into a
 * GIMMessage that draws itself into the holder. The holder then fills avatar, name and badge
 * views, using the current user's profile on the right for messages with source 1002 and the other
 * party on the left otherwise. Insert methods change the list and send matching RecyclerView
 * notifications, and updateItem sends a payload so only the send status views are refreshed.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.im.bean.message.GIMMessage;
import com.zenvora.hepi.modules.im.bean.message.MessageFactory;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    public static final String TAG = "ChatAdapter";

    /**
     * Backing list in adapter order; index 0 is the first position.
     */
    private List<CommonMessage> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Current user's profile for right-side rows; both level fields are set to empty, which hides
     * their views in bind.
     */
    private String selfAvatar = "";
    private String selfNickname = "";
    private String selfLevelAvatar = "";
    private String selfLevelMedal = "";
    /**
     * Other party's profile for left-side rows; bind overwrites these for each message when
     * useSenderInfo is set.
     */
    private String otherAvatar = "";
    private String otherNickname = "";
    private boolean useSenderInfo = false;
    /**
     * Compared with each left message's user id to show the leftRole badge; it stays empty in this
     * class, so that badge stays hidden.
     */
    private String ownerUserId = "";

    /**
     * isChatID makes left rows use each message's own avatar and name instead of ChatName and
     * Avatar. The current user's avatar and nickname are read from UserSession here, so the user
     * info must already be loaded.
     */
    public ChatAdapter(Context context, boolean isChatID, String ChatName, String Avatar) {
        super();
        this.context = context;
        this.useSenderInfo = isChatID;
        inflater = LayoutInflater.from(this.context);
        selfAvatar = UserSession.getInstance().getUserInfo().getData().getUser().getAvatar();
        selfNickname = UserSession.getInstance().getUserInfo().getData().getUser().getNickname();
        selfLevelAvatar = "";
        selfLevelMedal = "";
        otherAvatar = Avatar;
        otherNickname = ChatName;
    }

    /**
     * Time of the last entry in the list; an empty list gives Long.MAX_VALUE.
     */
    public long getLastMessageTime() {
        if (messages.size() > 0)
            return messages.get(messages.size() - 1).getTime();
        return Long.MAX_VALUE;
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public CommonMessage getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public boolean isLastPosition(int position) {
        return position == messages.size() - 1;
    }

    /**
     * Inserts after position, and -1 means append: with 5 messages, position becomes 4, the list
     * goes in at index 5, and the range notification uses the same start and size.
     */
    public void addMessages(int position, List<CommonMessage> list) {
        if (position == -1) {
            position = messages.size() - 1;
        }
        messages.addAll(position + 1, list);
        notifyItemRangeInserted(position + 1, list.size());
    }

    public void updateItem(String msgId) {
        int position = findPositionById(msgId);
        LogUtils.log(TAG, "updateItem --- msgId = " + msgId + ", position = " + position);
        if (position != -1) {
            // A non-empty payload routes the rebind to the three-argument onBindViewHolder, which
            // refreshes the status views.
            notifyItemChanged(position, 1);
        }
    }

    public void prependMessage(CommonMessage msg) {
        messages.add(0, msg);
        notifyItemInserted(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_message, parent, false));
    }

    /**
     * 根据消息id查找位置
     *
     * @param msgId 消息id
     * @return int 位置
     */
    public int findPositionById(String msgId) {
        // Linear scan returning the first match; a null or empty id or an empty list gives -1.
        if (TextUtils.isEmpty(msgId) || messages == null || messages.size() == 0) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (msgId.equals(messages.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument bind, so every row is fully rebound
        // first, and the status update only follows when a payload is present.
        super.onBindViewHolder(holder, position, payloads);

        if (!payloads.isEmpty()) {
            CommonMessage common_msg = messages.get(position);

            if (common_msg != null) {
                holder.updateStatus(holder, common_msg);
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommonMessage common_message = messages.get(position);
        GIMMessage gIMMessage = MessageFactory.getMessage(common_message);
        if (null != gIMMessage) {
            // setHasTime gets the following message, or null for the last row.
            if (position == messages.size() - 1)
                gIMMessage.setHasTime(null);
            else if (position + 1 < messages.size())
                gIMMessage.setHasTime(messages.get(position + 1));
            gIMMessage.showMessage(holder, context);
            // Skipped when MessageFactory returns null, leaving whatever a recycled holder showed
            // before.
            holder.bind(common_message);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.leftMessage)
        public RelativeLayout leftMessage;
        @BindView(R.id.rightMessage)
        public RelativeLayout rightMessage;
        @BindView(R.id.rightMessage_r)
        public RelativeLayout rightMessage_r;
        @BindView(R.id.leftPanel)
        public RelativeLayout leftPanel;
        @BindView(R.id.rightPanel)
        public RelativeLayout rightPanel;
        @BindView(R.id.sending)
        public ProgressBar sending;
        @BindView(R.id.sendError)
        public ImageView error;

        @BindView(R.id.leftSender)
        public TextView leftSender;
        @BindView(R.id.leftRole)
        public ImageView leftRole;
        @BindView(R.id.rightSender)
        public TextView rightSender;

        @BindView(R.id.systemMessage)
        public TextView systemMessage;
        @BindView(R.id.systemMessageTime)
        public TextView systemMessageTime;

        @BindView(R.id.leftAvatar)
        public ImageView leftAvatar;
        @BindView(R.id.rightAvatar)
        public ImageView rightAvatar;
        @BindView(R.id.leftLevelAvatar)
        public ImageView leftLevelAvatar;
        @BindView(R.id.rightLevelAvatar)
        public ImageView rightLevelAvatar;
        @BindView(R.id.leftLevelMedal)
        public ImageView leftLevelMedal;
        @BindView(R.id.rightLevelMedal)
        public ImageView rightLevelMedal;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(final CommonMessage message) {
            // Source 1002 rows are drawn on the right with the current user's avatar, nickname and
            // level badges.
            if (message.getSrc() == 1002) {
                ImageLoader.loadCrossFade(context, selfAvatar, rightAvatar);
                rightAvatar.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // The click only leads to a connectivity check for the current user's id.
                        String uid = "" + UserSession.getInstance().getUid2();
                        warnIfOffline(uid);
                    }
                });
                rightSender.setText(selfNickname);
                if (TextUtils.isEmpty(selfLevelAvatar)) {
                    rightLevelAvatar.setVisibility(View.GONE);
                } else {
                    rightLevelAvatar.setVisibility(View.VISIBLE);
                    ImageLoader.loadCrossFade(context, selfLevelAvatar, rightLevelAvatar);
                }
                if (TextUtils.isEmpty(selfLevelMedal)) {
                    rightLevelMedal.setVisibility(View.GONE);
                } else {
                    rightLevelMedal.setVisibility(View.VISIBLE);
                    ImageLoader.loadCrossFade(context, selfLevelMedal, rightLevelMedal);
                }
            } else {
                if (useSenderInfo) {
                    // These are adapter-wide fields, so the values from the most recently bound
                    // left row stay in them.
                    otherAvatar = message.getAvatar();
                    otherNickname = message.getName();
                }
                ImageLoader.loadCrossFade(context, otherAvatar, leftAvatar);
                leftAvatar.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onClicked(View view) {
                        // The left avatar uses the message's chat id for the same connectivity
                        // check.
                        String uid = String.valueOf(message.getChatId());
                        warnIfOffline(uid);
                    }
                });
                leftSender.setText(otherNickname);

                if (!TextUtils.isEmpty(ownerUserId)
                        && !TextUtils.isEmpty(message.getUserID())
                        && ownerUserId.equals(message.getUserID())) {
                    leftRole.setVisibility(View.VISIBLE);
                } else {
                    leftRole.setVisibility(View.GONE);
                }
            }


        }

        private void warnIfOffline(String uid) {
            // An id of "-1" skips the check entirely.
            if (uid.equals("-1")) {
                return;
            }
            boolean networkAvailable = NetworkMonitor.getInstance().isConnected();
            if (!networkAvailable) {
                // A toast appears only when offline; a connected click does nothing else.
                ToastUtils.show(context
                        .getString(R.string.s_no_available_network));
            }
        }

        public void updateStatus(ViewHolder holder, CommonMessage common_message) {
            // Status 1003 hides both indicators, 1004 hides the spinner and shows the error icon,
            // and any other status leaves both as they were.
            if (common_message.getStatus() == 1003) {
                holder.error.setVisibility(View.INVISIBLE);
                holder.sending.setVisibility(View.INVISIBLE);
            } else if (common_message.getStatus() == 1004) {
                holder.sending.setVisibility(View.GONE);
                holder.error.setVisibility(View.VISIBLE);
            }
        }

    }
}
