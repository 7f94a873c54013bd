/*
 * Loads the current user's contacts from the database, turns each one into a sortable entry with a
 * spelling and an index letter, and shows them in an indexed list with a letter side bar.
 * setupViews starts the load with a callback that hops to the main thread through messageHandler.
 * There it refills the holder shared with ContactsActivity, sorts it and sends message 1001, which
 * makes the adapter refresh. When the holder ends up empty, an EmptyFriendsFragment is added over
 * the content and the host is asked to refresh its contacts. Selection changes in the adapter are
 * forwarded to ContactSelectedListener.
 */
package com.zenvora.hepi.contacts.friends.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.contacts.ContactsFilter;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.contacts.SortComparator;
import com.zenvora.hepi.modules.im.adapter.ContactsIndexAdapter;
import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.ContactsDBHelper;
import com.zenvora.hepi.modules.im.database.bean.Contacts;
import com.zenvora.hepi.modules.im.view.activity.ContactsActivity;
import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.country.CountryManager;
import com.zenvora.hepi.widget.country.SideBar;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class FriendsListFragment extends BaseFragment  {
    private SortComparator pinyinComparator;
    private CountryManager pinyinParser;
    private ContactsSortHolder contactsList;//联系人列表
    private RecyclerView recyclerView;
    private ContactsFilter contactsFilter;
    private ContactsIndexAdapter contactsAdapter;
    private SideBar sideBar;
    private DBHandler messageHandler;
    private ContactSelectedListener selectedListener;
    private EmptyFriendsFragment emptyFragment;
    /**
     * Created once and reused by later setupViews calls; it is dropped in onDestroy.
     */
    private BaseDBHelper.helpCallback loadCallback;

    private void refreshParentActivity(){
        // Only a ContactsActivity host is asked to refresh; for any other host, this does nothing.
        if(getActivity() != null && getActivity() instanceof ContactsActivity){
            ((ContactsActivity)getActivity()).refreshContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadCallback = null;
        // A null token removes every pending runnable and message, so no show() or adapter refresh
        // runs after destroy.
        if(messageHandler != null){
            messageHandler.removeCallbacksAndMessages((Object)null);
        }
    }

    @Override
    protected void setupViews() {
        // Reusing the existing callback means repeated setupViews calls start new loads without
        // building new callbacks.
        if(loadCallback == null){
            loadCallback = new BaseDBHelper.helpCallback() {
                @Override
                public void loadSuccess(final List list) {
                    // The load ends on the database thread; the rows and the views change on the main thread.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The rows can arrive after the fragment is detached, and then the
                            // result is dropped rather than shown.
                            if(FriendsListFragment.this.isAdded()){
                                show(list);
                            }
                        }
                    });
                }

                private void show(List list) {
                    // A null or empty result leaves the holder's entries untouched. Only the
                    // empty-state check below runs.
                    if(list != null && list.size() > 0){
                        contactsList.allContacts.clear();
                        for(int i = 0; i < list.size(); i++){
                            Contacts contacts = (Contacts)list.get(i);
                            String chineseSpell = pinyinParser.getSpelling(contacts.getName());
                            ContactsSortBean sortBean = new ContactsSortBean(contacts.getName(),"" + contacts.getContactID(),chineseSpell);
                            // The index letter comes from the spelling, and falls back to the raw
                            // name when the spelling gives none.
                            String sortString = contactsFilter.getSortLetter(chineseSpell);
                            if(sortString == null)
                                sortString = contactsFilter.getSortLetter(contacts.getName());
                            sortBean.sortLetters = sortString;
                            sortBean.contactsIcon = contacts.getAvatar();
                            contactsList.allContacts.add(sortBean);
                        }
                        ContactsDBHelper.getInstance().clearCache();

                        // The list is sorted once, after every row has been added and before the
                        // refresh message is sent.
                        Collections.sort(contactsList.allContacts,pinyinComparator);

                        if(messageHandler != null){
                            // Message 1001 is handled by the callback in initViews, which calls
                            // contactsAdapter.refresh().
                            messageHandler.sendEmptyMessage(1001);
                        }
                    }

                    // This is true only when the holder is empty afterwards. A load that returns
                    // nothing while the holder still has old entries does not show the empty
                    // state.
                    if(contactsList.allContacts != null && contactsList.allContacts.size() <= 0){
                        if(emptyFragment == null){
                            emptyFragment = new EmptyFriendsFragment();
                        }

                        // The added check keeps repeated loads from stacking a second empty
                        // fragment.
                        if(!emptyFragment.isAdded()){
                            FragmentTransaction fragmentLayout = getChildFragmentManager().beginTransaction();
                            fragmentLayout.add(R.id.fl_content, emptyFragment);
                            fragmentLayout.commit();
                        }
                        refreshParentActivity();
                    }
                }
            };
        }

        ContactsDBHelper.getInstance().loadContacts("" + UserSession.getInstance().getUid2(),loadCallback);
    }

    private void initViews(View view){
        recyclerView = view.findViewById(R.id.rv_firends);
        sideBar = view.findViewById(R.id.friend_sidebar);
        TextView dialog = view.findViewById(R.id.tv_search_friends_list_title);

        pinyinComparator = new SortComparator();

        contactsFilter = new ContactsFilter();
        pinyinParser = new CountryManager();

        // 设置布局管理器
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads contactsList, which onCreate sets only when the host is ContactsActivity.
        contactsAdapter = new ContactsIndexAdapter(context,contactsList);
        contactsAdapter.setOnSelectionChangedListener(new ContactsIndexAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                if(selectedListener != null){
                    selectedListener.onContactSelected();
                }
            }
        });

        recyclerView.setAdapter(contactsAdapter);

        setupSideBar();

        // The handler runs on the main looper. Returning false from the callback lets the
        // handler's own handleMessage run as well.
        messageHandler = new DBHandler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 1001:
                        {
                            contactsAdapter.refresh();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void setupSideBar(){
        // 设置右侧字母栏滑动监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // 根据字母Index找到对应联系人，滑动列表到该位置。
                int position = contactsAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // contactsList is set only for a ContactsActivity host; the adapter built in initViews
        // receives whatever value it has.
        if(!isContextGone() && context != null && getActivity() instanceof ContactsActivity){
            contactsList = ((ContactsActivity)getActivity()).getContactsModel();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchView = inflater.inflate(R.layout.im_view_search_friends, container, false);
        initViews(searchView);
        return searchView;
    }

    public void setSelectedListener(ContactSelectedListener listener){
        selectedListener = listener;
    }

    public interface ContactSelectedListener{
        void onContactSelected();
    }

}
