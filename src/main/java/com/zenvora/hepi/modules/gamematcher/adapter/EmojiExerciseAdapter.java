/*
 * Lists emoji exercise items, each with an icon, a name and a three-bar rank display that appears
 * only on the selected row. Selection starts at -1, so no row is highlighted until a tap. Tapping
 * a different row stores it, calls the optional listener, zeroes every item's mEmojiRank and
 * redraws the whole list. refresh redraws without touching the selection or the ranks, so rank
 * values written to the beans elsewhere show up on the selected row.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.EmojiItemBean;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.ArrayList;

public class EmojiExerciseAdapter extends RecyclerView.Adapter<EmojiExerciseAdapter.EmojiHolder> {

    private ArrayList<EmojiItemBean> emojis;
    /**
     * -1 matches no position, so every row binds as unselected at first.
     */
    private int selectedPosition = -1;
    private OnEmojiSelectListener listener;
    private Context context;

    public interface OnEmojiSelectListener {
        void onSelected(int position);
    }

    public EmojiExerciseAdapter(ArrayList<EmojiItemBean> list) {
        emojis = list;
    }

    /**
     * Skips a null list. Otherwise every bean's rank drops to 0, so the newly selected row starts
     * with all bars white.
     */
    private void resetRanks() {
        if (emojis != null) {
            for (EmojiItemBean bean : emojis) {
                bean.mEmojiRank = 0;
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_exercise, parent, false);
        context = view.getContext();

        return new EmojiHolder(view);
    }

    @Override
    public void onBindViewHolder(final EmojiHolder holder, final int position) {
        EmojiItemBean item = emojis.get(position);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.setMargins(ScreenUtils.dpToPx(20f), 0, 0, 0);
        } else if (position == emojis.size() - 1) {
            params.setMargins(0, 0, ScreenUtils.dpToPx(20f), 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.itemView.setLayoutParams(params);

        holder.mIvIcon.setImageResource(item.mEmojiResId);
        holder.mTvName.setText(item.mEmojiName);
        if (selectedPosition == position) {
            holder.mIvCircle.setVisibility(View.VISIBLE);
            holder.mRankLayout.setVisibility(View.VISIBLE);

            // Bars are coloured in order rank1, rank2, rank3. Rank 1 colours rank1 only, rank 2
            // colours rank1 and rank2, and any rank of 3 or more colours all three. A rank of 0 or
            // below leaves all of them white. Example: mEmojiRank 2 gives rank colour, rank
            // colour, white.
            int rank = item.mEmojiRank;
            if (rank == 1) {
                // The three 0 arguments equal View.VISIBLE, so the bars are always made visible;
                // whether they show depends on mRankLayout.
                setRankColors(holder, 0, 0, 0,
                        R.color.color_emoji_exercise_rank, R.color.white, R.color.white);
            } else if (rank == 2) {
                setRankColors(holder, 0, 0, 0,
                        R.color.color_emoji_exercise_rank, R.color.color_emoji_exercise_rank, R.color.white);
            } else if (rank >= 3) {
                setRankColors(holder, 0, 0, 0,
                        R.color.color_emoji_exercise_rank, R.color.color_emoji_exercise_rank, R.color.color_emoji_exercise_rank);
            } else {
                setRankColors(holder, 0, 0, 0,
                        R.color.white, R.color.white, R.color.white);
            }
        } else {
            holder.mIvCircle.setVisibility(View.INVISIBLE);
            holder.mRankLayout.setVisibility(View.INVISIBLE);
            setRankColors(holder, 0, 0, 0,
                    R.color.white, R.color.white, R.color.white);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-tapping the selected row does nothing, so its rank is not reset.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    onEmojiSelected(holder);
                }
            }
        });
    }

    /**
     * The listener runs before resetRanks, so if it reads the beans it still sees the previous
     * ranks. The full refresh then moves the highlight and the rank display to the new row.
     */
    private void onEmojiSelected(EmojiHolder holder) {
        if (null != listener) {
            listener.onSelected(selectedPosition);
        }

        resetRanks();
        notifyDataSetChanged();
    }

    private void setRankColors(EmojiHolder holder, final int rank1Visibility, final int rank2Visibility, final int rank3Visibility,
                               final int rank1Color, final int rank2Color, final int rank3Color) {
        // Colours are resolved through context, which onCreateViewHolder sets, so this only works
        // once a holder has been created.
        holder.rank1.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, rank1Color));
        holder.rank2.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, rank2Color));
        holder.rank3.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, rank3Color));

        holder.rank1.setVisibility(rank1Visibility);
        holder.rank2.setVisibility(rank2Visibility);
        holder.rank3.setVisibility(rank3Visibility);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setListener(OnEmojiSelectListener listener) {
        this.listener = listener;
    }

    public static class EmojiHolder extends RecyclerView.ViewHolder {

        public ImageView mIvCircle;
        public ImageView mIvIcon;
        public TextView mTvName;

        public LinearLayout mRankLayout;

        public View rank1;
        public View rank2;
        public View rank3;

        public EmojiHolder(View v) {
            super(v);
            // Fills the public fields through the generated
            // EmojiExerciseAdapter$EmojiHolder_ViewBinding.
            ButterKnife.bind(this, v);
        }
    }


}
