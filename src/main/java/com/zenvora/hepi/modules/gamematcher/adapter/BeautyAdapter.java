/*
 * Shows a list of beauty items, each with an icon bitmap and a name, and tracks one selected
 * position that starts at 0. A tap stores that row's position, tells the optional
 * OnItemSelectListener, and then redraws every row so the selection ring and red name move to the
 * tapped item. The first item gets a 20dp start gap and the last a 20dp end gap. Colours use a
 * Context taken from the inflated view, so binding depends on onCreateViewHolder having run first,
 * which RecyclerView ensures.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BeautyItemBean;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.BeautyHolder> {

    private ArrayList<BeautyItemBean> items;
    /**
     * Index into items of the highlighted row. It is 0 on construction, so the first item is
     * highlighted before any tap.
     */
    private int selectedPosition;
    private OnItemSelectListener listener;
    private Context context;

    public interface OnItemSelectListener {

        void onSelected(int position);

    }

    public static class BeautyHolder extends RecyclerView.ViewHolder {

        private ImageView circleIcon;
        private ImageView beautyIcon;
        private TextView nameText;

        public BeautyHolder(View v) {
            super(v);

            circleIcon = (ImageView) v.findViewById(R.id.iv_item_circle);
            beautyIcon = (ImageView) v.findViewById(R.id.iv_item_beauty);
            nameText = (TextView) v.findViewById(R.id.tv_item_beauty);
        }
    }

    public BeautyAdapter(ArrayList<BeautyItemBean> list) {
        items = list;
        selectedPosition = 0;
    }

    @Override
    public BeautyHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty, parent, false);
        // Kept for ContextCompat.getColor in onBindViewHolder; all item views here share the
        // parent's context.
        context = view.getContext();

        return new BeautyHolder(view);
    }


    private void notifySelection() {
        if (null != listener) {
            listener.onSelected(selectedPosition);
        }
        // Redraws all rows so the previously selected row loses its ring and red text, not just
        // the newly tapped one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BeautyHolder holder, final int position) {
        BeautyItemBean item = items.get(position);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // Margins are set again on every bind because holders are recycled: a holder that was
        // first and is reused in the middle must lose its 20dp left gap. With a single item,
        // position 0 wins, so that item gets only the left gap.
        if (position == 0) {
            params.setMargins(ScreenUtils.dpToPx(20f), 0, 0, 0);
        } else if (position == items.size() - 1) {
            params.setMargins(0, 0, ScreenUtils.dpToPx(20f), 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(params);

        holder.beautyIcon.setImageBitmap(item.getmBeautyItemIcon());
        holder.nameText.setText(item.getmBeautyItemName());

        if (selectedPosition == position) {
            holder.circleIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.normal_red));
        } else {
            holder.circleIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the position captured when this row was bound. Tapping the already
                // selected row still notifies the listener and refreshes the list.
                selectedPosition = position;
                notifySelection();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
