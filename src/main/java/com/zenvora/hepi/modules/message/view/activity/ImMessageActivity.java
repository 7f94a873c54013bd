/*
 * Shows a MessageFragment in a screen with a transparent, light status bar. initView inflates the
 * layout, adds the fragment to the im_rl_root container under the tag "MessageFragment" and puts
 * the transaction on the back stack. The back key then closes the whole activity.
 */
package com.zenvora.hepi.modules.message.view.activity;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.message.view.fragment.MessageFragment;
import com.zenvora.hepi.util.ScreenUtils2;

public class ImMessageActivity extends BaseActivity {


    private FragmentTransaction transaction;

 private MessageFragment messageFragment;


    /**
     * Opens the screen from any BaseActivity with an explicit intent that carries no extras.
     */
    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, ImMessageActivity.class));

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_im_message);

        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);


        transaction = getSupportFragmentManager()
                .beginTransaction();
        messageFragment = new MessageFragment();


        // The container id must exist in the inflated layout, so setContentView has to run first.
        transaction.add(R.id.im_rl_root,messageFragment,"MessageFragment");

        transaction
                .addToBackStack("MessageFragment")
                .commit();




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Finishing here skips the default back handling, which would first pop the back-stack
            // entry and leave the container empty.
            case KeyEvent.KEYCODE_BACK:
                this.finish();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {

    }



    @Override
    public void onRelease() {

    }

}
