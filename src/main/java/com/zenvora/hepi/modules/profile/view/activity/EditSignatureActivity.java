/*
 * Screen for editing the signed-in user's signature. It follows the same steps as the nickname
 * editor: bind the views, prepare the title bar, attach the presenter, read the current signature
 * from UserSession and add the text watcher before loading that value. Input is not filtered while
 * typing. The text is cleaned only on save, by trimming it and folding each line break plus any
 * whitespace after it into one newline. saveSignature stores the value in the session, posts a bus
 * event and finishes.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.presenter.profile.EditSignaturePresenter;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

public class EditSignatureActivity extends BaseActivity {

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    EditText editEtSignature;
    TextView editTvLength;


    private Context context;

    private EditSignaturePresenter presenter;
    /**
     * The watcher compares the edited text with this value to decide whether save is enabled.
     */
    private String originalSignature;

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                // Save goes ahead only while presenter exists and the network is connected;
                // otherwise a toast is shown and nothing is sent.
                case R.id.white_tv_right_text:
                    if (presenter != null) {
                        if (!NetworkMonitor.getInstance().isConnected()) {
                            ToastUtils.show(context.getString(R.string.s_no_available_network));
                            return;
                        }
                        // A line break followed by whitespace, including further blank lines, is
                        // folded into one newline. For example "hi\n  \n there" becomes
                        // "hi\nthere".
                        String signature = editEtSignature.getText().toString().trim().replaceAll("(\n|\r\n)\\s+", "\n");
                        KeyboardUtils.hideKeyboard(editEtSignature);
                        presenter.updateSignature(signature);
                    }
                    break;
            }
        }
    };


    private void setupTitleBar() {
        whiteTvTitle.setText(getString(R.string.activity_edit_signature_title));
        whiteTvRightText.setText(getString(R.string.activity_edit_nickname_save));
        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
        whiteTvRightText.setVisibility(View.VISIBLE);
        // Save starts disabled until the watcher sees non-empty text that differs from
        // originalSignature.
        whiteTvRightText.setClickable(false);
    }

    private void bindClickListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        whiteTvRightText.setOnClickListener(clickListener);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_signature);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        bindClickListeners();
    }

    @Override
    public void onRelease() {
        KeyboardUtils.hideKeyboard(this);
        if (editEtSignature != null) {
            editEtSignature = null;
        }
    }

    @Override
    public void initData() {
        setupTitleBar();
        presenter = new EditSignaturePresenter();
        presenter.attach(this);
        // This assumes the session already holds user info with a user object; a missing part
        // throws here.
        originalSignature = UserSession.getInstance().getUserInfo().getData().getUser().getSignature();
        editEtSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the nickname screen, this callback has no null check on the edit field.
                int length = editEtSignature.getText().toString().length();
                editTvLength.setText(getString(R.string.activity_edit_signature_length, length));
                if (length > 0) {
                    if (!originalSignature.equals(editEtSignature.getText().toString())) {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color));
                        whiteTvRightText.setClickable(true);
                    } else {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
                        whiteTvRightText.setClickable(false);
                    }
                    // Exactly 50 characters turns the counter red, and any other non-zero length
                    // keeps it in the normal colour.
                    if (length == 50) {
                        editTvLength.setTextColor(getResources().getColor(R.color.psts_red_hint));
                    } else {
                        editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    }
                } else {
                    editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
                    whiteTvRightText.setClickable(false);
                }
            }
        });
        // This runs the watcher once, so the counter shows the starting length and save stays
        // disabled, since the text equals the original.
        editEtSignature.setText(originalSignature);
        // The cursor is placed at the end for any non-empty signature, with no upper bound on its
        // length.
        if (!TextUtils.isEmpty(originalSignature)) {
            editEtSignature.setSelection(originalSignature.length());
        }
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, EditSignatureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Updates the cached user object, stores the whole user info back into the session as JSON,
     * posts event code 33 carrying the signature, and finishes.
     */
    public void saveSignature(String signature) {
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.getData().getUser().setSignature(signature);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
        RxBusUtils.post2(new BusEvent(33, signature));
        finish();
    }

}
