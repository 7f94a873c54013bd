/*
 * Shows a web page with no title bar, hosting an H5WebFragment the same way H5Activity does but
 * carrying only a URL. launch checks the network, adds H5Urls.appendParams parameters and passes
 * the URL in an "extra" bundle, which initView reads before adding the fragment; later intents,
 * results and back presses go to that fragment while it is set.
 */
package com.zenvora.hepi.modules.h5.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;

public class H5NoTitleActivity extends BaseActivity {

    FrameLayout flFragment;
    private H5WebFragment webFragment;
    private String url;
    public boolean canBack = true;


    public static void launch(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtils.show(context.getString(R.string.s_no_available_network));
                return;
            }
            // Only allowed hosts get the token and signature; other URLs pass through unchanged.
            String link = H5Urls.appendParams(context, url);
            Intent intent = new Intent(context, H5NoTitleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mH5Url", link);
            bundle.putBoolean("mCanBack", true);
            intent.putExtra("extra", bundle);
            context.startActivity(intent);
            ScreenUtils.overrideActivityTransition(context, true);
        }
    }

    private void readArguments(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("extra");
            if (bundle != null) {
                url = bundle.getString("mH5Url");
            }
        }
    }

    @Override
    public void initView() {
        super.setContentView(R.layout.activity_h5_notitle);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);

        ButterKnife.bind(this);

        // Must run after setContentView and before the fragment is built, since the fragment's
        // mH5Url is taken from url.
        readArguments(getIntent());


        webFragment = new H5WebFragment();
        Bundle data = new Bundle();
        data.putBoolean("mCanBack", canBack);
        data.putString("mH5Url", url);
        webFragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, webFragment);
        fragmentTransaction.commit();

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRelease() {
        // Cleared so the forwarding methods below skip the fragment after release.
        webFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the page history first; only when the fragment cannot go back does the
        // activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null && webFragment.canGoBack()) {
            webFragment.handleBackKey(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent has no extra bundle, url keeps its old value and that is handed to the
        // fragment again.
        readArguments(intent);
        if (webFragment != null) {
            webFragment.setCanBack(canBack);
            webFragment.setUrl(url);
        }
    }

    @Override
    public void closeH5() {
        super.closeH5();
        finish();
    }
}
