/*
 * Shows leaderboard entries as equal-width tiles in a RecyclerView. setItems copies the list and
 * redraws. Each bind sizes the tile from the screen width, loads a background image with a
 * placeholder and an icon, and sets name and nickname. It also attaches a press-scale animation
 * and a click that opens the entry's URL in H5Activity.
 */
package com.zenvora.hepi.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.RankBean;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MainRankAdapter extends RecyclerView.Adapter<MainRankAdapter.MainRankHolder> {

    private Context context;
    private List<RankBean.DataBean> items;

    public MainRankAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public MainRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rank_activity, parent, false);
        // The inflated view's context replaces the constructor's and is what the binds use for
        // images and launching.
        context = view.getContext();
        return new MainRankHolder(view);
    }

    @Override
    public void onBindViewHolder(MainRankHolder holder, int position) {
        final RankBean.DataBean item = items.get(position);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Screen width minus 16dp twice and 14dp twice, split into thirds so three tiles fit
        // across; at 1080px wide with 3px per dp: (1080 - 48*2 - 42*2) / 3 = 900 / 3 = 300px.
        // Integer division drops any remainder.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(16f) * 2 - ScreenUtils.dpToPx(14f) * 2) / 3;
        // Setting the params back makes the view apply the new width, and it is redone on every
        // bind, so recycled tiles get the same size.
        holder.itemView.setLayoutParams(layoutParams);
        ImageLoader.loadWithPlaceholder(context, item.getBg_icon(), holder.itemIvRankBg, R.drawable.default_icon_r);
        ImageLoader.load(context, item.getIcon(), holder.itemIvRankIcon);
        holder.itemTvRankName.setText(item.getName());
        holder.itemTvRankNickName.setText(item.getNickname());
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                H5Activity.launch(context, item.getUrl(), "");
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                }
                // Returns false so the touch is not consumed and the click listener still fires.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries into the adapter's own list, so the caller may change its list afterwards
     * without affecting the rows.
     */
    public void setItems(List<RankBean.DataBean> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public static class MainRankHolder extends RecyclerView.ViewHolder {
        ImageView itemIvRankBg;
        ImageView itemIvRankIcon;
        TextView itemTvRankName;
        TextView itemTvRankNickName;

        public MainRankHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
