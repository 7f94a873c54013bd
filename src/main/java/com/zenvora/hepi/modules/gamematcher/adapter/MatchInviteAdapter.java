/*
 * Lists users who can be invited to a match, each showing an avatar, a nickname and a status taken
 * from getState. mode picks how inviting works. In mode 0 each row has an invite button that
 * reports onInvite with the uid and position, and the caller can then use markInvited to show the
 * row as invited. In mode 1 the button is hidden and rows act as check boxes that report
 * onItemChecked or onItemUnchecked and flip the bean's isInvite flag themselves. Any other mode
 * sets up neither the button handler nor the check box. setItems replaces the list with a copy and
 * redraws it.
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

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchInviteAdapter extends RecyclerView.Adapter<MatchInviteAdapter.MatchInviteHolder> {

    private ArrayList<MatchInviteBean.DataBean.ItemsBean> items = new ArrayList<>();
    private OnInviteListener listener;
    private Context context;
    /**
     * 0 for invite buttons, 1 for check-box selection; it is fixed at construction.
     */
    private int mode;

    public interface OnInviteListener {
        void onInvite(long uid, int position);

        void onItemChecked(MatchInviteBean.DataBean.ItemsBean item);
        void onItemUnchecked(MatchInviteBean.DataBean.ItemsBean item);
    }

    public MatchInviteAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * Only the bean flag and that one row change; the rebind shows the invited text and makes the
     * button unclickable. An index outside the list throws from get.
     */
    public void markInvited(int position) {
        items.get(position).setIsInvite(true);
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(final MatchInviteHolder holder, final int position) {
        final MatchInviteBean.DataBean.ItemsBean item = items.get(position);

        holder.inviteTvName.setText(item.getNickname());
        // State 0 shows the free string with the online icon and keeps the invite button visible.
        // -1 shows the offline string and hides the button. Any other value shows the matching
        // string with the online icon and hides the button. Example: state 2 gives the matching
        // text and no button.
        if (item.getState() == 0) {
            holder.inviteTvFrom.setText(context.getString(R.string.activity_match_invite_state_free));
            holder.ivState.setImageResource(R.drawable.ic_online);
            holder.inviteTvInvite.setVisibility(View.VISIBLE);
        } else if (item.getState() == -1) {
            holder.inviteTvFrom.setText(context.getString(R.string.activity_match_invite_state_offline));
            holder.ivState.setImageResource(R.drawable.ic_offline);
            holder.inviteTvInvite.setVisibility(View.GONE);
        } else {
            holder.inviteTvFrom.setText(context.getString(R.string.activity_match_invite_state_matching));
            holder.ivState.setImageResource(R.drawable.ic_online);
            holder.inviteTvInvite.setVisibility(View.GONE);
        }

        ImageLoader.loadCrossFade(context, item.getAvatar(), holder.inviteIvAvatar);

        if (mode == 0) {
            holder.cbInvite.setVisibility(View.GONE);
            // The listener is set again on every bind, so a recycled row reports its current uid
            // and position.
            holder.inviteTvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onInvite(item.getUid(), position);
                    }
                }
            });

            // setClickable(false) has to come after setOnClickListener, because setting a listener
            // makes the view clickable again; this order blocks further taps on an invited row.
            if (item.getIsInvite()) {
                holder.inviteTvInvite.setText(context.getString(R.string.activity_match_invite_invited));
                holder.inviteTvInvite.setBackgroundResource(R.drawable.room_invited_bg);
                holder.inviteTvInvite.setTextColor(context.getResources().getColor(R.color.second_black));
                holder.inviteTvInvite.setClickable(false);
            } else {
                holder.inviteTvInvite.setText(context.getString(R.string.activity_match_room_invite));
                holder.inviteTvInvite.setBackgroundResource(R.drawable.room_invite_bg);
                holder.inviteTvInvite.setTextColor(context.getResources().getColor(R.color.white));
                holder.inviteTvInvite.setClickable(true);
            }
        } else if (mode == 1) {
            holder.inviteTvInvite.setVisibility(View.GONE);
            holder.cbInvite.setChecked(item.getIsInvite());
            // The box ignores taps itself, so the row click below is the only way it changes, and
            // the bean stays in step with it.
            holder.cbInvite.setClickable(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the box before flipping it. A checked box reports onItemUnchecked and
                    // an unchecked box reports onItemChecked. Then both the bean's isInvite and
                    // the box are inverted, so a rebind shows the same state.
                    boolean checked = holder.cbInvite.isChecked();

                    if (checked) {
                        if (listener != null) {
                            listener.onItemUnchecked(item);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemChecked(item);
                        }
                    }

                    item.setIsInvite(!checked);
                    holder.cbInvite.setChecked(!checked);
                }
            });
            // Only users with state 0 can be picked; for everyone else the box is hidden and the
            // row made unclickable. This runs after setOnClickListener, which would otherwise
            // leave every row clickable.
            if (item.getState() == 0) {
                holder.cbInvite.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
            } else {
                holder.cbInvite.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
            }
        }
    }

    @Override
    public MatchInviteHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_match_dlg, parent, false);
        // Needed by onBindViewHolder for strings, colours and image loading.
        context = view.getContext();

        return new MatchInviteHolder(view);
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument are not seen. A null
     * argument throws from addAll.
     */
    public void setItems(List<MatchInviteBean.DataBean.ItemsBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MatchInviteHolder extends RecyclerView.ViewHolder {

        ImageView inviteIvAvatar;
        ImageView ivState;
        TextView inviteTvName;
        TextView inviteTvFrom;
        TextView inviteTvInvite;
        MaterialCheckBox cbInvite;

        public MatchInviteHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }
}
