/*
 * Shows a bottom dialog with one of four face-effect panels, picked by a tab number passed at
 * creation: beauty sliders (1 or any value not matched below), filters (2), expression exercises
 * (3) or stickers (4). initView reads the tab, shows only that tab's controls, builds its item
 * list and adapter, and wires item clicks and the seek bar to a BeautyCallback that the host sets
 * through setCallback. In the exercise tab the host pushes boolean flags through setHitFlags, and
 * a Handler message runs checkEmojiHit, which scores the selected exercise and then ignores flags
 * for one second. selectedIndex is shared by the adapters, the seek bar listener and the hit
 * check. onDestroy clears pending messages and drops views, lists and the callback.
 */
package com.zenvora.hepi.modules.gamematcher.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.BeautyItemBean;
import com.zenvora.hepi.bean.EmojiItemBean;
import com.zenvora.hepi.bean.FilterItemBean;
import com.zenvora.hepi.bean.StickerItem;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.modules.gamematcher.adapter.BeautyAdapter;
import com.zenvora.hepi.modules.gamematcher.adapter.EmojiExerciseAdapter;
import com.zenvora.hepi.modules.gamematcher.adapter.FilterAdapter;
import com.zenvora.hepi.modules.gamematcher.adapter.StickerAdapter;
import com.zenvora.hepi.thirdparty.sensetime.utils.SenseTimeInitializer;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.utils.rx.RxExecutor;
import com.zenvora.hepi.widget.BeautySeekBar;
import com.zenvora.hepi.widget.CheckGroup;
import com.zenvora.hepi.widget.recycleview.decoration.SpaceItemDecoration;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

public class BeautyDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the tab number that initView later reads back.
     */
    private static String TAB_KEY = "beauty";

    /**
     * Created in the constructor, so it handles messages on the looper of the thread that
     * constructs the dialog; message 1001 triggers checkEmojiHit.
     */
    private Handler handler;
    /**
     * Latest flags from setHitFlags. Each exercise item's mEmojiRule is used as an index into this
     * array.
     */
    private boolean[] hitFlags;

    private BeautyAdapter beautyAdapter;
    private FilterAdapter filterAdapter;
    private EmojiExerciseAdapter emojiAdapter;
    private StickerAdapter stickerAdapter;

    private BeautySeekBar seekBar;
    private TextView defButton;
    private RecyclerView recyclerView;

    private BeautyBean beautyInfo;
    /**
     * Position of the current item in the active tab's list, or -1 for none. In the beauty tab it
     * is the slider index reported to onBeautyValueChanged. In the exercise tab it picks which
     * item checkEmojiHit scores.
     */
    private int selectedIndex = 0;
    // tabs: 1 beauty, 2 filter, 3 emoji exercise, 4 sticker
    private int selectedTab = 1;
    private ArrayList<BeautyItemBean> beautyItems;
    private ArrayList<FilterItemBean> filterItems;
    private ArrayList<EmojiItemBean> emojiItems;
    private ArrayList<StickerItem> stickerItems;

    private BeautyCallback callback;
    public interface BeautyCallback {
        void onBeautyValueChanged(int pos, int value);
        void onFilterSelected(String resource, int itemSelectedPos);
        void onStickerSelected(String resource, int itemSelectedPos);
        void onReset();
        void onEmojiRank(int curRank);

        void onDismiss();
    }

    /**
     * Gate for hit scoring. It is cleared for one second after each hit and permanently in
     * onDestroy, and setHitFlags drops flags while it is false.
     */
    private boolean acceptingHits = true;

    /**
     * Keeps the tab in the fragment arguments, which the framework restores when the fragment is
     * recreated, so use this rather than the bare constructor.
     */
    public static BeautyDialog newInstance(int selectTab) {
        final BeautyDialog dialog = new BeautyDialog();
        final Bundle args = new Bundle();
        args.putInt(TAB_KEY, selectTab);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_beauty, container, false);
    }

    /**
     * Only the hit-check message is handled here. Other message codes are passed to the default
     * handling and otherwise ignored.
     */
    public BeautyDialog() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1001) checkEmojiHit();
            }
        };
    }

    @Override
    public void initView(View view) {
        defButton = view.findViewById(R.id.beauty_tv_def);
        seekBar = view.findViewById(R.id.beauty_seek_bar);
        recyclerView = view.findViewById(R.id.rv_beauty_control);

        CheckGroup radioGroup = view.findViewById(R.id.beauty_radio_group);
        radioBeauty = view.findViewById(R.id.beauty_radio_beauty);
        radioFilter = view.findViewById(R.id.beauty_radio_filter);
        radioSticker = view.findViewById(R.id.beauty_radio_sticker);
        radioEmojiExercise = view.findViewById(R.id.beauty_radio_emoji_exercise);
        emojiHintText = view.findViewById(R.id.beauty_tv_emoji_exercise_hint);

        // The bundle default is 1, so missing arguments open the beauty tab. Any number other than
        // 2, 3 or 4 also ends up in the beauty branch below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedTab = bundle.getInt(TAB_KEY, 1);
        }
        LogUtils.log("BEAUTY", "initData - selectTab: " + selectedTab);

        beautyInfo = UserSession.getInstance().getBeautyBean();

        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, 0, false));
        SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, R.color.transparent, 15);
        recyclerView.addItemDecoration(decoration);
        // Each branch sets selectedIndex first and then hides every control that belongs to the
        // other tabs. The shared scroll step at the end relies on that selectedIndex.
        if (2 == selectedTab) {
            if (beautyInfo != null) {
                // Restores the filter chosen earlier from the session bean. Without a bean, -1
                // means no filter is highlighted and no scroll happens.
                selectedIndex = beautyInfo.getSelectFilterPos();
            } else {
                selectedIndex = -1;
            }

            radioBeauty.setVisibility(View.GONE);
            defButton.setVisibility(View.VISIBLE);
            radioFilter.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            radioSticker.setVisibility(View.GONE);
            radioEmojiExercise.setVisibility(View.GONE);
            emojiHintText.setVisibility(View.GONE);

            initFilterList();

            filterAdapter = new FilterAdapter(filterItems, selectedIndex);
            filterAdapter.setOnItemClickListener(new FilterAdapter.FilterClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Ignores positions outside the list, which can happen if a click arrives
                    // while the list changes. Valid clicks forward the item's resource and
                    // position to the callback through the private helper below.
                    if (position >= 0 && position < filterItems.size()) {
                        // 获取点击对应的资源
                        FilterItemBean item = filterItems.get(position);
                        onStickerSelected(item.getmResource(), position);
                    }
                }
            });
            recyclerView.setAdapter(filterAdapter);
            filterAdapter.notifyDataSetChanged();
        } else if (3 == selectedTab) {
            // The exercise tab starts with no selection, so checkEmojiHit does nothing until the
            // user picks an item.
            selectedIndex = -1;

            radioBeauty.setVisibility(View.GONE);
            defButton.setVisibility(View.GONE);
            radioFilter.setVisibility(View.GONE);
            radioSticker.setVisibility(View.GONE);
            radioEmojiExercise.setVisibility(View.VISIBLE);
            emojiHintText.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);

            initEmojiItems();

            emojiAdapter = new EmojiExerciseAdapter(emojiItems);
            emojiAdapter.setListener(new EmojiExerciseAdapter.OnEmojiSelectListener() {
                @Override
                public void onSelected(int position) {
                    selectedIndex = position;
                }
            });
            recyclerView.setAdapter(emojiAdapter);
            emojiAdapter.notifyDataSetChanged();
        } else if (4 == selectedTab) {
            // Like the filter tab, but the restored position comes from the bean's saved prop
            // position.
            if (beautyInfo != null) {
                selectedIndex = beautyInfo.getSelectPropPos();
            } else {
                selectedIndex = -1;
            }

            radioBeauty.setVisibility(View.GONE);
            defButton.setVisibility(View.VISIBLE);
            radioFilter.setVisibility(View.GONE);
            radioSticker.setVisibility(View.VISIBLE);
            radioEmojiExercise.setVisibility(View.GONE);
            emojiHintText.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);

            initStickers();

            stickerAdapter = new StickerAdapter(stickerItems, selectedIndex);
            stickerAdapter.setOnItemClickListener(new StickerAdapter.StickerClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A sticker click reports the item's path and position. A null entry at a
                    // valid position is skipped and no callback is made.
                    if (position >= 0 && position < stickerItems.size()) {
                        // 获取点击对应的资源
                        StickerItem item = stickerItems.get(position);
                        if (callback != null) {
                            if (item != null) callback.onFilterSelected(item.path, position);
                        }
                    }
                }
            });
            recyclerView.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();
        } else {
            // Beauty tab. The seek bar keeps its visibility here, and setBeautyValue makes it
            // visible later.
            radioBeauty.setVisibility(View.VISIBLE);
            defButton.setVisibility(View.VISIBLE);
            radioFilter.setVisibility(View.GONE);
            radioSticker.setVisibility(View.GONE);
            radioEmojiExercise.setVisibility(View.GONE);
            emojiHintText.setVisibility(View.GONE);

            initBeautyItems();
            setupSeekBar();

            beautyAdapter = new BeautyAdapter(beautyItems);
            beautyAdapter.setListener(new BeautyAdapter.OnItemSelectListener() {
                @Override
                public void onSelected(int position) {
                    // selectedIndex is updated before the seek bar moves. Any progress callback
                    // triggered by setBeautyValue is therefore reported against the newly chosen
                    // slider rather than the previous one.
                    selectedIndex = position;
                    setBeautyValue(beautyInfo.getmBeautyInfo().get(position));
                }
            });
            recyclerView.setAdapter(beautyAdapter);
            beautyAdapter.notifyDataSetChanged();
            // Schedules a later selection of the first slider and loads its stored value into the
            // seek bar. The try only catches failures while scheduling the task, not errors inside
            // run.
            try {
                RxExecutor.postDelayed(1, 100, new Runnable() {
                    @Override
                    public void run() {
                        selectedIndex = 0;
                        setBeautyValue(beautyInfo.getmBeautyInfo().get(selectedIndex));
                    }
                });
            } catch (Exception e) {
                LogUtils.log("BEAUTY", e.toString());
            }
        }

        defButton.setOnClickListener(this);
        // Brings the restored item into view. For example, a saved filter position of 12 scrolls
        // the horizontal list to item 12; -1 leaves the list at its start.
        if (selectedIndex != -1) {
            if (recyclerView != null) recyclerView.scrollToPosition(selectedIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full screen width with height fitted to the content, applied in onStart once the dialog
        // window exists.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setSize(width, height);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) return;
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 keeps the content behind the dialog undimmed while it is open.
            params.dimAmount = 0f; //背景全透明
            window.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog, which also leads to onDismiss and
        // callback.onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The default button is the only view registered with this listener. Its meaning depends
        // on the tab: it clears the sticker or filter choice, or it resets the beauty values.
        int id = v.getId();
        if (id == R.id.beauty_tv_def) {
            if (selectedTab == 4) {
                // An empty resource with position -1 tells the host that nothing is chosen. The
                // adapter selection is then cleared so the list matches.
                if (callback != null) callback.onFilterSelected("", -1);
                if (stickerAdapter != null) stickerAdapter.clearSelection();
            } else if (selectedTab == 2) {
                if (callback != null) callback.onStickerSelected("", -1);
                if (filterAdapter != null) filterAdapter.clearSelection();
            } else {
                if (callback != null) callback.onReset();
                // After onReset, the seek bar is set to 20 and the list is redrawn. The exercise
                // tab also takes this branch, but its default button is hidden.
                setBeautyValue(20);
                notifyAdapter();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Tells the host the panel closed. This runs before onDestroy nulls the callback.
        if (callback != null) callback.onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message and runnable also drops the one-second re-enable task.
        // The assignment to false below can then no longer be undone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releaseResources();
        acceptingHits = false;
    }

    /**
     * Sets and displays the value together, because the listener only redraws the label for user
     * drags. In the filter tab the bar is made INVISIBLE, which hides it but keeps its layout
     * space.
     */
    public void setBeautyValue(final int value) {
        if (seekBar != null) {
            seekBar.setValue(value);
            seekBar.showValue(value);
            if (selectedTab == 2) {
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupSeekBar() {
        seekBar.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes already show their value through setBeautyValue, so only
                // user drags refresh the label here.
                if (fromUser) BeautyDialog.this.seekBar.showValue(progress);
                // Reports every progress change, user or not, as (selectedIndex, progress).
                // Dragging to 35 with the third slider selected sends (2, 35).
                if (callback != null) callback.onBeautyValueChanged(selectedIndex, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Only the filter and beauty adapters are refreshed. In the exercise and sticker tabs the
     * beauty adapter is null, so this does nothing there.
     */
    public void notifyAdapter() {
        if (selectedTab == 2) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
        } else {
            if (beautyAdapter != null) {
                beautyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the eight slider entries with names and decoded icon bitmaps. Their order matters: a
     * list position is both the index into the bean's beauty value list and the pos sent to
     * onBeautyValueChanged.
     */
    private void initBeautyItems() {
        beautyItems = new ArrayList<>();

        BeautyItemBean beautyItem1 = new BeautyItemBean();
        beautyItem1.setmBeautyItemName(context.getString(R.string.dialog_beauty_white));
        beautyItem1.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_whitening));

        BeautyItemBean beautyItem2 = new BeautyItemBean();
        beautyItem2.setmBeautyItemName(context.getString(R.string.dialog_beauty_redden));
        beautyItem2.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_rosy));

        BeautyItemBean beautyItem3 = new BeautyItemBean();
        beautyItem3.setmBeautyItemName(context.getString(R.string.dialog_beauty_portraiture));
        beautyItem3.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_portraiture));

        BeautyItemBean beautyItem4 = new BeautyItemBean();
        beautyItem4.setmBeautyItemName(context.getString(R.string.dialog_beauty_thin));
        beautyItem4.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_thin));

        BeautyItemBean beautyItem5 = new BeautyItemBean();
        beautyItem5.setmBeautyItemName(context.getString(R.string.dialog_beauty_eye));
        beautyItem5.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_eye));

        BeautyItemBean beautyItem6 = new BeautyItemBean();
        beautyItem6.setmBeautyItemName(context.getString(R.string.dialog_beauty_small_face));
        beautyItem6.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_little_face));

        BeautyItemBean beautyItem7 = new BeautyItemBean();
        beautyItem7.setmBeautyItemName(context.getString(R.string.dialog_beauty_narrow_face));
        beautyItem7.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_skinny_face));

        BeautyItemBean beautyItem8 = new BeautyItemBean();
        beautyItem8.setmBeautyItemName(context.getString(R.string.dialog_beauty_round_eye));
        beautyItem8.setmBeautyItemIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_beauty_round_eyes));

        beautyItems.add(beautyItem1);
        beautyItems.add(beautyItem2);
        beautyItems.add(beautyItem3);
        beautyItems.add(beautyItem4);
        beautyItems.add(beautyItem5);
        beautyItems.add(beautyItem6);
        beautyItems.add(beautyItem7);
        beautyItems.add(beautyItem8);
    }

    /**
     * Builds the five exercises. Each mEmojiRule is the hit-flag index that checkEmojiHit tests
     * for that item.
     */
    private void initEmojiItems() {
        emojiItems = new ArrayList<>();
        EmojiItemBean emojiItem1 = new EmojiItemBean();
        emojiItem1.mEmojiRule = 350;
        emojiItem1.mEmojiName = context.getString(R.string.dialog_emoji_pitch_down);
        emojiItem1.mEmojiResId = R.drawable.ic_head_pitch_down;

        EmojiItemBean emojiItem2 = new EmojiItemBean();
        emojiItem2.mEmojiRule = 105;
        emojiItem2.mEmojiName = context.getString(R.string.dialog_emoji_mouth_ah);
        emojiItem2.mEmojiResId = R.drawable.ic_mouth_ah;

        EmojiItemBean emojiItem3 = new EmojiItemBean();
        emojiItem3.mEmojiRule = 1;
        emojiItem3.mEmojiName = context.getString(R.string.dialog_emoji_eye_blink);
        emojiItem3.mEmojiResId = R.drawable.ic_eye_blink;

        EmojiItemBean emojiItem4 = new EmojiItemBean();
        emojiItem4.mEmojiRule = 108;
        emojiItem4.mEmojiName = context.getString(R.string.dialog_emoji_lips_pouted);
        emojiItem4.mEmojiResId = R.drawable.ic_face_lips_pouted;

        EmojiItemBean emojiItem5 = new EmojiItemBean();
        emojiItem5.mEmojiRule = 3;
        emojiItem5.mEmojiName = context.getString(R.string.dialog_emoji_head_yaw);
        emojiItem5.mEmojiResId = R.drawable.ic_head_yaw;

        emojiItems.add(emojiItem1);
        emojiItems.add(emojiItem2);
        emojiItems.add(emojiItem3);
        emojiItems.add(emojiItem4);
        emojiItems.add(emojiItem5);
    }

    /**
     * Runs on the handler's thread. It returns early when scoring is paused, there are no flags or
     * items, or no exercise is selected.
     */
    public void checkEmojiHit() {
        if (!acceptingHits || hitFlags == null || emojiItems == null || selectedIndex == -1) return;
        EmojiItemBean item = emojiItems.get(selectedIndex);
        if (item == null) return;

        // A rule at or beyond the flag array length never scores. For example, with 200 flags the
        // item with rule 350 can never score, while rule 105 scores when flags[105] is true.
        if (item.mEmojiRule < hitFlags.length && hitFlags[item.mEmojiRule]) {
            item.mEmojiRank++;

            if (emojiAdapter != null) emojiAdapter.refresh();
            if (callback != null) callback.onEmojiRank(item.mEmojiRank);

            // Pauses scoring for one second after a hit, so a flag that stays true counts once
            // rather than on every update.
            acceptingHits = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    acceptingHits = true;
                }
            }, 1000);
        }
    }

    /**
     * Entry point for the host's detection results. Flags are ignored outside the exercise tab and
     * during the pause. Otherwise they are stored and the check is posted to the handler rather
     * than run on the caller's thread.
     */
    public void setHitFlags(boolean[] flags) {
        if (3 != selectedTab) return;
        if (!acceptingHits) return;

        hitFlags = flags;
        if (handler != null) handler.sendEmptyMessage(1001);
    }

    private void initFilterList() {
        // Loads the filter list only once per instance. Later calls reuse the list until
        // releaseResources clears it.
        if (null == filterItems) {
            filterItems = SenseTimeInitializer.getFilterList(context, "filter_portrait");
        }
        LogUtils.log("BEAUTY", "initFilterList - size: " + filterItems.size());
    }

    private void initStickers() {
        if (null == stickerItems) {
            stickerItems = SenseTimeInitializer.getStickerList(context, "newEngine");
        }
        LogUtils.log("BEAUTY", "initSticker - size: " + stickerItems.size());
    }

    /**
     * Drops the context, views, callback and lists so the fragment no longer holds them after
     * onDestroy. Lists are emptied before being released.
     */
    public void releaseResources() {
        context = null;
        beautyAdapter = null;
        filterAdapter = null;
        recyclerView = null;
        seekBar = null;
        callback = null;
        if (filterItems != null) {
            filterItems.clear();
            filterItems = null;
        }
        if (beautyItems != null) {
            beautyItems.clear();
            beautyItems = null;
        }
        if (emojiItems != null) {
            emojiItems.clear();
            emojiItems = null;
        }
        if (stickerItems != null && stickerItems.size() > 0) {
            stickerItems.clear();
            stickerItems = null;
        }

    }

    /**
     * View references found in initView and used there to show only the active tab's controls.
     */
    private AppCompatCheckBox radioBeauty;
    private AppCompatCheckBox radioFilter;
    private AppCompatCheckBox radioSticker;
    private AppCompatCheckBox radioEmojiExercise;
    private TextView emojiHintText;

    /**
     * Forwards to callback.onStickerSelected. It does nothing once the callback is unset or
     * released.
     */
    private void onStickerSelected(String resource, int selectedPos) {
        if (callback != null) {
            callback.onStickerSelected(resource, selectedPos);
        }
    }

    /**
     * Must be set by the host before the user interacts. Until then, and after releaseResources,
     * clicks, seek bar moves and hits are not reported.
     */
    public void setCallback(BeautyCallback callback) {
        this.callback = callback;
    }
}
