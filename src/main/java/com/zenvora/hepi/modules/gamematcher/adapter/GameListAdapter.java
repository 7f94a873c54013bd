/*
 * Shows the games of a room as rows with a circular-bordered icon and a name, and reports row taps
 * to an optional OnGameClickListener. The constructor copies the given list into the adapter's own
 * ArrayList, so later changes to the caller's list are not seen, and no method here changes the
 * copy afterwards. Each bind is delegated to the holder's bind, which loads the icon through
 * ImageLoader and sets a debounced click listener.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.GameListViewHolder> {

    /**
     * Initialised here so the constructor can clear it and addAll into it; a null list passed to
     * the constructor throws from addAll.
     */
    private List<RoomInfoBean.GamesBean> games = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnGameClickListener listener;

    public interface OnGameClickListener {
        void onGameClick(RoomInfoBean.GamesBean game);
    }

    public GameListAdapter(Context context, List<RoomInfoBean.GamesBean> games) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.games.clear();
        this.games.addAll(games);
    }

    public void setListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(GameListAdapter.GameListViewHolder holder, final int position) {
        holder.bind(holder, games.get(position));
    }

    @Override
    public GameListAdapter.GameListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameListViewHolder gameListViewHolder = new GameListViewHolder(inflater.inflate(R.layout.item_room_game_list, parent, false));
        return gameListViewHolder;
    }

    @Override
    public int getItemCount() {
        return games == null ? 0 : games.size();
    }

    /**
     * An inner, non-static class, so bind can read the adapter's context and listener.
     */
    class GameListViewHolder extends RecyclerView.ViewHolder {
        public ImageView mGameIcon;
        public TextView mGameName;

        public GameListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(GameListViewHolder holder, final RoomInfoBean.GamesBean game) {
            if (game != null) {
                // The border width is 2dp converted to pixels.
                ImageLoader.loadCircleBorder(context, game.getIcon(), holder.mGameIcon, ScreenUtils.dpToPx(2f), -1);
                holder.mGameName.setText(game.getName());
            }
            // The click listener is set even when game is null, in which case the listener
            // receives null. It is replaced on every bind, so a recycled holder never reports the
            // game it showed before.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onClicked(View v) {
                    if (listener != null) {
                        listener.onGameClick(game);
                    }
                }
            });
        }
    }
}
