package com.zenvora.hepi.modules.gamematcher.view.activity;

import b.c.b.y.a_2;

import com.zenvora.hepi.bean.EmojiInfo;

import java.util.List;

/**
 * Fixes the type argument List<EmojiInfo> in a concrete subclass of a_2.
 */
class EmojiListType extends a_2<List<EmojiInfo>> {
    EmojiListType(SingleMatchingActivity singleMatchingActivity) {
    }
}
