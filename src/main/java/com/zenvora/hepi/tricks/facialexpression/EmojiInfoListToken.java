package com.zenvora.hepi.tricks.facialexpression;

import com.google.gson.reflect.TypeToken;

import com.zenvora.hepi.bean.EmojiInfo;

import java.util.List;

/**
 * Gson type token for a list of {@link EmojiInfo}.
 */
class EmojiInfoListToken extends TypeToken<List<EmojiInfo>> {
}
