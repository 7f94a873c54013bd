package com.zenvora.hepi.widget.swipelayout.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.widget.swipelayout.SimpleSwipeListener;
import com.zenvora.hepi.widget.swipelayout.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId). Its
 * itemManager keeps at most one row open: opening a row closes the others.
 */
public abstract class SwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager itemManager = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * Closes every row and binds them all again.
     */
    public void refreshAll() {
        itemManager.closeAllItems();
        notifyDataSetChanged();
    }

    public class ItemManager {
        private final Set<SwipeLayout> openLayouts = new HashSet<>();

        public void bindView(View itemView, int position) {
            int resId = getSwipeLayoutResourceId(position);
            SwipeLayout layout = itemView.findViewById(resId);
            if (layout == null) {
                return;
            }
            if (layout.getTag(resId) != null) {
                // A row view bound again for another position starts closed.
                if (openLayouts.remove(layout)) {
                    layout.close();
                }
                return;
            }
            // One listener per row view, however often the view is bound again.
            layout.setTag(resId, Boolean.TRUE);
            layout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    for (SwipeLayout other : openLayouts.toArray(new SwipeLayout[0])) {
                        if (other != opened) {
                            other.close();
                        }
                    }
                    openLayouts.add(opened);
                }

                @Override
                public void onClose(SwipeLayout closed) {
                    openLayouts.remove(closed);
                }
            });
        }

        public void closeItem(SwipeLayout layout) {
            layout.close();
        }

        public void closeAllItems() {
            for (SwipeLayout layout : openLayouts.toArray(new SwipeLayout[0])) {
                layout.close();
            }
        }
    }
}
