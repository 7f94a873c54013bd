/*
 * Result panel shown after a round: it inflates view_game_over, and ButterKnife fills its view
 * fields. setInfo stores the result and callback; show then fills rank badge, score, rating
 * counts, max combo, tag text and title, and starts a 20-second countdown that ends in
 * listener.onFinish. The exit and detail buttons report onDismiss and onPrepare. Detaching from
 * the window stops the countdown and drops context and listener.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.tricks.Base.GameOverCallback;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.widget.d.TagItem;
import com.zenvora.hepi.widget.d.TagUtils;
import com.zenvora.hepi.widget.span.SpanBuilder;

import java.util.ArrayList;

public class GameOverView extends RelativeLayout {
    private static final String TAG = GameOverView.class.getSimpleName();
    ImageView overIvRank;
    TextView overTvTitle;
    TextView overTvScore;
    TextView overTvScoreTitle;
    TextView overTvRecode;
    TextView overTvRecodeTitle;
    TextView overTvCombo;
    TextView overTvComboTitle;
    RelativeLayout overRlGameInfo;
    TextView overTvDesc;
    TextView overExit;
    TextView overTvDownTime;
    TextView overTvDownTimeDesc;
    TextView overTvDetail;

    private Context context;
    /**
     * Tracks window attachment; countdown ticks that arrive while it is false are ignored.
     */
    private boolean attached = false;
    private GameOverInfo info;
    private Handler handler;
    /**
     * Seconds still to display; startCountdown resets it to 20.
     */
    private int countdown;
    private GameOverCallback listener;

    public GameOverView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        LogUtils.log(TAG, " onAttachedToWindow = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Removing every pending tick here means no onFinish can fire after the view has left the
        // window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        context = null;
        listener = null;
    }

    public GameOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate with attachToRoot true returns this layout itself, so both bind arguments are
        // this view and GameOverView_ViewBinding fills the over* fields.
        View view = inflater.inflate(R.layout.view_game_over, this, true);
        ButterKnife.bind(view, this);
    }

    /**
     * Public, and replaced with freshly parsed lists on each show that has info.
     */
    public ArrayList<TagItem> suggestTags;
    public ArrayList<TagItem> evaluateTags;


    private void showDescription() {
        suggestTags = TagUtils.parseTags(info.getSuggest());
        evaluateTags = TagUtils.parseTags(info.getEvaluate());

        // Evaluation tags come first, then a line break, then suggestion tags, all in the
        // normal_black color.
        SpanBuilder stringBuilder = new SpanBuilder();
        TagUtils.appendTags(context, stringBuilder, evaluateTags, ContextCompat.getColor(context, R.color.normal_black));
        stringBuilder.append("\n");
        TagUtils.appendTags(context, stringBuilder, suggestTags, ContextCompat.getColor(context, R.color.normal_black));

        overTvDesc.setText(stringBuilder);
        String audioName = info.getAssetName();
        if (!TextUtils.isEmpty(audioName)) {
            // Only the text from the last dot on is dropped: 'song.mp3' becomes 'song' and
            // 'a.b.mp3' becomes 'a.b'. A null or empty name leaves the title as it was.
            if (audioName.contains(".")) {
                audioName = audioName.substring(0, audioName.lastIndexOf("."));
            }
            LogUtils.log(TAG, "audioName: " + audioName);
            overTvTitle.setText(audioName);
        }
    }

    private void startCountdown() {
        // The old handler's pending ticks are removed so a repeated show restarts the countdown
        // instead of running two chains.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1001 is the tick. A tick that arrives while detached is dropped without
                // reposting, which ends the chain, so the countdown only runs when show is called
                // on an attached view.
                if (msg.what == 1001 && attached) {
                    // With countdown at 20, the first tick shows 20 at once and later ticks show
                    // 19 down to 1 one second apart. The tick after 1 finds 0, hides both timer
                    // texts and calls onFinish, about 20 s after show.
                    if (countdown > 0) {
                        overTvDownTime.setText(context.getString(R.string.activity_game_over_auto_time, countdown));
                        countdown--;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1001, 1000);
                        }
                    } else {
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        overTvDownTime.setVisibility(GONE);
                        overTvDownTimeDesc.setVisibility(GONE);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }
            }
        };
        countdown = 20;
        // The first tick is sent without delay so the full count appears immediately.
        handler.sendEmptyMessage(1001);
    }

    private void showScores() {
        overTvScore.setText(String.valueOf(info.getScore()));
        // The three counts are joined with slashes, e.g. 12/5/3.
        String goodRatings = info.getPCount() + "/" + info.getGCount() + "/" + info.getMCount();
        overTvRecode.setText(goodRatings);
        overTvCombo.setText(String.valueOf(info.getMaxCombo()));
    }

    public void show() {
        overExit.setOnClickListener(clickListener);
        overTvDetail.setOnClickListener(clickListener);
        startCountdown();
        // Without info only the buttons and the countdown are set up; rank, scores and text keep
        // whatever they showed before.
        if (info != null) {
            setRankImage(info.getRank());
            showScores();
            showDescription();
        }
    }

    /**
     * Sizes the panel to the full screen width with height width / 1.7772511848341233, e.g. 1080
     * px wide gives (int) 607.68 = 607. It is centered vertically in the real screen height minus
     * status and navigation bars: a usable 1920 px gives topMargin (1920 - 607) / 2 = 656.
     */
    public void updateLayout() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int realCreenHeight = ScreenUtils.getRealHeight(context) - ScreenUtils2.getStatusBarHeight(context) - ScreenUtils2.getNavigationBarHeight(context);
        double radio = 1.7772511848341233;
        int height = ((int) (screenWidth / radio));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.leftMargin = 0;
        params.topMargin = (realCreenHeight - height) / 2;
        setLayoutParams(params);
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            int id = v.getId();
            // Exit maps to onDismiss and detail to onPrepare; show attaches this listener to those
            // two views only.
            if (id != R.id.over_exit) {
                if (id == R.id.over_tv_detail) {
                    if (listener != null) {
                        listener.onPrepare();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    };

    /**
     * Call before show, which reads info once; the countdown and the click handler read listener
     * only when they fire.
     */
    public void setInfo(GameOverInfo info, GameOverCallback listener) {
        this.info = info;
        this.listener = listener;
    }

    private void setRankImage(int rank) {
        // Ranks 1 to 4 pick a badge drawable; any other value leaves the current image in place.
        switch (rank) {
            case 1:
                overIvRank.setImageResource(R.drawable.ic_rank_1);
                break;
            case 2:
                overIvRank.setImageResource(R.drawable.ic_rank_2);
                break;
            case 4:
                overIvRank.setImageResource(R.drawable.ic_rank_4);
                break;
            case 3:
                overIvRank.setImageResource(R.drawable.ic_rank_3);
            default:
        }
    }
}
