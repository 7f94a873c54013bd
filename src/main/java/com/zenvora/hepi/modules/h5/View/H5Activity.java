/*
 * Shows a web page under a title bar by hosting an H5WebFragment. launch checks the network, adds
 * the query parameters from H5Urls.appendParams and packs the URL and title into an "extra"
 * bundle; initView reads that bundle, sets the title and adds the fragment with the URL. Later
 * intents reaching the running activity update the same fragment, and result and back-key events
 * are forwarded to it while it is set.
 */
package com.zenvora.hepi.modules.h5.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.modules.share.view.dialog.ShareDialog;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;

/**
 * 带标题的H5页面
 */
public class H5Activity extends BaseActivity {

    /**
     * These view fields are package-private because H5Activity_ViewBinding assigns them directly.
     */
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    FrameLayout flFragment;
    private H5WebFragment webFragment;
    public String url;
    public boolean canBack = true;
    private String title;

    public static void launch(Context context, String url, String title) {
        if (!TextUtils.isEmpty(url) && context != null) {
            // With no network only a toast is shown and nothing starts.
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtils.show(context.getString(R.string.s_no_available_network));
                return;
            }
            String link = H5Urls.appendParams(context, url);
            Intent intent = new Intent(context, H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mH5Url", link);
            bundle.putString("mTitle", title);
            bundle.putBoolean("mCanBack", true);
            intent.putExtra("extra", bundle);
            context.startActivity(intent);
            ScreenUtils.overrideActivityTransition(context, true);
        }
    }

    @Override
    public void initView() {
        // setContentView and ButterKnife.bind must come before setTitleText, or whiteTvTitle is
        // still null and the title is skipped.
        super.setContentView(R.layout.activity_h5);
        ScreenUtils2.setTransparentStatusBar(this);
        ButterKnife.bind(this);
        ScreenUtils2.setLightStatusBar(this);

        // Arguments are read before the fragment is built, since its mH5Url comes from the url
        // field.
        readArguments(getIntent());
        setTitleText(title);

        webFragment = new H5WebFragment();
        Bundle data = new Bundle();
        data.putBoolean("mCanBack", canBack);
        data.putString("mH5Url", url);
        webFragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, webFragment);
        fragmentTransaction.commit();

        whiteIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRelease() {
        // With webFragment cleared, onActivityResult, onKeyDown and onNewIntent stop forwarding to
        // it.
        webFragment = null;
    }

    public void setTitleText(String title) {
        if (whiteTvTitle != null) {
            whiteTvTitle.setText(title);
            whiteTvTitle.setVisibility(View.VISIBLE);
        }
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
        // Back is consumed only while the fragment reports history to go back to; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webFragment != null && webFragment.canGoBack()) {
            webFragment.handleBackKey(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-points the existing fragment instead of adding a new one; without an extra bundle,
        // url and title keep their earlier values.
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

    private void readArguments(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("extra");
            if (bundle != null) {
                url = bundle.getString("mH5Url");
                title = bundle.getString("mTitle");
            }
        }
    }

    /**
     * Shows the share icon and opens a ShareDialog built from bean when tapped; nothing changes if
     * bean is null or the icon view is not bound.
     */
    public void setupShareButton(final ShareBean.DataBean bean) {
        if (whiteIvRight != null && bean != null) {
            whiteIvRight.setImageResource(R.drawable.share_icon_selector);
            whiteIvRight.setVisibility(View.VISIBLE);
            whiteIvRight.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onClicked(View view) {
                    ShareDialog shareDialog = ShareDialog.newInstance(1,bean.getShareUrl(),bean.getTitle(),bean.getShareUrl(),bean.getContent(),bean.getThumbnail());
                    if (shareDialog.isDialogDismissed()) {
                        shareDialog.showIn(getSupportFragmentManager(),"share");
                    }
                }
            });
        }
    }


}
