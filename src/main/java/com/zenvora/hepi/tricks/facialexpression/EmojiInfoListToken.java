package com.zenvora.hepi.tricks.facialexpression;

import b.c.b.y.a_2;

import com.zenvora.hepi.bean.EmojiInfo;

import java.util.List;

/**
 * Gson type token for a list of {@link EmojiInfo}.
 */
class EmojiInfoListToken extends a_2<List<EmojiInfo>> {
}
