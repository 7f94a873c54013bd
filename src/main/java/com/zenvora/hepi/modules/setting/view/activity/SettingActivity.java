/*
 * Runs the settings screen: menu rows that open the account page and web pages for help, rules,
 * privacy and about, a logout confirmation that first checks the network, and a hidden server
 * switch. initView binds the views, gives one shared debounced listener to the rows, and restores
 * the developer flag and current server type from UserSession. initData attaches a
 * SettingPresenter, which onRelease detaches. Tapping the title three times toggles the server
 * row; its dialog stores the chosen server type and restarts the app process.
 */
package com.zenvora.hepi.modules.setting.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.presenter.setting.SettingPresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.utils.rx.RxExecutor;
import com.zenvora.hepi.widget.SweetAlertDialog;

public class SettingActivity extends BaseActivity {
    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    RelativeLayout rlTitle;
    TextView settingTvAccount;
    RelativeLayout settingRlAccount;
    TextView settingTvPush;
    RelativeLayout settingRlPush;
    TextView settingTvHelp;
    RelativeLayout settingRlHelp;
    TextView settingTvRule;
    RelativeLayout settingRlRule;
    TextView settingTvPrivacy;
    RelativeLayout settingRlPrivacy;
    TextView settingTvAbout;
    RelativeLayout settingRlAbout;
    TextView settingTvLogout;
    RelativeLayout settingRlLogout;
    TextView whiteTvRightText;
    TextView settingTvServer;
    TextView settingTvCurrent;
    TextView settingTvVersion;
    TextView settingVersion;
    RelativeLayout settingRlServer;

    /**
     * Set to this in initView and used by the listeners and dialogs; it is null until initView
     * runs.
     */
    private Context context;

    /**
     * Created in initData and cleared in onRelease, so it is null before the first and after the
     * second; the logout confirmation checks for that.
     */
    private SettingPresenter presenter;


    /**
     * Built once, on the first server-row click, and reused; later clicks show or dismiss the same
     * instance.
     */
    private Dialog serverDialog;

    /**
     * One debounced listener serves the back arrow and every menu row, dispatching on the clicked
     * view's id; ids with no case are ignored.
     */
    DebouncedClickListener menuClickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                case R.id.setting_rl_logout:
                    // Logout needs a connection; with no network only a toast appears and no
                    // dialog is shown.
                    if(!NetworkMonitor.getInstance().isConnected()){
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        return;
                    }
                    showLogoutDialog();
                    break;
                case R.id.setting_rl_account:
                    openAccountPage();
                    break;
                case R.id.setting_rl_help:
                    // Each web row passes its own page index to HttpManager.getH5Url together with
                    // the row's title string, and H5Activity opens the result.
                    H5Activity.launch(context, HttpManager.getH5Url(3), getString(R.string.activity_setting_help));
                    break;
                case R.id.setting_rl_rule:
                    H5Activity.launch(context, HttpManager.getH5Url(2), getString(R.string.activity_setting_rule));
                    break;
                case R.id.setting_rl_privacy:
                    H5Activity.launch(context, HttpManager.getH5Url(1), getString(R.string.activity_setting_privacy));
                    break;
                case R.id.setting_rl_about:
                    H5Activity.launch(context, HttpManager.getH5Url(4), getString(R.string.activity_setting_about));
                    break;
                case R.id.setting_rl_server:
                    // The first click builds the dialog; every click, including the first, then
                    // flips it between shown and dismissed.
                    if (serverDialog == null) {
                        showServerDialog();
                    }
                    if (serverDialog != null) {
                        if (!serverDialog.isShowing()) {
                            serverDialog.show();
                        } else {
                            serverDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Timestamps of the last three title taps in uptime milliseconds, oldest first. The array is
     * null until the first tap and reset to null after each toggle, so every toggle needs three
     * fresh taps.
     */
    long[] tapTimes = null;

    private void initTitle() {
        whiteTvTitle.setText(R.string.activity_setting_title);
        whiteTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleMultiTap();
            }
        });
    }

    /**
     * Whether the server row is shown. It is loaded from UserSession in initView and written back
     * on every toggle.
     */
    private boolean devMode = false;

    // Three taps on the title within two seconds toggle the server switch entry
    public void onTitleMultiTap() {
        if (tapTimes == null) {
            tapTimes = new long[3];
        }

        // Shifts the window left and appends the current time. For example, taps at 5000, 5800 and
        // 6500 ms give 6500 - 5000 = 1500, within 2000, so the toggle fires. Taps at 5000, 5800
        // and 7500 give 2500, and the method returns.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if ((SystemClock.uptimeMillis() - tapTimes[0]) > 2000) {
            return;
        } else {
            tapTimes = null;
            if (devMode) {
                settingRlServer.setVisibility(View.GONE);
                devMode = false;
            } else {
                settingRlServer.setVisibility(View.VISIBLE);
                devMode = true;
            }



            // Persists the new flag so initView restores the row's visibility on the next visit.
            // LogUtils is started after every toggle, whichever way it went.
            UserSession.getInstance().setInitDebug(devMode);
            LogUtils.getInstance().start();
        }
    }

    private String serverType = null;
    private String serverLabel = null;

    /**
     * Confirmation dialog with cancel and confirm buttons. Both buttons dismiss it; only confirm
     * asks the presenter to log out, and that call is skipped when the presenter is null.
     */
    private void showLogoutDialog() {
        new SweetAlertDialog(SettingActivity.this, 1)
                .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if (presenter != null) {
                            presenter.logout();
                        }
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setCancelText(getString(R.string.dialog_log_out_cancel))
                .setConfirmText(getString(R.string.dialog_log_out_sure))
                .setContentText((CharSequence) getString(R.string.dialog_log_out_content))
                .show();
    }

    private void showServerDialog() {
        if (serverDialog  != null) {
            return;
        }
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_radio_list, null);
        final RadioGroup radioGroup = (RadioGroup) dlgView.findViewById(R.id.rg_server);
        // Pre-selects the radio button matching the stored server type; a value other than the
        // three known tags leaves nothing checked.
        radioGroup.setTag(serverType);
        if (serverType.equals("http")) {
            radioGroup.check(R.id.cb_http);
        } else if (serverType.equals("https")) {
            radioGroup.check(R.id.cb_https);
        } else if (serverType.equals("rc")) {
            radioGroup.check(R.id.cb_rc);
        }

        // Each option carries its server type as a tag. Clicking one stores that tag in serverType
        // and in UserSession, checks the option, and restarts through switchEnvironment, even when
        // it matches the current choice.
        View optionView = dlgView.findViewById(R.id.cb_http);
        optionView.setTag("http");
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverType = (String) v.getTag();
                UserSession.getInstance().setServerType(serverType);
                radioGroup.check(R.id.cb_http);
                switchEnvironment();
            }
        });
        optionView = dlgView.findViewById(R.id.cb_https);
        optionView.setTag("https");
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverType = (String) v.getTag();
                UserSession.getInstance().setServerType(serverType);
                radioGroup.check(R.id.cb_https);
                switchEnvironment();
            }
        });
        optionView = dlgView.findViewById(R.id.cb_rc);
        optionView.setTag("rc");
        optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serverType = (String) v.getTag();
                UserSession.getInstance().setServerType(serverType);
                radioGroup.check(R.id.cb_rc);
                switchEnvironment();
            }
        });

        serverDialog = new Dialog(context, R.style.alert_dialog);
        serverDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_sweet_dlg);
        serverDialog.setCanceledOnTouchOutside(true);//点击外部可取消弹出框
        // Sized 200 dp wide and three 48 dp rows tall, one row per server option.
        int width = ScreenUtils.dpToPx(200.0F);
        int height = ScreenUtils.dpToPx(48.0F) * 3;
        serverDialog.setContentView(dlgView, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Reached only from the dialog's options, so serverDialog is non-null here. It dismisses the
     * dialog and clears the saved breakpoints in UserSession. After 1000 ms it starts MainActivity
     * and ends the process with System.exit, so nothing held in memory survives. This screen reads
     * the stored type back through getServerType when it is opened again.
     */
    private void switchEnvironment() {
        ToastUtils.show("环境切换中。。。");

        serverDialog.dismiss();
        UserSession.getInstance().clearBreakpoints();
        RxExecutor.postDelayed(1, 1000L, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                System.exit(0);//退出
            }
        });
    }

    private void openAccountPage() {
        Intent intent = new Intent(SettingActivity.this, AccountActivity.class);
        startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        initTitle();
        whiteIvBack.setOnClickListener(menuClickListener);
        settingRlLogout.setOnClickListener(menuClickListener);
        settingRlAccount.setOnClickListener(menuClickListener);
        settingRlHelp.setOnClickListener(menuClickListener);
        settingRlRule.setOnClickListener(menuClickListener);
        settingRlPrivacy.setOnClickListener(menuClickListener);
        settingRlAbout.setOnClickListener(menuClickListener);


        // Restores the developer flag. The server row is only made visible here; otherwise it
        // keeps the visibility the layout gives it.
        devMode = UserSession.getInstance().isInitDebug();
        if(devMode){
            settingRlServer.setVisibility(View.VISIBLE);
        }
        settingRlServer.setOnClickListener(menuClickListener);
        // Maps the stored type to one of three label strings shown as the current server. http and
        // https each have their own label, and any other value, including rc, gets the third.
        serverType = UserSession.getInstance().getServerType();
        if(serverType.equals("http")){
            serverLabel = "开发";
        }else   if(serverType.equals("https")){
            serverLabel = "测试";
        }else{
            serverLabel = "正式";
        }
        settingTvCurrent.setText(serverLabel);
        // Both version views show the same fixed version name, formatted into the version string
        // resource.
        settingTvVersion.setText(getString(R.string.activity_setting_version,"0.2.0"));
        settingVersion.setText(getString(R.string.activity_setting_version,"0.2.0"));
    }

    /**
     * Clears the session through SessionManager and then closes this screen.
     */
    public void exitApp() {
        SessionManager.logout();
        SettingActivity.this.finish();
    }

    @Override
    public void initData() {
        presenter = new SettingPresenter();
        presenter.attach(this);
    }

    @Override
    public void onRelease() {
        // Detaches and drops the presenter, so a later logout confirmation skips the logout call.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }
}
