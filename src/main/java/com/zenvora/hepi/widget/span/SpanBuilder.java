package com.zenvora.hepi.widget.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.zenvora.hepi.util.ScreenUtils;

/**
 * A SpannableStringBuilder with helpers that append a piece of text together with its spans, or an
 * image. Each span covers exactly the piece just appended.
 */
public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder() {
        super();
    }

    public SpanBuilder(CharSequence text) {
        super(text);
    }

    public SpanBuilder appendSpan(CharSequence text, Object span) {
        return appendWithSpans(text, span);
    }

    public SpanBuilder appendWithSpans(CharSequence text, Object... spans) {
        int start = length();
        append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Appends the drawable resId, sized widthDp by heightDp, as an image over one placeholder
     * character.
     */
    public SpanBuilder appendImage(Context context, int resId, int widthDp, int heightDp) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, ScreenUtils.dpToPxWithContext(context, widthDp), ScreenUtils.dpToPxWithContext(context, heightDp));
        return appendSpan(" ", new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE));
    }
}
