/*
 * Shows every contact in the holder's allContacts list as a RecyclerView row, with a letter header
 * above the first contact of each letter, and answers letter-to-position lookups through
 * SectionIndexer. Each row's bind compares getSectionForPosition with getPositionForSection to
 * decide whether its header shows. The mode copied from the holder picks the row behaviour: in
 * mode 1 a tap opens a chat. Otherwise a tap toggles the contact's mIsSelect flag, calls
 * removeContact when unticking, and notifies the selection listener. Data changes made elsewhere
 * show only after refresh.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.Locale;

public class ContactsIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer{

    private Context context;

    private ContactsSortHolder contactsData;

    /**
     * Copied once in the constructor, so a later change to the holder's mode has no effect here; 1
     * means chat rows, any other value means selectable rows.
     */
    private int mode;

    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        public void onSelectionChanged();
    }

    public int getContactCount() {
        return contactsData.allContacts.size();
    }

    public ContactsIndexAdapter(Context context, ContactsSortHolder contactHolder) {
        this.context = context;
        mode = contactHolder.mode;
        contactsData = contactHolder;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A section equal to the char '*' always maps to row 0, even when the list is empty.
        if (sectionIndex == '*') {
            return 0;
        }
        // Linear scan that returns the first contact whose upper-cased first sort letter equals
        // the section char; for sort letters A, A, B a section of 'B' gives 2. Returns -1 when
        // nothing matches, and each sortLetters must be non-empty or charAt(0) throws.
        for (int i = 0; i < getContactCount(); i++) {
            String sortStr = contactsData.allContacts.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first char of sortLetters as its code, without upper-casing, so 'A'
        // gives 65; bind passes this straight back into getPositionForSection.
        return contactsData.allContacts.get(position).sortLetters.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Removes bean from searchResults by equals. Only if that fails does it remove the first entry
     * with the same id from searchResults and then the first one from filteredContacts. Nothing
     * happens when searchResults is null, and allContacts, which the rows show, is never touched.
     */
    public void removeContact(ContactsSortBean bean) {
        if (contactsData.searchResults == null) {
            return;
        }

        if (!contactsData.searchResults.remove(bean)) {
            if (contactsData.searchResults.size() > 0) {
                for (ContactsSortBean contact : contactsData.searchResults) {
                    if (contact.id.equals(bean.id)) {
                        // Leaving the loop right after the removal stops iteration over a list
                        // that has just been changed.
                        contactsData.searchResults.remove(contact);
                        break;
                    }
                }
            }

            if (contactsData.filteredContacts != null && contactsData.filteredContacts.size() > 0) {
                for (ContactsSortBean contact : contactsData.filteredContacts) {
                    if (contact.id.equals(bean.id)) {
                        // Returning here likewise ends iteration right after the list is modified.
                        contactsData.filteredContacts.remove(contact);
                        return;
                    }
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.im_fragment_friend_item, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder contactViewHolder = (ContactViewHolder)holder;
        contactViewHolder.bind(position);

    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView avatar;
        private TextView nameView;
        private TextView catalogView;
        private View cutLine;
        private View rootView;

        public ContactViewHolder(View view) {
            super(view);
            this.rootView = view;
            checkBox = view.findViewById(R.id.item_cb_invite);
            avatar = view.findViewById(R.id.item_iv_user_avatar);
            catalogView = view.findViewById(R.id.friend_catalog);
            nameView = view.findViewById(R.id.item_tv_username);
            cutLine = view.findViewById(R.id.item_cut_line);
        }

        public void bind( int position) {


            final ContactsSortBean contact = contactsData.allContacts.get(position);
            ImageLoader.loadCrossFade(context,contact.contactsIcon,avatar);
            nameView.setText(contact.name);

            final int sector = getSectionForPosition(position);
            // Header only on the first row of its letter: for A, A, B, row 1 maps to section 'A',
            // whose first row is 0, so its header is hidden while rows 0 and 2 show theirs.
            if (position == getPositionForSection(sector)) {
                catalogView.setVisibility(View.VISIBLE);
                catalogView.setText(contact.sortLetters);
            } else {
                catalogView.setVisibility(View.GONE);
                cutLine.setVisibility(View.VISIBLE);
            }

            //显示分割线
            RelativeLayout.LayoutParams cutLineParams = (RelativeLayout.LayoutParams)cutLine.getLayoutParams();
            if (mode == 1) {
                checkBox.setVisibility(View.GONE);
                // The divider's left margin is 50 dp when there is no checkbox and 40 dp when
                // there is one.
                cutLineParams.leftMargin = ScreenUtils.dpToPx(50.0F);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(contact.mIsSelect);
                cutLineParams.leftMargin = ScreenUtils.dpToPx(40.0F);
            }
            cutLine.setLayoutParams(cutLineParams);

            // The checkbox ignores taps, so the row's click listener alone drives selection and
            // the box only mirrors mIsSelect.
            checkBox.setClickable(false);
            rootView.setClickable(true);
            checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ignore_checkbox),
                    null, null, null);

            // A new listener is attached on every bind, replacing the one from the view's previous
            // contact, so a tap acts on the contact bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        // contact.id must parse as a decimal long or parseLong throws
                        // NumberFormatException, and context must be a BaseActivity for the cast.
                        ChatActivity.startChat((BaseActivity) context,Long.parseLong(contact.id),contact.name,contact.contactsIcon);
                    } else {
                        boolean isCheck = checkBox.isChecked();

                        // Unticking also drops the contact from the search and filtered lists
                        // through removeContact; ticking adds it to neither.
                        if (isCheck) {
                            removeContact(contact);
                        }

                        // Flag and checkbox are flipped directly, so the row updates without a
                        // rebind before the listener is told.
                        contact.mIsSelect = !isCheck;
                        checkBox.setChecked(!isCheck);

                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contactsData.allContacts.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes whenever rows shift.
        return position;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

}
