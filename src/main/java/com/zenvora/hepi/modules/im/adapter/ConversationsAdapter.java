package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.span.CenteredImageSpan;
import com.zenvora.hepi.widget.span.SpanBuilder;
import com.zenvora.hepi.widget.swipelayout.SimpleSwipeListener;
import com.zenvora.hepi.widget.swipelayout.SwipeLayout;
import com.zenvora.hepi.widget.swipelayout.adapter.SwipeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Swipe-to-delete list of chat conversations. List order is display order, and updateConversation
 * moves the most recently changed conversation to index 0.
 */
public class ConversationsAdapter extends SwipeAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ConversationsAdapter";
    public List<Conversations> conversations = new ArrayList<>();
    private LayoutInflater inflater;

    private Context context;
    /**
     * Holds the layouts the swipe listener reports as open. Each is added on open and removed on
     * close.
     */
    private List<SwipeLayout> openedLayouts = new ArrayList<>();


    public ConversationsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    /**
     * 删除会话
     */
    public void removeConversation(int position) {
        // Out-of-range positions, including -1 and any position in an empty list, are ignored.
        if (position <0 || position > conversations.size() - 1) {
            return;
        }
        if (conversations != null && conversations.size() > 0 && position < conversations.size()) {
            conversations.remove(position);
            notifyItemRemoved(position);

            notifyItemRangeChanged(position, conversations.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.item_home_msg_conversation,
                parent, false);
        ConversationViewHolder viewHolder =   new ConversationViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return conversations == null ? 0 : conversations.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show here. A null argument makes addAll throw.
     */
    public void setConversations(List<Conversations> conversations) {
        this.conversations.clear();
        this.conversations.addAll(conversations);
        refreshAll();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Conversations conversation = conversations.get(position);
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder)holder;
        conversationViewHolder.bind(position,conversation);
    }


    /**
     * Returns the index of the first entry whose id equals the given id, or -1. Entries with a
     * null id never match.
     */
    public int findConversationPosition(String id){
        int result = -1;
        for(int i=0;i<conversations.size();i++){
            Conversations conversations = this.conversations.get(i);
            if(conversations.getId()!=null && conversations.getId().equals(id)){
                result = i;
                break;
            }
        }
        LogUtils.log(TAG,"findConversationByID result = "+result);
        return result;
    }

    /**
     * Moves a conversation to the top. oldPosition -1 means unknown, so the entry is looked up by
     * id. If it is still not found, the passed object is inserted at 0.
     */
    public void updateConversation(int oldPosition,Conversations conversations){
        if(oldPosition == -1){
            oldPosition = findConversationPosition(conversations.getId());
        }
        if(oldPosition == -1){
            this.conversations.add(0,conversations);
            notifyItemInserted(0);

        }else{
            // Already at the top, so nothing moves and only row 0 is touched.
            if(oldPosition == 0){
                notifyItemChanged(0);

            }else if(oldPosition > 0){
                // The entry already in the list is the one moved, not the passed object. Removing
                // it and re-inserting at 0 shifts rows 0..oldPosition-1 down by one.
                Conversations temp = this.conversations.get(oldPosition);
                this.conversations.remove(oldPosition);
                notifyItemRemoved(oldPosition);
                this.conversations.add(0,temp);

                notifyItemInserted(0);
            }
        }
    }



    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }


    /**
     * Passes straight to the superclass; payloads get no partial update here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Replaces each bracketed token found in the emoji map with a centred image span. Tokens not
     * in the map, or without a drawable, stay plain text.
     */
    private void setTextWithEmoji(String content,TextView mMsgContent){
        SpannableStringBuilder mBuilder =new SpanBuilder(content);

        // A '[' then one or more non-']' characters then ']'. "[]" does not match, and "[a[b]"
        // matches as one token.
        String REGEX_EMOJI = "\\[[^\\]]+\\]";
        Pattern pattern =  Pattern.compile(REGEX_EMOJI);
        Matcher matcher = pattern.matcher(mBuilder.toString());
        // Every emoji is drawn as a 20dp square, converted once before the loop.
        int emojiBounds = ScreenUtils.dpToPx(20.0F);
        while(matcher.find()){
            String emoji = matcher.group();
            if(!TextUtils.isEmpty(emoji)&&EmojiManager.getInstance().faceMap.containsKey(emoji)){
                int position = EmojiManager.getInstance().getEmojiIndex(emoji);
                Drawable drawable = ContextCompat.getDrawable(context,EmojiManager.getInstance().emojis.get(position).getId());
                if (drawable != null) {
                    drawable.setBounds(0, 0, emojiBounds, emojiBounds);
                    mBuilder.setSpan(new CenteredImageSpan(drawable),matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mMsgContent.setText(mBuilder);

    }

    /**
     * Holder for one conversation row. Its fields are filled through ButterKnife.bind.
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder{

        public ImageView mMsgIcon;
        public ImageView mMsgRed;
        public TextView mMsgNickName;
        public TextView mMsgContent;
        public TextView mMsgTime;
        public TextView mMsgUnReadCount;
        public SwipeLayout mSwipeLayout;
        public LinearLayout mBottomWrapper;
        public LinearLayout mSurfaceView;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        /**
         * conversation is captured by the click listeners below; Delete takes the row's position at
         * the tap, since rows move (updateConversation) without being bound again.
         */
        public void bind(final int position,final Conversations conversation){


            // Rows are recycled, so swipe mode and drag edge are set again and the row is closed
            // before new data is shown.
            mSwipeLayout.setSwipeEnabled(true);
            mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            mSwipeLayout.close();
            mSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, mBottomWrapper);

            //绑定数据
            mMsgNickName.setText(conversation.getName());

            setTextWithEmoji(conversation.getLastMsgContent(),mMsgContent);

            ImageLoader.loadCrossFade(context,conversation.getAvatar(),mMsgIcon);

            mMsgRed.setVisibility(View.GONE);

            // Unread badge is hidden for 0. It shows the number for any other value up to 99, and
            // the activity_message_more string above 99.
            if(conversation.getUnRead() == 0){
                mMsgUnReadCount.setVisibility(View.GONE);
            }else{
                if(conversation.getUnRead() <= 99){
                    mMsgUnReadCount.setVisibility(View.VISIBLE);
                    mMsgUnReadCount.setText(String.valueOf(conversation.getUnRead()));
                }else{
                    mMsgUnReadCount.setVisibility(View.VISIBLE);
                    mMsgUnReadCount.setText(context.getString(R.string.activity_message_more));
                }
            }

            // A timestamp of 0 means none, so the time label is hidden.
            if(conversation.getLastTimestamp() != 0){
                mMsgTime.setVisibility(View.VISIBLE);
                mMsgTime.setText(TimeUtils.formatRelativeTime(conversation.getLastTimestamp()));
            }else{
                mMsgTime.setVisibility(View.GONE);
            }


            // Keeps openedLayouts in step with this row's open and close events.
            mSwipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onHandRelease(SwipeLayout layout, int xvel, int yvel) {
                    // when the swipeLayout onHandRelease listView should requestDisallowInterceptTouchEvent(false)
                    layout.requestDisallowInterceptTouchEvent(false);
                    super.onHandRelease(layout, xvel, yvel);
                }


                @Override
                public void onOpen(SwipeLayout layout) {
                    LogUtils.log(TAG,"onOpen click");
                    openedLayouts.add(layout);
                    super.onOpen(layout);

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    LogUtils.log(TAG,"onClose click");
                    openedLayouts.remove(layout);
                    super.onClose(layout);
                }
            });



            // The row is removed from the list first, then the conversation and its messages are
            // deleted from the database.
            mBottomWrapper.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onClicked(View v) {
                    LogUtils.log(TAG,"mDelete click");
                    //删除
                    itemManager.closeItem(mSwipeLayout);
                    itemManager.closeAllItems();
                    removeConversation(getAdapterPosition());
                    ConversationsDBHelper.getInstance().deleteConversation(conversation);
                    // The message key is uid2 and chatId joined as text, e.g. "12" and "34" give
                    // "1234".
                    MessagesDBHelper.getInstance().clearMessages(""+UserSession.getInstance().getUid2()+conversation.getChatId());
                }
            });
            mSurfaceView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onClicked(View v) {

                    LogUtils.log(TAG,"mSurfaceView click ");
                    // context must be a BaseActivity, or the cast throws ClassCastException on
                    // tap.
                    if(context != null){
                        ChatActivity.startChat((BaseActivity) context,conversation.getChatId(),conversation.getName(),conversation.getAvatar());
                    }
                }
            });

            // Registers this row with itemManager at its bound position.
            itemManager.bindView(itemView, position);

        }


    }


}
