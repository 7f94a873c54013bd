/*
 * Loads emoji definitions once from the "emoji" asset into a process-wide singleton.
 * readEmojiLines returns the raw lines. parseEmojiData turns each line into a faceMap entry and,
 * when a drawable of that name exists, a ChatEmoji, then cuts the emojis into pages of pageSize
 * slots. buildEmojiSpan draws an emoji resource over a text, and getEmojiIndex maps a code back to
 * its file-name number. loadEmojis must run before the lists or faceMap hold anything.
 */
package com.zenvora.hepi.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zenvora.hepi.modules.im.bean.ChatEmoji;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiManager {
    private static final String TAG = "a";

    private final static String EMOJI_FILE = "emoji";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EmojiManager instance;
    private int pageSize = 21;

    /**
     * 存储表情编码与表情文件名的映射，用于获取表情序号
     */
    public HashMap<String, String> faceMap = new HashMap<>();

    /**
     * 存储表情（只包涵资源id，表情唯一标识等数据）
     */
    public List<ChatEmoji> emojis = new ArrayList<>();

    /**
     * 存储表情分页数据
     */
    public List<List<ChatEmoji>> pages = new ArrayList<>();

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    public void loadEmojis(Context context) {
        // A non-empty list means an earlier load succeeded, so this call does nothing; after a
        // failed parse the list is empty again and a call reloads.
        if (emojis.size() > 0) {
            return;
        }
        List<String> lines = readEmojiLines(context);
        parseEmojiData(lines, context);
    }

    /**
     * 读取assets文件中表情数据
     */
    public List<String> readEmojiLines(Context context) {
        List<String> lines = new ArrayList<>();
        BufferedReader br = null;
        try {
            // The finally block closes the reader on both the normal return and the IOException
            // path, which ends in a null result.
            InputStream inputStream = context.getResources().getAssets().open(EMOJI_FILE);
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 解析表情数据
     */
    private void parseEmojiData(List<String> emojiList, Context context) {
        if (emojiList == null) {
            return;
        }
        try {
            // Only emojis is cleared; faceMap entries and pages added earlier stay, here and in
            // the catch below.
            emojis.clear();
            for (String data : emojiList) {
                // Each line is read as "file.ext,code,index". A line with fewer than three fields,
                // no dot or a non-numeric index throws and lands in the catch.
                String[] text = data.split(",");
                String fileName = text[0].substring(0, text[0].lastIndexOf("."));
                faceMap.put(text[1], fileName);
                int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                // getIdentifier gives 0 when no drawable has that name; such lines still get a
                // faceMap entry but no ChatEmoji.
                if (resID != 0) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(resID);
                    emoji.setCharacter(text[1]);
                    emoji.setIndex(Integer.valueOf(text[2]));
                    emoji.setFaceName(fileName);
                    emoji.setFaceCate("Emoji");
                    emojis.add(emoji);
                }
                LogUtils.log(TAG, "parseData --- text[0] = " + text[0] + ", text[1] = " + text[1] + ", text[2] = " + text[2] +
                        ", filename = " + fileName);
            }
            // Ceiling division: 45 emojis give 45 / 21 = 2 pages plus 1 for the remainder of 3, so
            // 3 pages.
            int totalPage = emojis.size() % pageSize > 0 ? emojis.size() / pageSize + 1 : emojis.size() / pageSize;
            for (int i = 0; i < totalPage; i++) {
                pages.add(getPageEmojis(i));
            }
        } catch (Exception e) {
            if (emojis != null) {
                emojis.clear();
            }
            e.printStackTrace();
        }
    }

    private List<ChatEmoji> getPageEmojis(int page) {
        int startIndex = page * pageSize;
        // endIndex is clamped to the list size, so the last page of 45 takes items 42 to 44 and is
        // padded with 18 empty ChatEmoji.
        int endIndex = startIndex + pageSize > emojis.size() ? emojis.size() : startIndex + pageSize;
        List<ChatEmoji> emojiList = new ArrayList<>();
        emojiList.addAll(emojis.subList(startIndex, endIndex));
        if (emojiList.size() < pageSize) {
            for (int i = emojiList.size(); i < pageSize; i++) {
                emojiList.add(new ChatEmoji());
            }
        }
        return emojiList;
    }


    /**
     * 获取表情的spannableString
     */
    public SpannableString buildEmojiSpan(Context context, int emojiId, String text) {
        // The ImageSpan covers the whole text, so the 20dp bitmap stands in for every character of
        // it on display.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emojiId);
        bitmap = Bitmap.createScaledBitmap(bitmap, ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(20.0F), true);
        ImageSpan imgSpan = new ImageSpan(context, bitmap);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(imgSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 根据表情编码获取表情序号（取自文件名末尾数字，从0开始）
     */
    public int getEmojiIndex(String emoji) {
        // Unknown codes and an empty map both return 0, the same as the first index. The part
        // after the last underscore must be numeric; a name ending "_12" yields 11.
        if (faceMap != null && faceMap.size() > 0) {
            String filename = faceMap.get(emoji);
            if (TextUtils.isEmpty(filename)) {
                return 0;
            } else {
                int index = Integer.valueOf(filename.substring(filename.lastIndexOf("_") + 1, filename.length()));
                return index - 1;
            }
        }
        return 0;
    }
}
