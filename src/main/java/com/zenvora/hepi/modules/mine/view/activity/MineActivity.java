/*
 * Hosts MineFragment for the signed-in user. initView sets the layout and styles the status bar,
 * and initData adds a MineFragment for the session user's uid into the fl_fragment container.
 * setAppBarExpanded passes app-bar scroll changes from child fragments on to that fragment, and
 * onRelease releases it and drops both references.
 */
package com.zenvora.hepi.modules.mine.view.activity;

import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.mine.view.fragment.MineFragment;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;

public class MineActivity extends BaseActivity {

  private FragmentTransaction fragmentManager;
  private MineFragment mineFragment;

  public static void start(BaseActivity activity) {
    Intent intent = new Intent(activity, MineActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void initView() {
    setContentView(R.layout.activity_mine);
    ScreenUtils2.setTransparentStatusBar(this);
    ScreenUtils2.setLightStatusBar(this);
    if (Build.VERSION.SDK_INT >= 23) {
      // The pink status bar color is applied only on API 23 and above; lower versions keep the
      // transparent bar set above.
      ScreenUtils2.setStatusBarColor(this, ContextCompat.getColor(this, R.color.pink), 0);
    }
  }

  @Override
  public void onRelease() {
    if (mineFragment != null) {
      mineFragment.release();
      mineFragment = null;
    }

    if (fragmentManager != null) {
      fragmentManager = null;
    }
  }


  @Override
  public void initData() {
    fragmentManager = getSupportFragmentManager().beginTransaction();
    // Requires UserSession to hold user info with data and user; a null anywhere in this chain
    // throws.
    mineFragment = MineFragment.newInstance(UserSession.getInstance().getUserInfo().getData().getUser().getUid());
    fragmentManager.add(R.id.fl_fragment, mineFragment, "MineFragment");
    fragmentManager.commit();
  }

  public void setAppBarExpanded(boolean visible) {
    if (mineFragment != null) {
      mineFragment.setAppBarExpanded(visible);
    }
  }

}
