/*
 * Hosts the contacts screen: a FriendsTabFragment fills the content container, and a
 * FriendSearchFragment can be pushed over it and popped off again. initView sets the layout and
 * finds the title views. initData then builds the ContactsSortHolder, wires the title bar from
 * those views and adds the friends fragment, so the views must be found first. pushChatFragment
 * hides the friends fragment and adds a fresh search fragment, and popChatFragment removes it and
 * shows the friends fragment again. The back key and the back icon share one rule: pop the search
 * fragment when present, otherwise finish.
 */
package com.zenvora.hepi.modules.im.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.contacts.friends.ui.FriendSearchFragment;
import com.zenvora.hepi.contacts.friends.ui.FriendsTabFragment;
import com.zenvora.hepi.contacts.ContactsSortHolder;
import com.zenvora.hepi.modules.im.bean.ContactsSortBean;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

public class ContactsActivity extends BaseActivity {

    /**
     * Shared holder handed to fragments through getContactsModel. It is created in initData, then
     * reset and dropped in onDestroy.
     */
    private ContactsSortHolder mContactsModel;

    private ImageView mBackIcon;
    private TextView  mTitleView;

    private FriendsTabFragment mContactsFragment;
    /**
     * Non-null only while a search fragment is pushed. popChatFragment clears it, and that is what
     * both back handlers test.
     */
    private FriendSearchFragment mChatFragment;

    @Override
    public void onRelease() {

    }

    private void initContactsModel() {
        mContactsModel = new ContactsSortHolder();
        mContactsModel.mode = 1;
    }

    private void initContactsFragment() {
        mContactsFragment = new FriendsTabFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever already sits in im_fl_content, so the friends fragment is the
        // only one in the container after initData.
        transaction.replace(R.id.im_fl_content, mContactsFragment);
        transaction.commit();
    }


    private void initTitleBar() {
        mTitleView.setText(R.string.str_im_contacts_title);
        mBackIcon.setVisibility(View.VISIBLE);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back rule as onKeyDown: pop the search fragment when one exists and isAdded()
                // holds, otherwise finish.
                if (null != mChatFragment && mChatFragment.isAdded()) {
                    popChatFragment();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_im_contact);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);

        mBackIcon = findViewById(R.id.white_iv_back);
        mTitleView = findViewById(R.id.white_tv_title);
    }

    /**
     * Returns null before initData has run and after onDestroy.
     */
    public ContactsSortHolder getContactsModel() {
        return mContactsModel;
    }

    /**
     * Only hides the friends fragment's search bar; does nothing if that fragment was never
     * created.
     */
    public void refreshContacts() {
        if (null != mContactsFragment) {
            mContactsFragment.hideSearchBar();
        }
    }

    /**
     * Expects mChatFragment to hold the pushed search fragment; both back handlers check this
     * before calling.
     */
    public void popChatFragment() {
        // The keyboard is hidden before the swap so it does not stay open over the friends list.
        KeyboardUtils.hideKeyboard(this);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        trans.remove(mChatFragment);
        // Cleared at once rather than after the transaction runs, so a back press right after this
        // finishes the activity instead of popping again.
        mChatFragment = null;
        if (null != mContactsFragment) {
            trans.show(mContactsFragment);
        }
        trans.commit();
    }

    /**
     * A new search fragment is built on every push, so no search state carries over from an
     * earlier one.
     */
    public void pushChatFragment() {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        mChatFragment = new FriendSearchFragment();
        mChatFragment.setSearchResultListener(new FriendSearchFragment.SearchResultListener() {
            @Override
            public void onResultClick(boolean selected, ContactsSortBean bean) {
                // A result picked in an invite mode is marked in the friends list, shown again.
                bean.mIsSelect = selected;
                popChatFragment();
            }
        });
        if (null != mContactsFragment) {
            // hide rather than remove keeps the friends fragment and its list state, so pop can
            // simply show it again.
            trans.hide(mContactsFragment);
        }
        trans.add(R.id.im_fl_content, mChatFragment);
        trans.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mContactsModel) {
            mContactsModel.reset();
            mContactsModel = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the base class never sees that key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mChatFragment && mChatFragment.isAdded()) {
                popChatFragment();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        initContactsModel();
        initTitleBar();
        initContactsFragment();
    }

    /**
     * Launches the screen with no extras; all setup happens in initView and initData.
     */
    static public void start(BaseActivity context) {
        Intent intent = new Intent(context, ContactsActivity.class);
        context.startActivity(intent);
    }

}
