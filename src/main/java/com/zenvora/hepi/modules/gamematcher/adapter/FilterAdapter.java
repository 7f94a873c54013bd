/*
 * Shows a horizontal row of filter choices, each with an icon and a name, and marks one chosen
 * entry with a visible circle and red text while the others get a hidden circle and white text.
 * The choice is one index kept in selectedPosition. A tap reports the position to the registered
 * FilterClickListener, asks for every row to be redrawn and then stores the new index.
 * clearSelection resets the index to none, and onCreateViewHolder keeps the Context that
 * onBindViewHolder needs for its colours.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FilterItemBean;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    private ArrayList<FilterItemBean> items;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Taken from the first inflated row, so it is set before any bind reads it to look up colours.
     */
    private Context context;
    private FilterClickListener listener;

    /**
     * Passing -1 as selectPos starts with nothing selected.
     */
    public FilterAdapter(ArrayList<FilterItemBean> items,int selectPos) {
        this.items = items;
        selectedPosition = selectPos;
    }

    /**
     * The listener hears the new position first, then all rows are rebound so the old highlight
     * clears and the new one appears.
     */
    private void notifyItemSelected(int position) {
        if (null != listener) listener.onItemClick(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        FilterItemBean item = items.get(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the two end rows get a 20 dp gap at the outer edge; with a single item, position 0
        // takes this branch and gets only the left gap.
        if (0 == position) {
            params.setMargins(ScreenUtils.dpToPx(20.0F), 0, 0, 0);
        } else if (position == items.size() - 1) {
            params.setMargins(0, 0, ScreenUtils.dpToPx(20.0F), 0);
        } else {
            // Rows are recycled, so middle rows must clear any margin left over from an earlier
            // end position.
            params.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(params);
        holder.iconView.setImageResource(item.getmFilterItemIcon());
        holder.nameView.setText(item.getmFilterItemName());
        if (selectedPosition == position) {
            holder.circleView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.normal_red));
        } else {
            holder.circleView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // A fresh listener is set on each bind, so the captured position is the one this row shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(position);
                // The new index is stored after the redraw is requested, which is still before the
                // rebind runs on the next layout pass.
                selectedPosition = position;
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        context = view.getContext();
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        private ImageView circleView;
        private ImageView iconView;
        private TextView nameView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            circleView = (ImageView) itemView.findViewById(R.id.iv_item_circle);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item_filter);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_circle);
        }
    }

    public void setOnItemClickListener(FilterClickListener listener) {
        this.listener = listener;
    }

    public interface FilterClickListener {
        void onItemClick(int position);
    }
}
