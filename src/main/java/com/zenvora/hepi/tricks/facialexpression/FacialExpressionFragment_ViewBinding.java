package com.zenvora.hepi.tricks.facialexpression;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;

public class FacialExpressionFragment_ViewBinding implements Unbinder {

    public FacialExpressionFragment_ViewBinding(FacialExpressionFragment gesturePrayerFragment, View view) {
        // mContainer is R.id.ll_root in fragment_facial_expression. Every phase view is added to
        // it.
        gesturePrayerFragment.mContainer = a_2.b(view, R.id.ll_root, "field 'mContainer'", RelativeLayout.class);

    }
}
