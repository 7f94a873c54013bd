/*
 * Drives the login flow end to end under Robolectric. Each test clears any session so that
 * MainActivity opens RegistActivity, then types and taps through that activity's fragment steps.
 * AppRun.await polls until the server's Store or the UI shows the expected outcome. The helpers
 * read the current step from the fragment in regist_content, reach views inside tagged dialogs and
 * wait for a toast's text. Results are checked on both sides: on the Store's Account fields, and
 * on the session uid or the user_info JSON kept in shared preferences.
 */
package com.zenvora.hepi.login.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.modules.login.view.activity.NewcomerGuideActivity;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02 register (with J28, the newcomer guide), J03 log in, J04 forgotten password: the login flow the app opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private final StandInServer server = AppRun.server();
    /**
     * Gives 13800000000 plus the remainder of nanoTime divided by 100000000, so the number is
     * eleven digits and differs from run to run. For example, a nanoTime ending in 12345678 gives
     * 13812345678, which keeps a test from meeting an account that an earlier test created.
     */
    private final String phone = String.valueOf(13800000000L + System.nanoTime() % 100000000L);
    private MainActivity main;
    private RegistActivity flow;

    /** The app started without a session (none left from an earlier test): the main screen opens the login flow. */
    private void startWithoutSession() {
        // Closes the socket client and empties the stored user info before launch, so MainActivity
        // finds no session and starts the login flow instead of staying on main.
        NettyClient.getInstance().close();
        UserSession.getInstance().setUserInfo("");
        main = (MainActivity) AppRun.launch();
        // AppRun.next() returns the activity started after main, and the cast fails if main
        // started anything other than the login flow.
        flow = (RegistActivity) AppRun.next();
    }

    /** On the phone step: the agreement ticked, the phone typed, on to the SMS code or the password. */
    private void openFlow(boolean toLogin) {
        startWithoutSession();
        // The agreement is ticked first: the phone step test shows that asking for a code without
        // it only gives the uncheck toast.
        flow.findViewById(R.id.regist_iv_read).performClick();
        type(R.id.regist_et_phone_number, phone);
        // toLogin chooses the password link, which leads to LoginFragment; otherwise the get-code
        // button leads to RegistVerifyFragment.
        click(toLogin ? R.id.regist_tv_login_password : R.id.regist_tv_get_code);
    }

    private Fragment step() {
        // The step shown is whatever fragment currently occupies regist_content; the instance
        // checks are how every test tells which screen of the flow is up.
        return flow.getSupportFragmentManager().findFragmentById(R.id.regist_content);
    }

    private void await(String what, Class<?> step) {
        // Passes what as the label of the wait and polls until the fragment in regist_content is
        // an instance of step.
        AppRun.await(what, () -> step.isInstance(step()));
    }

    private void type(int id, String text) {
        ((EditText) flow.findViewById(id)).setText(text);
    }

    private void click(int id) {
        flow.findViewById(id).performClick();
    }

    private View inDialog(String tag, int id) {
        // The dialog fragment is added asynchronously, so the lookup waits for the tag before it
        // takes the fragment's Dialog and finds the view inside it.
        AppRun.await(tag, () -> flow.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) flow.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    private void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast that was followed by another one
        // no longer satisfies the wait.
        AppRun.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void login(String password) {
        type(R.id.login_et_pwd, password);
        click(R.id.login_tv_login);
    }

    @Test
    public void registerCompletesTheProfileThenTheGuideLeadsToMain() throws Exception {
        openFlow(false);
        await("the code step", RegistVerifyFragment.class);
        // Waits until the Store holds a code under 101 for this phone; the forgotten password test
        // reads its code under 102 instead.
        AppRun.await("the SMS code", () -> server.store().smsCode(101, phone) != null);
        type(R.id.regist_et_verify_code, server.store().smsCode(101, phone));
        type(R.id.regist_et_verify_invite, "FRIEND1");
        click(R.id.regist_tv_verify_code);
        await("the profile step", RegistInfoFragment.class);
        Store.Account me = server.store().byPhone(phone);
        // Once the code is accepted, the session uid is already the new account's uid, before the
        // profile is filled in.
        assertEquals(me.uid, UserSession.getInstance().getUid2());

        // The storage permission is granted before the avatar tap, ahead of the picker being
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.regist_iv_avatar);
        inDialog("chooseAvatar", R.id.photo_album).performClick();
        AppRun.await("the picker", () -> shadowOf(flow).peekNextStartedActivityForResult() != null);
        // Takes the pending picker request, so the test can answer it below with its own file.
        ShadowActivity.IntentForResult pick = shadowOf(flow).getNextStartedActivityForResult();
        File picture = new File(flow.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 64x48 PNG into the cache directory so the upload has an image to send.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file's Uri back as the picker's RESULT_OK data, the same way a gallery app
        // would return it.
        shadowOf(flow).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload is complete once the account's avatar URL starts with the server's base URL.
        AppRun.await("the avatar", () -> me.avatar.startsWith(server.getBaseUrl()));
        // Strips the prefix that uploadUrl("") returns to get the stored name, then checks that
        // the server really holds the upload.
        assertNotNull(server.upload(me.avatar.substring(server.uploadUrl("").length())));

        // The saved nickname checked below is Newbie, so the typed space and "!" are expected to
        // be dropped.
        type(R.id.regist_et_nickname, "New bie!");
        type(R.id.regist_et_pwd, "secret12");
        // The confirmation differs on purpose: the first complete tap must fail with the unsame
        // toast.
        type(R.id.regist_et_pwd_again, "secret13");
        click(R.id.regist_ll_gender);
        inDialog("chooseGender", R.id.gender_rl_female).performClick();
        // The gender dialog's choice still needs the confirm button on the latest dialog; female
        // ends up as gender 2 in the Store.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        click(R.id.regist_ll_birthday);
        // Done is tapped without changing the picker, and the Store is then expected to hold
        // 2000-1-1 as the birthday.
        inDialog("Birthday", R.id.birth_tv_done).performClick();
        // Complete is enabled even though the passwords differ, because the mismatch is only
        // caught on the tap.
        assertTrue(flow.findViewById(R.id.regist_tv_complete).isEnabled());
        click(R.id.regist_tv_complete);
        awaitToast(flow.getString(R.string.activity_regist_complete_pwd_unsame));
        type(R.id.regist_et_pwd_again, "secret12");
        click(R.id.regist_tv_complete);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        // Waits for both the server's nickname and the locally saved user_info JSON, since the two
        // are written separately.
        AppRun.await("the profile saved", () -> "Newbie".equals(me.nickname) && prefs.getString("user_info", "").contains("Newbie"));
        // The server stores the MD5 of the password, not the text itself.
        assertEquals(Store.md5("secret12"), me.passwordHash);
        assertEquals(2, me.gender);
        assertEquals((long) TimeUtils.parseDate("2000-1-1"), me.birthday);
        MyUserInfo.DataBean.UserBean user = JsonUtils.fromJson(prefs.getString("user_info", ""), MyUserInfo.class).getData().getUser();
        assertEquals("Newbie", user.getNickname());
        assertEquals(me.avatar, user.getAvatar());

        // After the profile is saved, the flow finishes and the newcomer guide is the next
        // activity.
        assertTrue(flow.isFinishing());
        Activity guide = AppRun.next();
        assertTrue(guide instanceof NewcomerGuideActivity);
        TextView step = guide.findViewById(R.id.user_guide_tv_complete);
        // The guide has two steps; the first tap only advances the label from 1/2 to 2/2.
        assertEquals("Next (1/2)", step.getText().toString());
        step.performClick();
        assertFalse(guide.isFinishing());
        assertEquals("Next (2/2)", step.getText().toString());
        Thread.sleep(1100); // past the click debounce
        guide.findViewById(R.id.user_guide_tv_complete).performClick();
        // The second tap closes the guide, and main is still open underneath.
        assertTrue(guide.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePhoneStepChecksTheCodeCountsDownAndAWrongCodeIsRefused() {
        startWithoutSession();
        type(R.id.regist_et_phone_number, phone);
        click(R.id.regist_tv_get_code);
        // No agreement ticked yet, so the only result is the uncheck toast.
        awaitToast(flow.getString(R.string.activity_regist_uncheck));
        click(R.id.regist_iv_read);
        // Ten digits keep the get-code button disabled.
        type(R.id.regist_et_phone_number, phone.substring(1));
        assertFalse(flow.findViewById(R.id.regist_tv_get_code).isEnabled());
        // Eleven digits starting with 2 enable the button, but the tap is refused with the phone
        // error toast and the flow stays on the phone step.
        type(R.id.regist_et_phone_number, "2" + phone.substring(1));
        click(R.id.regist_tv_get_code);
        awaitToast(flow.getString(R.string.activity_regist_phone_error));
        assertTrue(step() instanceof RegistVerifyPhoneFragment);
        type(R.id.regist_et_phone_number, phone);
        click(R.id.regist_tv_get_code);
        await("the code step", RegistVerifyFragment.class);
        AppRun.await("the SMS code", () -> server.store().smsCode(101, phone) != null);
        String code = server.store().smsCode(101, phone);

        View countdown = flow.findViewById(R.id.tv_countdown);
        // After 30 seconds of looper time the countdown is still running and disabled, so a tap
        // sends nothing.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(countdown.isEnabled());
        countdown.performClick(); // while it counts down, no new code is sent
        // After another 31 seconds (61 in total) it is enabled again, and the stored code is
        // unchanged, which proves the tap during the countdown sent nothing.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(code, server.store().smsCode(101, phone));
        assertTrue(countdown.isEnabled());
        // Records the toast count so the new toast is detected even if its text repeats an earlier
        // one.
        int toasts = ShadowToast.shownToastCount();
        countdown.performClick();
        AppRun.await("a new code", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Picks a code that cannot match: 0000, or 1111 when the real code happens to be 0000.
        type(R.id.regist_et_verify_code, server.store().smsCode(101, phone).equals("0000") ? "1111" : "0000");
        click(R.id.regist_tv_verify_code);
        awaitToast("验证码错误");
        assertTrue(step() instanceof RegistVerifyFragment);
        // A refused code leaves no session, so the uid stays -1.
        assertEquals(-1, UserSession.getInstance().getUid2());
    }

    @Test
    public void loginNeedsFullInputAndTheRightPassword() {
        // The account exists in the Store before the flow opens, with the MD5 of secret1 as its
        // hash.
        Store.Account me = server.store().createAccount(phone, Store.md5("secret1"));
        openFlow(true);
        await("the login step", LoginFragment.class);
        // The phone typed on the phone step is carried over into the login form.
        assertEquals(phone, ((EditText) flow.findViewById(R.id.login_et_phone_number)).getText().toString());
        // A five-character password keeps login disabled.
        type(R.id.login_et_pwd, "secre");
        assertFalse(flow.findViewById(R.id.login_tv_login).isEnabled());
        // A ten-digit phone with a full password keeps it disabled as well.
        type(R.id.login_et_phone_number, phone.substring(1));
        type(R.id.login_et_pwd, "secret1");
        assertFalse(flow.findViewById(R.id.login_tv_login).isEnabled());
        type(R.id.login_et_phone_number, phone);
        login("secret2");
        // A wrong password gives the toast and creates no session.
        awaitToast("密码错误");
        assertEquals(-1, UserSession.getInstance().getUid2());
        login("secret1");
        // The right password finishes the flow, leaving main open with the account's uid in the
        // session.
        AppRun.await("the main screen", () -> flow.isFinishing());
        assertEquals(me.uid, UserSession.getInstance().getUid2());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithAnSmsCode() throws InterruptedException {
        // The old hash is kept in the Store so that the reset can be seen replacing it.
        Store.Account me = server.store().createAccount(phone, Store.md5("oldpass1"));
        openFlow(true);
        await("the login step", LoginFragment.class);
        click(R.id.login_tv_forget_pwd);
        await("the reset step", ForgetPwdFragment.class);
        type(R.id.forget_et_phone_number, phone);
        click(R.id.forget_tv_get_code);
        // The reset code is stored under 102, unlike registration's 101.
        AppRun.await("the SMS code", () -> server.store().smsCode(102, phone) != null);
        type(R.id.forget_et_code, server.store().smsCode(102, phone));
        type(R.id.forget_et_pwd, "newpass1");
        Thread.sleep(1100); // the form's buttons share one debounced listener
        click(R.id.forget_tv_find);
        // After a successful reset the flow returns to the login step, and the Store holds the new
        // hash.
        await("back to login", LoginFragment.class);
        assertEquals(Store.md5("newpass1"), me.passwordHash);
        // The old password now fails and the new one logs in.
        login("oldpass1");
        awaitToast("密码错误");
        login("newpass1");
        AppRun.await("the main screen", () -> flow.isFinishing());
        assertEquals(me.uid, UserSession.getInstance().getUid2());
    }
}
