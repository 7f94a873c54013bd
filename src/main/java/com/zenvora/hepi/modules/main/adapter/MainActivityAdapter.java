/*
 * Shows the activity entries from the unread-message reply as tappable images in a RecyclerView.
 * setItems copies the entries in and redraws every row. onCreateViewHolder inflates a row and
 * binds its image field through ButterKnife. onBindViewHolder loads the entry's picture and
 * attaches a press-scale animation and a click that opens the entry's URL in H5Activity.
 */
package com.zenvora.hepi.modules.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.UnReadMessageBean;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainActivityAdapter extends RecyclerView.Adapter<MainActivityAdapter.MainActivityHolder> {

    private Context context;
    private List<UnReadMessageBean.DataBean.ListBean> items;

    public MainActivityAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public MainActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mine_activity, parent, false);
        // Replaces the constructor's context with the inflated view's context, which later binds
        // use to load images and launch H5Activity.
        context = view.getContext();
        return new MainActivityHolder(view);
    }

    @Override
    public void onBindViewHolder(MainActivityHolder holder, int position) {
        // item is final, so the click listener below captures this row's entry; a fresh listener
        // is set on each bind, so a recycled row opens the entry it now shows.
        final UnReadMessageBean.DataBean.ListBean item = items.get(position);
        ImageLoader.load(context, item.getPic(), holder.ivItemActivity);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                H5Activity.launch(context, item.getUrl(), "");
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shrinks the row to 90% over 100 ms on press and restores it on release or
                // cancel; ACTION_CANCEL is needed because a parent that takes over the gesture,
                // such as a scroll, sends it instead of ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives the tap.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies datas into the adapter's own list rather than keeping the caller's reference, so
     * later changes to datas don't reach the rows; an empty list clears them.
     */
    public void setItems(List<UnReadMessageBean.DataBean.ListBean> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public static class MainActivityHolder extends RecyclerView.ViewHolder {
        ImageView ivItemActivity;

        public MainActivityHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
