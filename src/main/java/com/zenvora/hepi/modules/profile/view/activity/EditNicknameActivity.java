/*
 * Screen for editing the signed-in user's nickname. initView sets the layout, binds the views and
 * wires the click listener. initData then prepares the title bar, attaches the presenter and reads
 * the current nickname from UserSession. It adds the text watcher before loading that nickname
 * into the field, so the first setText already fills in the length label and the save-button
 * state. Saving checks the network, trims the text, hides the keyboard and hands the value to the
 * presenter. saveNickname writes the new name into the session, posts a bus event and closes the
 * screen.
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
import com.zenvora.hepi.presenter.profile.EditNicknamePresenter;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditNicknameActivity extends BaseActivity {

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    EditText editEtNickname;
    ImageView editIvClean;
    TextView editTvLength;


    private Context context;

    private EditNicknamePresenter presenter;
    /**
     * Used to compare against the edited text; save is enabled only when the trimmed-free edit
     * differs from this value.
     */
    private String originalNickname;

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                // Save clicks do nothing until presenter has been created in initData, and they
                // stop after onRelease clears it.
                case R.id.white_tv_right_text:
                    if (presenter != null) {
                        if (!NetworkMonitor.getInstance().isConnected()) {
                            ToastUtils.show(context.getString(R.string.s_no_available_network));
                            return;
                        }
                        // The text is trimmed here, while the watcher also trims after filtering.
                        String nickName = editEtNickname.getText().toString().trim();
                        KeyboardUtils.hideKeyboard(editEtNickname);
                        presenter.updateNickname(nickName);
                    }
                    break;
                case R.id.edit_iv_clean:
                    editEtNickname.setText("");
                    break;
            }
        }
    };

    private void setupTitleBar() {
        whiteTvTitle.setText(getString(R.string.activity_edit_name_title));
        whiteTvRightText.setText(getString(R.string.activity_edit_nickname_save));
        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
        // Save starts disabled; the watcher makes it clickable only for non-empty text that
        // differs from originalNickname.
        whiteTvRightText.setClickable(false);
        whiteTvRightText.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        editIvClean.setOnClickListener(clickListener);
        whiteTvRightText.setOnClickListener(clickListener);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_edit_nickname);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        bindClickListeners();
    }

    @Override
    public void onRelease() {
        KeyboardUtils.hideKeyboard(this);
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        // Both watcher callbacks return early once this field is null, so text events that arrive
        // after release do nothing.
        if (editEtNickname != null) {
            editEtNickname = null;
        }
        context = null;
    }

    @Override
    public void initData() {
        setupTitleBar();
        presenter = new EditNicknamePresenter();
        presenter.attach(this);
        // This assumes the session already holds user info with a user object; a missing part
        // throws here.
        originalNickname = UserSession.getInstance().getUserInfo().getData().getUser().getNickname();
        editEtNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set to null by onRelease, which this check guards against.
                if (editEtNickname == null) return;
                String content = editEtNickname.getText().toString();
                String limit = "[^\\u4e00-\\u9fa5a-zA-Z0-9_]";
                Pattern pattern = Pattern.compile(limit);
                Matcher matcher = pattern.matcher(content);
                String newStr = matcher.replaceAll("").trim();
                if (!content.equals(newStr)) {
                    // Calling setText here re-enters the watcher. On that pass the text is already
                    // filtered, so content equals newStr and the recursion stops. The cursor is
                    // then moved to the end.
                    editEtNickname.setText(newStr);
                    editEtNickname.setSelection(newStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editEtNickname == null) return;
                int length = editEtNickname.getText().toString().length();
                editTvLength.setText(getString(R.string.activity_edit_nickname_length, length));
                if (length > 0) {
                    editIvClean.setVisibility(View.VISIBLE);
                    // With original "Tom", the text "Tom" keeps save greyed and unclickable, while
                    // "Tom2" enables it.
                    if (!originalNickname.equals(editEtNickname.getText().toString())) {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color));
                        whiteTvRightText.setClickable(true);
                    } else {
                        whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
                        whiteTvRightText.setClickable(false);
                    }
                    // Exactly 10 characters turns the counter red, and any other non-zero length
                    // keeps it in the normal colour.
                    if (length == 10) {
                        editTvLength.setTextColor(getResources().getColor(R.color.psts_red_hint));
                    } else {
                        editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    }
                } else {
                    editIvClean.setVisibility(View.GONE);
                    editTvLength.setTextColor(getResources().getColor(R.color.second_black));
                    whiteTvRightText.setTextColor(getResources().getColor(R.color.psts_indicator_color_p));
                    whiteTvRightText.setClickable(false);
                }
            }
        });
        // This triggers the watcher registered above, which draws the counter and disables save,
        // since the text equals the original.
        editEtNickname.setText(originalNickname);
        try {
            // 避免selection值超出范围而抛出IndexOutOfBoundsException
            if (!TextUtils.isEmpty(originalNickname) && originalNickname.length() <= 10) {
                editEtNickname.setSelection(originalNickname.length());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the screen with no extras; the current nickname is read from UserSession instead.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Updates the cached user object, stores the whole user info back into the session as JSON,
     * posts event code 32 carrying the new name, and finishes.
     */
    public void saveNickname(String nickanme) {
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.getData().getUser().setNickname(nickanme);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
        RxBusUtils.post2(new BusEvent(32, nickanme));
        finish();
    }

}
