/*
 * Feeds one page of emoji to a grid: each cell shows the image resource whose id comes from its
 * ChatEmoji, and the cell's ImageView carries that ChatEmoji as its tag. Views are reused through
 * a holder kept in the cell view's tag.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.im.bean.ChatEmoji;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChatEmoji> emojis;
    /**
     * Captured in the constructor, so later additions or removals in the list do not change
     * getCount.
     */
    private int count = 0;

    public EmojiGridAdapter(Context context, List<ChatEmoji> emojis) {
        inflater = LayoutInflater.from(context);
        this.emojis = emojis;
        count = emojis.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder viewHolder = null;
        ChatEmoji bean = emojis.get(position);

        if (convertView == null) {
            viewHolder = new EmojiViewHolder();
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.item_face_emoji, null);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_iv_face);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmojiViewHolder) convertView.getTag();
        }
        // The tag is reset on every call because a reused cell may hold another emoji.
        viewHolder.icon.setTag(bean);
        viewHolder.icon.setImageResource(bean.getId());

        return convertView;
    }

    class EmojiViewHolder {
        public ImageView icon;
    }
}
