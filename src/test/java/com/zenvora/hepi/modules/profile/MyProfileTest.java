package com.zenvora.hepi.modules.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.profile.view.activity.MyProfileActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.SweetAlertDialog;
import com.hwangjr.rxbus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: from Mine, the own profile's edits (avatar, nickname, signature, gender once, birthday). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private final List<Object> avatars = new ArrayList<>();

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.code == 31) {
            avatars.add(event.payload);
        }
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100); // the screen's one click listener drops clicks within a second
        activity.findViewById(id).performClick();
    }

    private static DialogFragment sheet(Activity activity, String tag) {
        AppRun.await(tag, () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void editsShowOnReturnAndAreKept() throws Exception {
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Pat");
        Activity main = AppRun.launch();
        main.findViewById(R.id.main_btn_mine).performClick();
        Activity mine = AppRun.next();
        mine.findViewById(R.id.mine_tv_edit).performClick();
        Activity profile = AppRun.next();
        assertTrue(profile instanceof MyProfileActivity);
        TextView nickname = profile.findViewById(R.id.profile_tv_nickname);
        assertEquals("Pat", nickname.getText().toString());

        // nickname: the filter keeps letters, digits, _ and CJK; saved, it shows on return
        profile.findViewById(R.id.profile_ll_nickname).performClick();
        Activity editName = AppRun.next();
        EditText name = editName.findViewById(R.id.edit_et_nickname);
        name.setText("Pat 2!");
        assertEquals("Pat2", name.getText().toString());
        editName.findViewById(R.id.white_tv_right_text).performClick();
        AppRun.await("the nickname", () -> "Pat2".equals(nickname.getText().toString()));
        assertTrue(editName.isFinishing());
        assertEquals("Pat2", me.nickname);

        // signature: blank lines fold
        click(profile, R.id.profile_ll_signature);
        Activity editSign = AppRun.next();
        ((EditText) editSign.findViewById(R.id.edit_et_signature)).setText(" Hi\n\n  there ");
        editSign.findViewById(R.id.white_tv_right_text).performClick();
        TextView signature = profile.findViewById(R.id.profile_tv_signature);
        AppRun.await("the signature", () -> "Hi\nthere".equals(signature.getText().toString()));
        assertEquals("Hi\nthere", me.signature);

        // gender: chosen and confirmed once; a second change is refused
        click(profile, R.id.profile_ll_gender);
        sheet(profile, "gender").getDialog().findViewById(R.id.gender_rl_female).performClick();
        AppRun.await("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        AppRun.await("the gender", () -> me.gender == 2);
        AppRun.await("the gender shown", () -> profile.getString(R.string.dlg_gender_female)
                .equals(((TextView) profile.findViewById(R.id.profile_tv_gender)).getText().toString()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(profile, R.id.profile_ll_gender);
        assertEquals(profile.getString(R.string.dlg_edit_unable), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm == ShadowDialog.getLatestDialog());

        // birthday
        click(profile, R.id.profile_ll_birth);
        Dialog birth = sheet(profile, "Birthday").getDialog();
        ((DatePicker) birth.findViewById(R.id.birth_dp)).updateDate(2001, 2, 3);
        birth.findViewById(R.id.birth_tv_done).performClick();
        TextView birthday = profile.findViewById(R.id.profile_tv_birth);
        AppRun.await("the birthday", () -> "2001-03-03".equals(birthday.getText().toString()));
        assertEquals((Long) me.birthday, (Long) UserSession.getInstance().getUserInfo().getData().getUser().getBirthday());

        // avatar: picked from the album, uploaded, set; BusEvent 31 tells the other screens
        RxBusUtils.register2(this);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(profile.getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        click(profile, R.id.iv_avatar);
        sheet(profile, "chooseAvatar").getDialog().findViewById(R.id.photo_album).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.await("the avatar", () -> me.avatar.startsWith(server.getBaseUrl()));
        AppRun.await("the avatar event", () -> avatars.contains(me.avatar));
        assertEquals(me.avatar, UserSession.getInstance().getUserInfo().getData().getUser().getAvatar());
        RxBusUtils.unregister2(this);
    }
}
