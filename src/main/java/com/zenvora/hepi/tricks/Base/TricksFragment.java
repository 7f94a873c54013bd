/*
 * Base Fragment hosting one trick game. createFragment chooses the subclass, puts the play-info
 * JSON in the arguments and attaches the TricksListener. onCreate keeps the activity as context,
 * and onCreateView builds the view; initData then parses play info, announces onMaterialStart and
 * starts loadMaterial, whose success leads to onMaterialReady. registerCallbacks waits through
 * runWhenReady and binds a TricksCallback that relays trick events to the listener. handleGameOver
 * parses the result and maps the game-over choices onto that listener. Several hooks here just
 * throw a NullPointerException, so a subclass must override each one that gets called.
 */
package com.zenvora.hepi.tricks.Base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.tricks.facialexpression.FacialExpressionFragment;
import com.zenvora.hepi.tricks.happyfarm.HappyFarmFragment;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

public class TricksFragment extends Fragment {
    protected Context context;
    protected PlayInfoBean playInfo;
    protected TricksListener listener;
    protected final String tag = getClass().getSimpleName();
    /**
     * Checked before binding; this class never sets it, so while it stays false each ready signal
     * binds a new TricksCallback.
     */
    protected boolean initialized = false;

    /**
     * Id 1 gives FacialExpressionFragment and 2 gives HappyFarmFragment; any other id leaves
     * fragment null, so setArguments throws a NullPointerException.
     */
    public static TricksFragment createFragment(String playInfo, int trickId, TricksListener listener) {
        TricksFragment fragment = null;

        if (1 == trickId) {
            fragment = new FacialExpressionFragment();
        } else if (2 == trickId) {
            fragment = new HappyFarmFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("playInfo", playInfo);
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * No-op hook, run from onDestroy and after a game-over finish.
     */
    public void resetState() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs before listener and context are cleared, so an override can still use them.
        resetState();

        this.listener = null;
        this.context = null;
    }

    public void onFlags(boolean[] flags) {
        throw null;
    }

    public void handleGameOver(String json) {
        // A null or empty result does nothing. Otherwise the game-over outcome decides the
        // listener call: finish ends the game and resets state, prepare requests playback, and
        // dismiss pauses.
        if (!TextUtils.isEmpty(json)) {
            GameOverInfo gameOver = JsonUtils.fromJson(json, GameOverInfo.class);
            loadGameOver(gameOver, new GameOverCallback() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onGameFinished();
                    }

                    resetState();
                }

                @Override
                public void onPrepare() {
                    if (listener != null) {
                        listener.onPlayBack();
                    }
                }

                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onPlayPause();
                    }
                }
            });
        }
    }

    protected void loadGameOver(GameOverInfo result, GameOverCallback callback) {
        throw null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This context is cleared again in onDestroy().
        this.context = getActivity();

        LogUtils.log("xiaoming", "onCreate");
    }

    /**
     * The base reports zero play time.
     */
    public long getPlayTime() {
        return 0L;
    }

    public List<PlayViewPoint> getViewPoints() {
        throw null;
    }

    protected void runWhenReady(ReadyCallback callback) {
        throw null;
    }

    /**
     * Binding waits for runWhenReady, so registerCallbacks depends on a subclass override of that
     * hook.
     */
    public void registerCallbacks() {
        runWhenReady(new ReadyCallback() {
            @Override
            public void onReady() {
                if (!initialized) {
                    bindCallback(new TricksCallback() {
                        @Override
                        public void onPlayEvent(int what, int i, int i1, int i2, int i3, int i4, int i5, int i6) {
                            TricksFragment.this.onPlayEvent(what, i, i1, i2, i3, i4, i5, i6);
                            if (listener != null) {
                                // Only three play-event values reach the listener: for
                                // onPlayEvent(w, 3, 7, a, b, c, d, 9) it receives
                                // onRecordResult(session uid, 3, 7, 9).
                                listener.onRecordResult(UserSession.getInstance().getUid2(), i, i1, i6);
                            }
                        }

                        @Override
                        public void onScoreReport(int score, int i, int i1, int i2, int i3) {
                            // All score values are dropped; the listener only learns that the
                            // score changed.
                            if (listener != null) {
                                listener.onScoreUpdate();
                            }
                        }

                        @Override
                        public void onVideoEffect(String s) {
                            if (listener != null) {
                                listener.onVideoEffect(s);
                            }
                        }

                        @Override
                        public void onStringEvent(int what, String[] params) {
                            TricksFragment.this.onStringEvent(what, params);
                        }

                        @Override
                        public void onErrorReport(int errorCode, String errorDesc) {
                            if (listener != null) {
                                listener.onErrorReport(errorCode, errorDesc);
                            }
                        }

                        @Override
                        public long getElapsedTime() {
                            if (listener != null) {
                                return listener.getElapsedTime();
                            }

                            // Without a listener the elapsed time is zero.
                            return 0;
                        }
                    });
                }
            }
        });

    }

    protected void bindCallback(TricksCallback callback) {
        throw null;
    }

    protected void onPlayEvent(int what, int i, int i1, int i2, int i3, int i4, int i5, int i6) {
        throw null;
    }

    public void onStringEvent(int what, String[] params) {

    }

    protected void initData() {

        LogUtils.log(tag, "initData  ");
        Bundle args = getArguments();
        // Without arguments nothing happens: no play info, no onMaterialStart and no loading.
        if (args != null) {
            String playJson = args.getString("playInfo");
            // An empty JSON string leaves playInfo as it was, yet loading still starts.
            if (!TextUtils.isEmpty(playJson)) {
                playInfo = JsonUtils.fromJson(playJson, PlayInfoBean.class);
            }

            if (this.listener != null) {
                this.listener.onMaterialStart();
            }

            loadMaterial(new LoadingCallback() {
                @Override
                public void onLoadingSuccess() {
                    LogUtils.log(tag, "startLoadingMaterial  onLoadingSuccess");
                    // Success hands over to the subclass through onMaterialReady.
                    TricksFragment.this.onMaterialReady();
                }

                @Override
                public void onLoadingProgress(int progress) {
                    if(listener != null) {
                        listener.onLoadProgress(progress);
                    }
                }
            });
        }
    }

    protected void loadMaterial(LoadingCallback callback) {
        throw null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built before initData starts loading, so loading callbacks arrive after
        // createView has returned.
        View view = createView(inflater, container, savedInstanceState);
        initData();

        return view;
    }

    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        throw null;
    }

    protected void onMaterialReady() {
        throw null;
    }

    /** internal use */
    private void setListener(TricksListener listener) {
        // Set only from createFragment, since the setter is private to this class.
        this.listener = listener;
    }
}
