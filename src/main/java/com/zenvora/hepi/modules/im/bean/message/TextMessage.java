/*
 * Renders a text chat message into a bubble: it clears the reused holder, builds a TextView, and
 * for msgType 0 replaces bracketed emoji codes with centred images, then turns web URLs into links
 * that open H5Activity. Any other msgType shows a fixed not-supported hint instead. The finished
 * view goes into the container from getBubbleView only after margins and send status are applied.
 */
package com.zenvora.hepi.modules.im.bean.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvora.hepi.R;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.adapter.ChatAdapter;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;
import com.zenvora.hepi.widget.span.SpanBuilder;
import com.zenvora.hepi.widget.span.CenteredImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理文字消息,超链接的实现
 */

public class TextMessage extends GIMMessage {

    private static final String TAG = "TextMessage";

    public TextMessage(CommonMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, Context mContext) {
        clearView(viewHolder, mContext);

        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(mContext, isSelf() ? R.color.white : R.color.normal_black));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(7.0F), ScreenUtils.dpToPx(9.0F), ScreenUtils
                .dpToPx(7.0F));
        textView.setLayoutParams(layoutParams);

        if (this.message.getMsgType() == 0) {

            // Trimmed before matching, so match offsets refer to the trimmed text held in the
            // builder.
            SpannableStringBuilder spannableStringBuilder = new SpanBuilder(message
                    .getTextContent().trim());

            // MATCHER takes each bracketed run without an inner closing bracket, so "hi [smile]
            // [x]" yields "[smile]" and then "[x]".
            Matcher matcher = Pattern.compile(MATCHER).matcher(spannableStringBuilder.toString());

            // 将文本中的表情字符替换为表情图片
            while (matcher.find()) {
                // Bracketed text that is not a key in faceMap stays as plain text.
                String key = matcher.group();
                int size = ScreenUtils.dpToPx(20.0F);
                if (!TextUtils.isEmpty(key)) {
                    if (EmojiManager.getInstance().faceMap.containsKey(key)) {
                        int facesIndex = EmojiManager.getInstance().getEmojiIndex(key);
                        // The index from getEmojiIndex selects the entry whose id is loaded as a
                        // drawable, and a null drawable leaves the code as text.
                        Drawable drawable = ContextCompat.getDrawable(mContext, EmojiManager.getInstance().emojis.get(facesIndex).getId());
                        if (drawable != null) {
                            drawable.setBounds(0, 0, size, size);
                            // The span covers the whole bracketed code, so a 20dp square image
                            // shows in its place while the underlying text stays unchanged.
                            spannableStringBuilder.setSpan(new CenteredImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            textView.setText(spannableStringBuilder);
            // Link handling reads the text back from the TextView, so setText must come first.
            setLink(mContext, textView, spannableStringBuilder);

        } else {
            textView.setText(mContext.getString(R.string.str_chat_msg_not_support_hint));
        }

        //判断该消息气泡是否需要增加间隔宽度
        setLayoutParams(viewHolder, mContext);
        showStatus(viewHolder);
        getBubbleView(viewHolder).addView(textView);
    }


    /**
     * 文本长度大于5时处理其中的超链接
     *
     * @param textView
     * @param spannableStringBuilder
     */
    private void setLink(Context mContext, TextView textView, SpannableStringBuilder spannableStringBuilder) {
        // Texts of five or fewer characters skip link handling, so "a.com", at exactly five, stays
        // plain.
        if (spannableStringBuilder.length() > 5)
            interceptHyperLink(mContext, textView);
    }

    /**
     * 将textview 中的url截取出来
     *
     * @param textView
     */

    private void interceptHyperLink(Context context, TextView textView) {
        // 使自己的 view 具有响应用户touch事件的能力
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        // LinkMovementMethod is what passes taps on to the clickable spans added below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 将整个TextView中的url找出
        CharSequence text = textView.getText();

        // Only spannable text is scanned; getSpans collects the URLSpans over the whole text, and
        // finding none leaves the view unchanged.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();

            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }

            if (isSelf()) {
                textView.setLinkTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                textView.setLinkTextColor(ContextCompat.getColor(context, R.color.normal_blue));
            }

            // The copy keeps the existing spans, emoji images included, and gains a ClickableSpan
            // over each URLSpan range.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Each link opens in H5Activity with an empty second argument.
                        H5Activity.launch(context, url, "");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Links are underlined only in outgoing bubbles, where they are white;
                        // incoming links are blue and not underlined.
                        if (isSelf()) {
                            ds.setUnderlineText(true);//设置超链接下划线
                        } else {
                            ds.setUnderlineText(false);//设置超链接下划线
                        }
                    }
                }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    private static final String MATCHER = "\\[[^\\]]+\\]";
}
