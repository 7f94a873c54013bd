/*
 * Binds and releases the six views of VersionUpdateDialog. The constructor looks up each view by
 * id in the inflated layout and stores it in the matching field, and findRequiredViewAsType fails
 * if a view is missing or of another class. unbind nulls every field and the stored target, and a
 * second call throws.
 */
package com.zenvora.hepi.modules.versionupdate;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class VersionUpdateDialog_ViewBinding implements Unbinder {
  private VersionUpdateDialog target;

  public VersionUpdateDialog_ViewBinding(VersionUpdateDialog target, View source) {
    this.target = target;
    // The quoted field names are the labels used in the error a failed lookup reports.
    target.updateTvTitle = Utils.findRequiredViewAsType(source, R.id.update_tv_title, "field 'updateTvTitle'", TextView.class);
    target.updateTvDesc = Utils.findRequiredViewAsType(source, R.id.update_tv_desc, "field 'updateTvDesc'", TextView.class);
    target.updateSv = Utils.findRequiredViewAsType(source, R.id.update_sv, "field 'updateSv'", ScrollView.class);
    target.updateTvStart = Utils.findRequiredViewAsType(source, R.id.update_tv_start, "field 'updateTvStart'", TextView.class);
    target.updateFlContent = Utils.findRequiredViewAsType(source, R.id.update_fl_content, "field 'updateFlContent'", FrameLayout.class);
    target.updateIvClose = Utils.findRequiredViewAsType(source, R.id.update_iv_close, "field 'updateIvClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    VersionUpdateDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.updateTvTitle = null;
    target.updateTvDesc = null;
    target.updateSv = null;
    target.updateTvStart = null;
    target.updateFlContent = null;
    target.updateIvClose = null;
  }
}
