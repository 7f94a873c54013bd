/*
 * An activity with empty view, data and release hooks; it sets no layout and loads nothing.
 */
package com.zenvora.hepi.modules.message.view.activity;

import com.zenvora.hepi.base.BaseActivity;

public class MessageLikesActivity extends BaseActivity {


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRelease() {

    }

}
