/*
 * Hosts the friend list in a one-page pager with its tab strip hidden, together with a search bar
 * and an invite summary. The contact holder taken from ContactsActivity in onCreate drives the
 * invite area: mode 1 hides it, mode 3 uses the group-member wording, and other modes use the
 * friend wording. The wording shows the size of searchResults. The pager adapter lazily creates a
 * single FriendsListFragment whose selection listener rewrites that count after each change.
 * Tapping the search bar calls the activity's pushChatFragment.
 */
package com.zenvora.hepi.contacts.friends.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.modules.im.view.activity.ContactsActivity;
import com.zenvora.hepi.widget.CustomViewPager;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;
import com.zenvora.hepi.widget.psts.TabStyle;

public class FriendsTabFragment extends BaseFragment {
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FriendsTabPagerAdapter pagerAdapter = null;
    /**
     * Holds the tab type codes. getItem maps type 0 to the friend list, and the page count and
     * offscreen limit come from the array's length.
     */
    private int tabTypes[];
    private FriendsListFragment friendsFragment;
    private RelativeLayout searchBar;
    private ContactsSortHolder contactsData;
    private RelativeLayout inviteLayout;
    private TextView inviteText;

    private void initTabTypes(){
        tabTypes = new int[1];
        tabTypes[0] = 0;
    }

    private void setupViewPager() {
        // Returns early when the views have not been inflated yet.
        if (viewPager == null || tabStrip == null) return;

        // The adapter is created once and kept across later calls, and set on each new pager.
        if (pagerAdapter == null) {
            pagerAdapter = new FriendsTabPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so every page is kept alive.
        viewPager.setOffscreenPageLimit(tabTypes.length);
        tabStrip.setViewPager(viewPager);

        if(viewPager != null){
            tabStrip.selectTab(0);
            // The strip is hidden because there is only one page to choose from.
            tabStrip.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
            viewPager.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setupViews() {
        // The tab types must exist before the pager is set up, because the adapter's count and the
        // offscreen limit read tabTypes.
        initTabTypes();
        setupViewPager();

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof ContactsActivity){
                    ((ContactsActivity)getActivity()).pushChatFragment();//打开搜索界面
                }
            }
        });
    }

    /**
     * The null check lets this be called before createView has found the bar.
     */
    public void hideSearchBar(){
        if(searchBar != null){
            searchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView reads contactsData.mode, so this fragment relies on a ContactsActivity host.
        if(getActivity() instanceof ContactsActivity){
            contactsData = ((ContactsActivity)getActivity()).getContactsModel();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_contact,container,false);
        tabStrip = view.findViewById(R.id.im_tab);
        viewPager = view.findViewById(R.id.im_vp_main);
        searchBar = view.findViewById(R.id.im_rl_search);
        inviteText = view.findViewById(R.id.tv_invite);
        inviteLayout = view.findViewById(R.id.rl_invite);

        if(contactsData.mode == 1){
            inviteText.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        }else{
            inviteText.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.VISIBLE);
            // The count is formatted as a string, so three selected entries pass "3" to the
            // resource. When searchResults is null, the text is left unset.
            if(contactsData.searchResults != null){
                if(contactsData.mode == 3)
                    inviteText.setText(getString(R.string.str_im_group_member_invite,"" + contactsData.searchResults.size()));
                else
                    inviteText.setText(getString(R.string.str_im_view_friend_invite,"" + contactsData.searchResults.size()));
            }
        }
        return view;
    }

    private class FriendsTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        public FriendsTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTypes.length;
        }

        @Override
        public String getPageTitle(int position) {
            // Position 1 has a group title, but getCount returns 1, so only position 0 is
            // requested.
            switch(position){
                case 0:
                    return FriendsTabFragment.this.getString(R.string.str_im_tab_friend_title);
                case 1: return FriendsTabFragment.this.getString(R.string.str_im_tab_group_title);
            }

            return "";
        }


        @Override
        public String getTitle(int position) {
            return getPageTitle(position);
        }

        @Override
        public TabStyle getMargins2(int position) {
            return null;
        }

        @Override
        public int getNormalIcon(int position) {
            return 0;
        }

        @Override
        public int getSelectedIcon(int position) {
            return 0;
        }

        @Override
        public int getIconRule(int position) {
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions out of range and tab type codes other than 0 return null.
            if (position >= 0 && position < tabTypes.length) {
                switch (tabTypes[position]) {
                    case 0:
                    {
                        // Caching the fragment means the pager always gets the same instance and
                        // its listener is registered once.
                        if (friendsFragment == null) {
                            friendsFragment = new FriendsListFragment();
                            friendsFragment.setSelectedListener(new FriendsListFragment.ContactSelectedListener() {
                                @Override
                                public void onContactSelected() {
                                    if(contactsData.mode == 3)
                                        inviteText.setText(FriendsTabFragment.this.getString(R.string.str_im_group_member_invite,"" + contactsData.searchResults.size()));
                                    else
                                        inviteText.setText(FriendsTabFragment.this.getString(R.string.str_im_view_friend_invite,"" + contactsData.searchResults.size()));
                                }
                            });
                        }
                        return friendsFragment;
                    }
                }
            }
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the pager treat each page as changed on
            // notifyDataSetChanged and ask for it again.
            return POSITION_NONE;
        }
    }
}
