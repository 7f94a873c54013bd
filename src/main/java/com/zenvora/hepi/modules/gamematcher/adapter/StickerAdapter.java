/*
 * Shows a horizontal row of stickers, each with a name and an icon loaded through ImageLoader, and
 * highlights one chosen sticker with a visible circle and red name. The chosen index lives in
 * selectedPosition. A tap first stores the row's position there, then passes it to the registered
 * StickerClickListener and asks for all rows to be rebound. clearSelection drops the highlight,
 * and onCreateViewHolder keeps the Context that binding uses for loading and colours.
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
import com.zenvora.hepi.bean.StickerItem;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private ArrayList<StickerItem> items;
    /**
     * Highlighted index; -1 equals no row position, so nothing is highlighted.
     */
    private int selectedPosition = -1;
    /**
     * Set from the first inflated row, before any bind uses it for ImageLoader and colour lookups.
     */
    private Context context;
    private StickerClickListener listener;

    public StickerAdapter(ArrayList<StickerItem> items, int selectPos) {
        this.items = items;
        selectedPosition = selectPos;
    }

    /**
     * Reads the already updated selectedPosition, so callers must store the new index before
     * calling this.
     */
    private void notifyItemSelected() {
        if (null != listener) listener.onItemClick(selectedPosition);
        notifyDataSetChanged();
    }

    /**
     * Removes the highlight from every row without telling the listener.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        StickerItem item = items.get(position);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // First and last rows get a 20 dp outer gap; with one sticker only the left gap is
        // applied, since position 0 wins.
        if (0 == position) {
            params.setMargins(ScreenUtils.dpToPx(20.0F), 0, 0, 0);
        } else if (position == items.size() - 1) {
            params.setMargins(0, 0, ScreenUtils.dpToPx(20.0F), 0);
        } else {
            // Recycled rows could still carry an end margin, so middle rows reset it to zero.
            params.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(params);
        holder.nameView.setText(item.showName);
        ImageLoader.load(context, item.icon, holder.emojiView);
        if (selectedPosition == position) {
            holder.circleView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.normal_red));
        } else {
            holder.circleView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        // The listener is replaced on every bind, so the captured position matches the row's
        // current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyItemSelected();
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        context = view.getContext();
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView circleView;
        private ImageView emojiView;
        private TextView nameView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            circleView = (ImageView) itemView.findViewById(R.id.iv_item_circle);
            emojiView = (ImageView) itemView.findViewById(R.id.sticker_iv_emoji);
            nameView = (TextView) itemView.findViewById(R.id.sticker_tv_name);
        }
    }

    public void setOnItemClickListener(StickerClickListener listener) {
        this.listener = listener;
    }

    public interface StickerClickListener {
        void onItemClick(int position);
    }
}
