/*
 * Binds MaterialLoadingView's title text, loading text and progress bar by id, and clears them on
 * unbind. Each lookup throws if its id is missing or has another type, and a second unbind throws.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

public class MaterialLoadingView_ViewBinding implements Unbinder {
  private MaterialLoadingView target;

  public MaterialLoadingView_ViewBinding(MaterialLoadingView target, View source) {
    this.target = target;
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLoadig = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_loaing, "field 'tvLoadig'", TextView.class);
    target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MaterialLoadingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // resetState and onProgress dereference these fields, so they cannot run once the fields are
    // nulled.
    target.tvTitle = null;
    target.tvLoadig = null;
    target.mProgressBar = null;
  }
}
