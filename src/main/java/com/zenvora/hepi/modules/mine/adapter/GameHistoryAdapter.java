/*
 * Lists a player's game history for a RecyclerView. Pages are appended through appendItems and
 * never replaced. Each bind fills in the game's fields, then rebuilds the row of other players'
 * avatars, each with its own click listener. The uid given to the constructor marks whose history
 * this is and is left out of that row.
 */
package com.zenvora.hepi.modules.mine.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.GameHistoryBean;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The games uid played, newest first as the pages arrive: the game's icon, name, date and score,
 * and the avatars of the others who played it; tapping one opens that player's profile.
 */
public class GameHistoryAdapter extends RecyclerView.Adapter<GameHistoryAdapter.GameHistoryHolder> {

    /**
     * The history's owner; onBindViewHolder skips this id when drawing the other players.
     */
    private final long uid;
    /**
     * Grows only through appendItems; positions stay stable, so only insertions are notified.
     */
    private final List<GameHistoryBean.DataBean.ItemsBean> items = new ArrayList<>();

    public GameHistoryAdapter(long uid) {
        this.uid = uid;
    }

    /**
     * A null page adds nothing.
     */
    public void appendItems(List<GameHistoryBean.DataBean.ItemsBean> list) {
        // An empty page returns early too, so no zero-length insertion is reported.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Example: 20 rows shown and a page of 10 arrives, so positions 20 to 29 are reported as
        // inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public GameHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameHistoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_history, parent, false));
    }

    @Override
    public void onBindViewHolder(GameHistoryHolder holder, int position) {
        GameHistoryBean.DataBean.ItemsBean item = items.get(position);
        ImageLoader.load(holder.itemView.getContext(), item.getGameIcon(), holder.ivIcon);
        holder.tvName.setText(item.getGameName());
        holder.tvTime.setText(TimeUtils.formatDate(item.getCreatedTime()));
        holder.tvScore.setText(holder.itemView.getContext().getString(R.string.item_game_history_score, item.getScore()));
        // Holders are recycled, so avatars left from an earlier bind must be cleared before this
        // row is filled.
        holder.llPlayers.removeAllViews();
        // A game with no player list shows its fields with an empty avatar row.
        if (item.getUsers() == null) {
            return;
        }
        // The 32dp size is converted once per bind and used for both sides of every avatar.
        int size = ScreenUtils.dpToPx(32f);
        for (final GameHistoryBean.DataBean.ItemsBean.UsersBean user : item.getUsers()) {
            // Comparing ids leaves out only the owner; every other player listed gets an avatar.
            if (user.getUid() == uid) {
                continue;
            }
            ImageView avatar = new ImageView(holder.itemView.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Each avatar, the first included, has a 6dp gap to its left.
            lp.leftMargin = ScreenUtils.dpToPx(6f);
            holder.llPlayers.addView(avatar, lp);
            ImageLoader.loadCrossFade(holder.itemView.getContext(), user.getAvatar(), avatar);
            // The listener captures this user, so each avatar opens its own player's profile.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.start((Activity) v.getContext(), user.getUid());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the five views up once per inflated row so that binding does not search the layout
     * again.
     */
    static class GameHistoryHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvTime;
        final TextView tvScore;
        final LinearLayout llPlayers;

        GameHistoryHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.history_iv_icon);
            tvName = itemView.findViewById(R.id.history_tv_name);
            tvTime = itemView.findViewById(R.id.history_tv_time);
            tvScore = itemView.findViewById(R.id.history_tv_score);
            llPlayers = itemView.findViewById(R.id.history_ll_players);
        }
    }
}
