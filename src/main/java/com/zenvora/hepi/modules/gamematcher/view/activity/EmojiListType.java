package com.zenvora.hepi.modules.gamematcher.view.activity;

import com.google.gson.reflect.TypeToken;

import com.zenvora.hepi.bean.EmojiInfo;

import java.util.List;

/**
 * Fixes the type argument List<EmojiInfo> in a concrete subclass of TypeToken.
 */
class EmojiListType extends TypeToken<List<EmojiInfo>> {
    EmojiListType(SingleMatchingActivity singleMatchingActivity) {
    }
}
