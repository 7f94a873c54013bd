/*
 * Shows search results as friend rows followed, when any groups matched, by one title row and then
 * the group rows, all flattened into one items list of Strings and ContactsSortBean objects.
 * getItemViewType tells the two apart by class, so the title gets its own layout. The friends and
 * groups lists are kept by reference and copied into items only by updateData, so callers fill
 * them first and then call it. Taps either open a chat or report the wanted selection change
 * through OnInviteListener.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.util.ImageLoader;

import java.util.ArrayList;

public class ContactsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ContactsSortBean> friends;
    private ArrayList<ContactsSortBean> groups;
    /**
     * Flattened rows: the group title String plus the beans; empty until updateData runs.
     */
    private ArrayList<Object> items;

    private ContactsSortHolder contactsData;

    private OnInviteListener listener;

    public ContactsSearchAdapter(Context context, ContactsSortHolder sortHolder ,ArrayList<ContactsSortBean> friends, ArrayList<ContactsSortBean> groups) {
        this.context = context;
        this.friends = friends;
        this.groups = groups;
        this.contactsData = sortHolder;
        items = new ArrayList<>();
    }

    /**
     * Two friends and three groups give f1, f2, title, g1, g2, g3, six rows; with no groups the
     * title is left out, and with no friends the title comes first.
     */
    private void rebuildItems() {
        items.clear();
        if (friends.size() > 0) {
            items.addAll(friends);
        }
        if (groups.size() > 0) {
            items.add(context.getString(R.string.str_im_tab_group_title));
            items.addAll(groups);
        }
    }

    public void updateData() {
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Empties only the shown rows; friends and groups stay, so a later updateData brings the same
     * results back.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View types 1 and 2 match getItemViewType: 1 for the title String, 2 for a bean.
        if (viewType == 1) {
            View convertView = inflater.inflate(R.layout.im_fragment_group_title_item, parent, false);
            GroupTitleViewHolder viewHolder = new GroupTitleViewHolder(convertView);
            return viewHolder;
        } else if (viewType == 2) {
            View convertView = inflater.inflate(R.layout.im_search_content_item, parent, false);
            SearchResultViewHolder viewHolder = new SearchResultViewHolder(convertView);
            return viewHolder;
        } else {
            SearchResultViewHolder viewHolder = new SearchResultViewHolder(null);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupTitleViewHolder) {
            GroupTitleViewHolder viewHolder = (GroupTitleViewHolder)holder;
            viewHolder.bind(position );
        } else if (holder instanceof SearchResultViewHolder) {
            SearchResultViewHolder viewHolder = (SearchResultViewHolder)holder;
            viewHolder.bind(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a String counts as a result row; a rebuild adds at most one
        // String, the group title.
        Object obj = items.get(position);
        if (obj instanceof String) {
            return 1;
        } else {
            return 2;
        }
    }

    public class GroupTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public GroupTitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.group_title);
        }

        public void bind(int position) {
            // This holder is only created for type 1 positions, whose entries are Strings.
            String title = (String) items.get(position);
            titleView.setText(title);
        }
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView avatar;
        private TextView nameView;
        private View rootView;

        public SearchResultViewHolder(View view) {
            super(view);
            this.rootView = view;
            checkBox = view.findViewById(R.id.item_cb_search);
            avatar = view.findViewById(R.id.item_iv_search_avatar);
            nameView = view.findViewById(R.id.item_tv_username);
        }

        public void bind(int position) {
            final Object obj = items.get(position);
            // Entries that are not beans bind nothing.
            if (obj instanceof ContactsSortBean) {
                final ContactsSortBean contact = (ContactsSortBean)obj;

                // mode is read from the shared holder on each bind and each tap, so a change there
                // shows on the next bind.
                if (contactsData.mode == 1) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(contact.mIsSelect);
                }

                rootView.setClickable(true);
                checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.ignore_checkbox),
                        null, null, null);

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contactsData.mode == 1) {
                            // contact.id must parse as a long, or Long.valueOf throws
                            // NumberFormatException.
                            ChatActivity.startChat((BaseActivity) context,Long.valueOf(contact.id),contact.name,contact.contactsIcon);
                        } else {
                            // Reports the opposite of the checkbox's current state, true to select
                            // and false to deselect. The adapter changes neither the checkbox nor
                            // mIsSelect, so the row shows a new state only when it is bound again.
                            boolean isCheck = checkBox.isChecked();
                            if (isCheck) {
                                if (listener != null) {
                                    listener.onInviteChanged(false, contact);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onInviteChanged(true, contact);
                                }
                            }
                        }
                    }
                });

                ImageLoader.loadCrossFade(context,contact.contactsIcon,avatar);

                nameView.setText(contact.name);
            }
        }
    }


    public interface OnInviteListener {
        void onInviteChanged(boolean select, ContactsSortBean contact);
    }

    /**
     * Only one listener is held; a new call replaces it, and null makes taps in selection mode do
     * nothing.
     */
    public void setOnInviteListener(OnInviteListener listener) {
        this.listener = listener;
    }

}
