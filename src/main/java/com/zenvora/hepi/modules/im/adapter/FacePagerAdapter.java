/*
 * Builds one ViewPager page per emoji page held by the EmojiManager singleton, each a seven-column
 * grid of emoji plus a delete button. Cell taps and the delete button go to the single
 * OnEmojiSelectListener set through setEmojiAdapter. It is read at tap time, so setting it after
 * pages exist still works. instantiateItem adds the page view to the container and returns that
 * same view as the page key, which isViewFromObject compares by identity and destroyItem removes.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zenvora.hepi.R;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.modules.im.bean.ChatEmoji;
import com.zenvora.hepi.util.LogUtils;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {
    private static final String TAG = "c";
    private Context context;
    /**
     * Refers to the manager's list itself, so getCount follows its current size, and gives 0 when
     * it is null.
     */
    private List<List<ChatEmoji>> emojiPages;

    public void setEmojiAdapter(OnEmojiSelectListener emojiAdapter) {
        this.emojiAdapter =  emojiAdapter;
    }

    public interface OnEmojiSelectListener {
        void onClearClick();
        void onEmojiClick(ChatEmoji model);
    }

    private OnEmojiSelectListener emojiAdapter;

    public FacePagerAdapter(Context context) {
        this.context = context;
        emojiPages = EmojiManager.getInstance().pages;
        LogUtils.log(TAG,"FaceViewPageItemAdapter --- size = "+emojiPages.size());
    }

    @Override
    public int getCount() {
        return emojiPages == null ? 0 : emojiPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.view_page_emoji, null);
        ImageView deleteEmoji = (ImageView) view.findViewById(R.id.iv_clear_emoji);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        final List<ChatEmoji> list = emojiPages.get(position);

        EmojiGridAdapter adapter = new EmojiGridAdapter(context, list);
        // Seven columns per row; the page's list decides how many rows there are.
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Here position is the cell index within this page, so it indexes the page's own
                // list; emoji without a character are not forwarded.
                final ChatEmoji emojo = list.get(position);

                if(emojiAdapter!=null&&emojo.getCharacter()!=null)
                    emojiAdapter.onEmojiClick(emojo);
            }
        });

        deleteEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emojiAdapter!=null)
                    emojiAdapter.onClearClick();
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }




}
