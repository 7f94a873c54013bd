/*
 * Searches the host's contact holder as the user types and lists the matches. Each text change
 * either clears the results when the input is empty or calls filterContacts. That method narrows
 * the previous matches when the new keyword extends the last one, and otherwise rescans the
 * holder's full lists. matchedContacts and matchedGroups are handed to the result adapter and
 * refilled in place, after which the adapter is told to update. Invite toggles on a result are
 * forwarded to the registered SearchResultListener.
 */
package com.zenvora.hepi.contacts.friends.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.contacts.ContactsFilter;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.modules.im.adapter.ContactsSearchAdapter;
import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.modules.im.view.activity.ContactsActivity;
import com.zenvora.hepi.utils.rx.RxExecutor;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

public class FriendSearchFragment extends BaseFragment {
    private ImageView clearButton;
    private EditText searchInput;
    private ContactsFilter pinyinParser;
    private RecyclerView resultList;
    private ContactsSearchAdapter resultAdapter;
    private ContactsSortHolder friendsData;
    private String lastKeyword;	//	用户输入的最后一个搜索关键字。
    private ArrayList<ContactsSortBean> matchedContacts;
    private ArrayList<ContactsSortBean> matchedGroups;
    private ArrayList<ContactsSortBean> filteredContacts;//过滤完的结果
    private ArrayList<ContactsSortBean> filteredGroups;//过滤完的结果
    /**
     * Receives the invite toggles from the result list; it may stay null, and then toggles go
     * nowhere.
     */
    private SearchResultListener resultListener;

    private void setupListeners(){
        // Starting empty means the first keyword always extends it, and with no previous matches
        // the first search scans the whole holder.
        lastKeyword = "";

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides this button and
                // clears the results.
                searchInput.setText("");
                clearResults();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchInput.getText().toString();
                // An empty input clears the results rather than searching, because filterContacts
                // does nothing for an empty keyword.
                if(key.equals("")){
                    clearButton.setVisibility(View.INVISIBLE);
                    clearResults();
                }else{
                    clearButton.setVisibility(View.VISIBLE);
                    filterContacts(key);
                }
            }
        });

    }

    @Override
    protected void setupViews() {
        RxExecutor.postDelayed(1, 100, new Runnable() {
            @Override public void run() {
                KeyboardUtils.showKeyboard(searchInput);
            }
        });
    }

    /**
     * Emptying both match lists makes the next filterContacts call rescan the whole holder, even
     * though lastKeyword is left unchanged. The adapter check allows a call before the views
     * exist.
     */
    public void clearResults(){
        matchedContacts.clear();
        matchedGroups.clear();

        if(resultAdapter != null)
            resultAdapter.clear();
    }

    private void initViews(View view){
        // The lists are created only once, so when the view is rebuilt the new adapter receives
        // the same list objects.
        if(matchedContacts == null)
            matchedContacts = new ArrayList<ContactsSortBean>();
        if(matchedGroups == null)
            matchedGroups = new ArrayList<ContactsSortBean>();


        searchInput = view.findViewById(R.id.im_et_search);
        clearButton = view.findViewById(R.id.im_iv_clear_search);
        resultList = view.findViewById(R.id.rv_search);
        // The input takes focus here so the keyboard shown from setupViews opens on it.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();


        // 设置布局管理器
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        resultList.setLayoutManager(layoutManager);

        // The adapter gets references to the match lists. filterContacts clears and refills these
        // same objects instead of replacing them, so the adapter sees every new result.
        resultAdapter = new ContactsSearchAdapter(context,friendsData,matchedContacts,matchedGroups);
        resultAdapter.setOnInviteListener(new ContactsSearchAdapter.OnInviteListener() {
            @Override
            public void onInviteChanged(boolean selected, ContactsSortBean bean) {
                if(resultListener != null){
                    resultListener.onResultClick(selected,bean);
                }
            }
        });
        resultList.setAdapter(resultAdapter);

        pinyinParser = new ContactsFilter();
        // This runs last because the listeners use the input, the button, the adapter and the
        // parser set up above.
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // friendsData is set only when the host is a ContactsActivity; otherwise it stays null and
        // the holder is never searched.
        if(!isContextGone() && context != null && getActivity() instanceof ContactsActivity){
            friendsData = ((ContactsActivity)getActivity()).getContactsModel();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchView = inflater.inflate(R.layout.im_view_search, container, false);
        initViews(searchView);

        return searchView;
    }

    /**
     * Incremental search. When the keyword extends the previous one, only the previous matches are
     * rescanned. For example, "ab" then "abc" filters the "ab" hits. Otherwise, as with "abc" then
     * "ab" or "abd", the holder is searched again from the start.
     */
    public void filterContacts(String keyword){
        if(!TextUtils.isEmpty(keyword)){
            // A keyword that does not extend the last one drops the old matches. For example, "ab"
            // followed by "b" or "abd" forces a full rescan.
            if(!keyword.startsWith(lastKeyword)){
                matchedContacts.clear();
                matchedGroups.clear();
            }

            // The filtered lists are computed from the matches first; the matches are then cleared
            // and the results are copied back in. If the last search found nothing, for example
            // "abx", then "abxy" scans the whole holder again.
            if(matchedContacts.size() > 0 || matchedGroups.size() > 0){
                filteredContacts = pinyinParser.filterContacts(keyword,matchedContacts);
                filteredGroups = pinyinParser.filterByCountry(keyword,matchedGroups);
                matchedContacts.clear();
                matchedGroups.clear();
            }else{
                if(friendsData != null){
                    // A full scan takes contacts from allContacts and groups from sortedContacts.
                    filteredContacts = pinyinParser.filterContacts(keyword,friendsData.allContacts);
                    filteredGroups = pinyinParser.filterByCountry(keyword,friendsData.sortedContacts);
                }
            }

            matchedContacts.addAll(filteredContacts);
            matchedGroups.addAll(filteredGroups);

            // This is updated only after a non-empty search, so the next keyword is compared with
            // the last keyword that was actually searched.
            lastKeyword = keyword;
            if(resultAdapter != null)
                resultAdapter.updateData();
        }
    }

    public void setSearchResultListener(SearchResultListener listener){
        resultListener = listener;
    }

    public interface SearchResultListener{
        void onResultClick(boolean selected, ContactsSortBean bean);
    }
}
