/*
 * Shows the signed-in user's numeric id and a partly masked phone number on an account screen with
 * a back arrow. initView inflates the layout, binds the view fields and installs the back
 * listener. initData then reads the current user from UserSession and fills the two text views, so
 * it depends on initView having bound them first.
 */
package com.zenvora.hepi.modules.setting.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;

public class AccountActivity extends BaseActivity {
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    RelativeLayout rlTitle;
    TextView accountTvId;
    RelativeLayout accountRlId;
    TextView accountTvPhone;
    RelativeLayout accountRlPhone;

    private void initTitle() {
        whiteTvTitle.setText(getString(R.string.activity_account_title));
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_account);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        // Binding must follow setContentView, because the fields are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);
        initTitle();
        whiteIvBack.setOnClickListener(backClickListener);
    }

    DebouncedClickListener backClickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View view) {
            // Only the back arrow's id is handled; a click on any other view using this listener
            // does nothing.
            switch (view.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void initData() {
        MyUserInfo.DataBean.UserBean userBean = UserSession.getInstance().getUserInfo().getData().getUser();
        accountTvId.setText(String.valueOf(userBean.getUid()));

        String phone = UserSession.getInstance().getUserInfo().getData().getUsername();
        // Only an 11-character username is masked, with characters 3 to 6 replaced by stars: for
        // example, 13812345678 shows as 138****5678. An empty value or any other length leaves the
        // text view as the layout defines it.
        if(!TextUtils.isEmpty(phone) && phone.length() == 11){
            String star_phone = phone.substring(0,3)+"****"+phone.substring(7);
            accountTvPhone.setText(star_phone);
        }
    }

    @Override
    public void onRelease() {

    }
}
