/*
 * An EditText that tells an optional listener when the user picks Paste from its text context
 * menu. The base class handles every menu action first, so the callback runs after the paste has
 * been applied, and the base class's return value is passed back unchanged.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PastedEditText extends EditText {
    private OnPasteListener pasteListener;

    public PastedEditText(Context context) {
        super(context);
    }

    public PastedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPasteListener(OnPasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }

    public interface OnPasteListener {
        void onPaste();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.paste:
                // The callback runs for every Paste action, whatever super returned, and is
                // skipped when no listener has been set.
                if (pasteListener != null) {
                    pasteListener.onPaste();
                }
                break;
        }
        return consumed;
    }
}
