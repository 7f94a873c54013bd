package com.zenvora.hepi.widget.d;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;

/**
 * Reads the comma-separated tags of a game result and writes them into a text as "#tag", in bold
 * and the given colour, two spaces apart.
 */
public class TagUtils {

    /**
     * "funny, fast,,calm" gives funny, fast, calm. A null or empty text gives an empty list.
     */
    public static ArrayList<TagItem> parseTags(String tags) {
        ArrayList<TagItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(tags)) {
            return items;
        }
        for (String tag : tags.split("[,，]")) {
            if (!TextUtils.isEmpty(tag.trim())) {
                items.add(new TagItem(tag.trim()));
            }
        }
        return items;
    }

    public static void appendTags(Context context, SpannableStringBuilder builder, ArrayList<TagItem> tags, int color) {
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            if (i > 0) {
                builder.append("  ");
            }
            int start = builder.length();
            builder.append("#").append(tags.get(i).getName());
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
