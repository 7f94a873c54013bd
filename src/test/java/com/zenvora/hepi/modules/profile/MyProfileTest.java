/*
 * Walks the own-profile screen, opened from Mine, through each edit. These are the nickname and
 * signature screens, the gender sheet and its confirm, the birthday picker, and an avatar taken
 * from the album and from the camera. Each change is checked on the profile screen after
 * returning, and on the server's account object or UserSession. The avatar's new URL must also
 * arrive over RxBus, which this instance receives in onEvent while registered; a second test
 * checks the nickname field's filtering, its length counter and when save is enabled.
 */
package com.zenvora.hepi.modules.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.profile.view.activity.MyProfileActivity;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: from Mine, the own profile's edits; the nickname's rules. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Holds the payload of the latest code-31 event; it stays null until the avatar step registers
     * this instance.
     */
    private Object avatarEvent;

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.code == 31) {
            avatarEvent = event.payload;
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sleeps 1100 ms of wall-clock time before each click.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100); // the screen's rows share one debounced listener
        activity.findViewById(id).performClick();
    }

    /**
     * Waits for the DialogFragment with this tag, e.g. "gender" or "Birthday", and returns its
     * Dialog.
     */
    private static Dialog sheet(Activity activity, String tag) {
        AppRun.await(tag, () -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void editsShowOnReturnAndAreKept() throws Exception {
        Store.Account me = AppRun.login("Pat");
        AppRun.launch().findViewById(R.id.main_btn_mine).performClick();
        AppRun.next().findViewById(R.id.mine_tv_edit).performClick();
        Activity profile = AppRun.next();
        assertEquals("Pat", text(profile, R.id.profile_tv_nickname));

        profile.findViewById(R.id.profile_ll_nickname).performClick();
        Activity editName = AppRun.next();
        ((EditText) editName.findViewById(R.id.edit_et_nickname)).setText("Pat 2");
        editName.findViewById(R.id.white_tv_right_text).performClick();
        // "Pat 2" comes back as "Pat2" with the space removed, both on screen and on the server
        // account.
        AppRun.await("the nickname", () -> "Pat2".equals(text(profile, R.id.profile_tv_nickname)));
        assertTrue(editName.isFinishing());
        assertEquals("Pat2", me.nickname);

        // the signature: ends trimmed, blank lines folded
        click(profile, R.id.profile_ll_signature);
        Activity editSign = AppRun.next();
        ((EditText) editSign.findViewById(R.id.edit_et_signature)).setText(" Hi\n\n  there ");
        editSign.findViewById(R.id.white_tv_right_text).performClick();
        // Leading spaces of the second line go too, so " Hi\n\n  there " is stored as "Hi\nthere".
        AppRun.await("the signature", () -> "Hi\nthere".equals(text(profile, R.id.profile_tv_signature)));
        assertEquals("Hi\nthere", me.signature);

        // the gender: chosen and confirmed once; a second change is refused
        click(profile, R.id.profile_ll_gender);
        sheet(profile, "gender").findViewById(R.id.gender_rl_female).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SweetAlertDialog);
        confirm.findViewById(R.id.confirm_button).performClick();
        AppRun.await("the gender", () -> profile.getString(R.string.dlg_gender_female).equals(text(profile, R.id.profile_tv_gender)));
        assertEquals(2, me.gender);
        click(profile, R.id.profile_ll_gender);
        // The gender can be changed only once: the second click shows the dlg_edit_unable toast
        // and opens no new dialog, so the latest is still the first confirm.
        assertEquals(profile.getString(R.string.dlg_edit_unable), ShadowToast.getTextOfLatestToast());
        assertTrue(confirm == ShadowDialog.getLatestDialog());

        click(profile, R.id.profile_ll_birth);
        Dialog birth = sheet(profile, "Birthday");
        ((DatePicker) birth.findViewById(R.id.birth_dp)).updateDate(2001, 2, 3);
        birth.findViewById(R.id.birth_tv_done).performClick();
        AppRun.await("the birthday", () -> "2001-03-03".equals(text(profile, R.id.profile_tv_birth)));
        // The birthday saved on the server must match the one now held in UserSession.
        assertEquals(me.birthday, (long) UserSession.getInstance().getUserInfo().getData().getUser().getBirthday());

        // the avatar: picked from the album, uploaded, set, and told to the other screens (BusEvent 31)
        RxBusUtils.register2(this);
        // Storage permission is granted up front so the album pick is not stopped at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(profile.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 PNG written to the cache dir is the picked photo; its file Uri is
            // returned as the album result.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(profile, R.id.iv_avatar);
        sheet(profile, "chooseAvatar").findViewById(R.id.photo_album).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The avatar must become a URL on the server's base URL, and the same value must have come
        // through the code-31 event.
        AppRun.await("the avatar", () -> me.avatar.startsWith(AppRun.server().getBaseUrl()) && me.avatar.equals(avatarEvent));
        assertEquals(me.avatar, UserSession.getInstance().getUserInfo().getData().getUser().getAvatar());
        RxBusUtils.unregister2(this);

        // the camera's small picture goes to the crop app through the file provider, readable there
        ComponentName cropper = new ComponentName("com.example.crop", "Crop");
        // A crop activity is registered with a filter for the crop action, the default category
        // and an image type, so the crop intent has somewhere to resolve.
        shadowOf(profile.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(profile.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Thread.sleep(1100); // past the avatar button's click debounce (wall-clock time)
        click(profile, R.id.iv_avatar);
        sheet(profile, "chooseAvatar").findViewById(R.id.take_photo).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The camera result carries only a small bitmap in the "data" extra, which must then be
        // handed on to crop.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        Uri cropped = shadowOf(profile).getNextStartedActivityForResult().intent.getData();
        assertEquals("content", cropped.getScheme());
        // The crop intent's data must be a content Uri that the resolver opens and reads at least
        // one byte from.
        assertTrue(profile.getContentResolver().openInputStream(cropped).read() != -1);
    }

    @Test
    public void nicknameKeepsLettersDigitsAndCjkUpToTenAndSavesOnlyAChange() {
        AppRun.login("Neo");
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class))
                .findViewById(R.id.profile_ll_nickname).performClick();
        Activity edit = AppRun.next();
        EditText name = edit.findViewById(R.id.edit_et_nickname);
        TextView length = edit.findViewById(R.id.edit_tv_length);
        View save = edit.findViewById(R.id.white_tv_right_text);
        // "Neo" is 3 of 10 characters, and save is not clickable while the name is unchanged.
        assertEquals("3/10", length.getText().toString());
        assertFalse(save.isClickable());

        name.setText("Ab c_1!中文");
        // The space and "!" are removed while the underscore and the two CJK characters stay, 7
        // characters in all.
        assertEquals("Abc_1中文", name.getText().toString());
        assertEquals("7/10", length.getText().toString());
        assertTrue(save.isClickable());
        name.setText("Neo");
        assertFalse(save.isClickable());
        name.setText("abcdefghijklmn");
        // Fourteen letters are cut to the first ten, and the counter turns psts_red_hint.
        assertEquals("abcdefghij", name.getText().toString());
        assertEquals(edit.getColor(R.color.psts_red_hint), length.getCurrentTextColor());

        // The clean button empties the field, so the counter reads 0/10 and save stays not
        // clickable.
        edit.findViewById(R.id.edit_iv_clean).performClick();
        assertEquals("0/10", length.getText().toString());
        assertFalse(save.isClickable());
    }
}
