/*
 * Shows a row of avatars for chosen invitees, loading each with a cross-fade through ImageLoader.
 * The list starts empty and changes through addAvatar and removeAvatar, each followed by a full
 * redraw. getAvatars returns the live list, so changes made through it are not shown until the
 * next notify.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.util.ImageLoader;

import java.util.ArrayList;

public class RoomInviteAdapter extends RecyclerView.Adapter<RoomInviteAdapter.MatchInviteHolder> {

    private ArrayList<MatchInviteBean.DataBean.ItemsBean> avatars = new ArrayList<>();
    private Context context;

    public RoomInviteAdapter() {
    }

    @Override
    public void onBindViewHolder(final MatchInviteHolder holder, final int position) {
        final MatchInviteBean.DataBean.ItemsBean item = avatars.get(position);

        ImageLoader.loadCrossFade(context, item.getAvatar(), holder.ivAvatar);
    }

    public ArrayList<MatchInviteBean.DataBean.ItemsBean> getAvatars() {
        return avatars;
    }

    /**
     * No duplicate check is made, so adding the same bean twice shows it twice.
     */
    public void addAvatar(MatchInviteBean.DataBean.ItemsBean itemsBean) {
        avatars.add(itemsBean);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove matches with equals and drops only the first match. Removing a bean that is
     * not in the list still triggers a redraw.
     */
    public void removeAvatar(MatchInviteBean.DataBean.ItemsBean itemsBean) {
        avatars.remove(itemsBean);
        notifyDataSetChanged();
    }

    @Override
    public MatchInviteHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_avatar, parent, false);
        // Kept for ImageLoader in onBindViewHolder, which runs only after a holder has been
        // created.
        context = view.getContext();

        return new MatchInviteHolder(view);
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public static class MatchInviteHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;

        public MatchInviteHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
