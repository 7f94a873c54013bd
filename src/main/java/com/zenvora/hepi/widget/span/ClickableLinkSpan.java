package com.zenvora.hepi.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable link in the colour of its spec, without underline; a tap goes to the spec's listener.
 * Taps reach it through CustomLinkMovementMethod.
 */
public class ClickableLinkSpan extends ClickableSpan {

    private final ClickableLinkSpec spec;

    public ClickableLinkSpan(ClickableLinkSpec spec) {
        this.spec = spec;
    }

    @Override
    public void onClick(View widget) {
        if (spec.listener != null) {
            spec.listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(spec.color);
        ds.setUnderlineText(false);
    }

    /**
     * The link's text, colour and click listener.
     */
    public static class ClickableLinkSpec {
        public final String text;
        public final int color;
        public final View.OnClickListener listener;

        public ClickableLinkSpec(String text, int color, View.OnClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
