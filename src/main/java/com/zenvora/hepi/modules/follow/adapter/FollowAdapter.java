/*
 * Shows a list of users as rows with an avatar, a nickname and a subscribe button, and lets a row
 * start a follow request. The adapter keeps the item list and hands each row to
 * FollowViewHolder.bind, which stores the item in the holder and points both the row and the
 * button at one shared click listener. That listener checks the connection, then either calls
 * requestFollow or passes the item uid to the OnUserClickListener. A successful follow writes the
 * new relation type back into the item, so later binds show it.
 */
package com.zenvora.hepi.modules.follow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FollowBean.DataBean.ItemsBean;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.SubscribeButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.FollowViewHolder> {
    private List<ItemsBean> items;
    private LayoutInflater inflater;
    private Context context;
    private OnUserClickListener listener;

    public FollowAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns the backing list itself, empty after setItems(null).
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends after the current last row and notifies only the inserted range; for example, 20
     * rows plus 10 new ones gives an insert at position 20 with count 10.
     */
    public void addItems(List<ItemsBean> items) {
        int startPosition = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startPosition, items.size());
    }

    /**
     * Replaces the list reference without any notify call, so the fragment's setData calls
     * notifyDataSetChanged afterwards. A null argument becomes a new empty list.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(inflater.inflate(R.layout.item_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(FollowViewHolder holder, int position) {

        // A null entry leaves the recycled holder showing whatever it showed before.
        ItemsBean item = items.get(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class FollowViewHolder extends RecyclerView.ViewHolder {

        public ImageView userHeader;
        public TextView userName;
        public RelativeLayout rlRoot;
        public SubscribeButton subscribe;

        /**
         * The item currently bound; the requestFollow callback compares against it to learn
         * whether the holder was rebound in the meantime.
         */
        private ItemsBean item;

        public FollowViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * One listener serves both the row and the subscribe button and dispatches on the clicked
         * view's id. With no connection it only shows a toast, and neither branch runs.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                //无网络
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(context.getString(R.string.s_no_available_network));
                    return;
                }
                int id = v.getId();
                switch (id) {
                    case R.id.follow_subscribe: {
                        requestFollow(item);
                        break;
                    }
                    case R.id.rl_root: {
                        if (listener != null && item != null) {
                            listener.onUserClick(item.getUid());
                        }
                        break;
                    }
                }
            }
        };

        /**
         * Sends a follow request for the given item's uid. On a response with code 0 and a data
         * object, the new relationType is stored on that item. The button is updated and made
         * unclickable only if this holder still shows that same item, because recycling may have
         * bound another one. Any other code is passed to onFailure, which does nothing, and a null
         * response is ignored.
         */
        public void requestFollow(ItemsBean item) {
            if (item == null) return;
            HttpManager.getInstance().followUser(item.getUid(), new ApiCallback() {

                @Override
                public void onSuccess(String tag, JSONObject response) {
                    if (response != null) {
                        int code = response.optInt("code", -1);
                        String message = response.optString("message");
                        if (code == 0) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                int relationType = data.optInt("relationType");
                                item.setRelationType(relationType);
                                if (FollowViewHolder.this.item == item) {
                                    subscribe.setStatus(FollowViewHolder.this.item.getRelationType());
                                    subscribe.setClickable(false);
                                }
                            }
                        } else {
                            onFailure(code, message);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {

                }

                @Override
                public void onStart() {

                }
            });
        }

        public void bind(ItemsBean item) {
            this.item = item;
            ImageLoader.loadCrossFade(context, item.getAvatar(), userHeader);
            userName.setText(item.getNickname());
            subscribe.setStatus(item.getRelationType());
            subscribe.setOnClickListener(clickListener);
            // Only relation type 0 leaves the button clickable; every other value disables it, so
            // a follow can only start from type 0.
            if (item.getRelationType() == 0) {
                subscribe.setClickable(true);
            } else {
                subscribe.setClickable(false);
            }
            rlRoot.setOnClickListener(clickListener);
        }
    }

    public interface OnUserClickListener {
        void onUserClick(long uid);
    }
}
