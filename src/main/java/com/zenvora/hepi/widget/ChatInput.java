/*
 * The listener is kept in a field so it can be set before or after the pager's adapter exists. The
 * first showEmojiPanel loads the emojis, builds the adapter and passes the listener on.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.modules.im.adapter.FacePagerAdapter;

/**
 * The chat's emoji board: pages of emoji (FacePagerAdapter) that hand each tap to the listener.
 * The pages are built the first time the board is shown.
 */
public class ChatInput extends LinearLayout {

    private final ViewPager emojiPager;
    /**
     * Null until the first showEmojiPanel; whether it is null tells if the pages exist yet.
     */
    private FacePagerAdapter emojiAdapter;
    private FacePagerAdapter.OnEmojiSelectListener emojiSelectListener;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emojiPager = new ViewPager(context);
        emojiPager.setVisibility(GONE);
        addView(emojiPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmojiSelectListener(FacePagerAdapter.OnEmojiSelectListener listener) {
        emojiSelectListener = listener;
        // Until the board is first shown, only the field is kept; showEmojiPanel passes it on.
        if (emojiAdapter != null) {
            emojiAdapter.setEmojiAdapter(listener);
        }
    }

    public void showEmojiPanel() {
        if (emojiAdapter == null) {
            EmojiManager.getInstance().loadEmojis(getContext());
            emojiAdapter = new FacePagerAdapter(getContext());
            emojiAdapter.setEmojiAdapter(emojiSelectListener);
            emojiPager.setAdapter(emojiAdapter);
        }
        emojiPager.setVisibility(VISIBLE);
        // Both are made visible because the pager starts gone and this layout's own visibility is
        // left to callers.
        setVisibility(VISIBLE);
    }
}
