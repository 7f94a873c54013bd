package com.zenvora.hepi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.util.UserSession;

/**
 * Opens the hapiapp:// links PushUriHelper builds: hapiapp://h5?url= a web page,
 * hapiapp://im?uid=&name=&avatar=&isGroup= a chat (after login, which returns here), anything else
 * the main screen. It closes once the target is open.
 */
public class SchemeActivity extends BaseActivity {

    private boolean waitingForLogin;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the login screen a chat link needed.
        if (waitingForLogin && !TextUtils.isEmpty(UserSession.getInstance().getToken2())) {
            open();
        }
    }

    private void open() {
        waitingForLogin = false;
        Uri uri = getIntent().getData();
        String host = uri == null ? null : uri.getHost();
        if ("h5".equals(host)) {
            H5Activity.launch(this, uri.getQueryParameter("url"), "");
        } else if ("im".equals(host) && !Boolean.parseBoolean(uri.getQueryParameter("isGroup"))) {
            if (!SessionManager.isLoggedIn()) {
                waitingForLogin = true;
                return;
            }
            ChatActivity.startChat(this, Long.parseLong(uri.getQueryParameter("uid")),
                    uri.getQueryParameter("name"), uri.getQueryParameter("avatar"));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onRelease() {
    }
}
