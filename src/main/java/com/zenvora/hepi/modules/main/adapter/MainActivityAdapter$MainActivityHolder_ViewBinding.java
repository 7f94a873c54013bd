/*
 * Fills the holder's one image field when ButterKnife.bind runs, which finds this class from the
 * holder's binary name plus _ViewBinding and calls this constructor with the row view.
 */
package com.zenvora.hepi.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class MainActivityAdapter$MainActivityHolder_ViewBinding implements Unbinder {
  public MainActivityAdapter$MainActivityHolder_ViewBinding(
      MainActivityAdapter.MainActivityHolder target, View view) {
    target.ivItemActivity = Utils.findRequiredViewAsType(view, R.id.iv_item_activity, "field 'ivItemActivity'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
