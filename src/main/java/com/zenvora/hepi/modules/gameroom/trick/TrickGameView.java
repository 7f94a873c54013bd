/*
 * Runs a trick game inside a TricksFragment placed in the room container, translating the
 * fragment's TricksListener events into GameRoomListener calls. addGameView builds the listener,
 * creates and commits the fragment, then lets the base class add the back button. removeGameView
 * removes the fragment and any replay web page. AgoraEngineManager audio mixing follows the game:
 * onVideoEffect starts it and stores its key, and pause and resume act on it only while the status
 * is 8. release resets the fragment and restarts the room immediately rather than after the base
 * class's delay.
 */
package com.zenvora.hepi.modules.gameroom.trick;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.core.GameSocketManager;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.agora.AgoraEngineManager;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.modules.gameroom.gameview.BaseGameView;
import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.modules.h5.View.H5WebFragment;
import com.zenvora.hepi.tricks.Base.TricksFragment;
import com.zenvora.hepi.tricks.Base.TricksListener;
import com.zenvora.hepi.tricks.facialexpression.FacialExpressionFragment;
import com.zenvora.hepi.tricks.happyfarm.HappyFarmFragment;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

public class TrickGameView extends BaseGameView {
    private static final String logTag = "a";
    private TricksFragment trickFragment;
    private H5WebFragment h5Fragment;
    private TricksListener trickListener;
    /**
     * Key from the latest onVideoEffect; resume reuses it to restart the same audio at the
     * fragment's play time.
     */
    private String sessionKey;

    @Override
    public void detachTrickView() {
        // Only a replay page opened by onPlayBack is removed, and nothing happens while the
        // activity is finishing.
        if (null != activity && !activity.isFinishing() && h5Fragment != null) {
            FragmentTransaction fm = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            fm.remove(h5Fragment);
            fm.commit();
        }
    }

    @Override
    public List<PlayViewPoint> getPlayViewPoints(){
       // Requires addGameView to have run, since the fragment is created there.
       return trickFragment.getViewPoints();
    }

    @Override
    public void pause() {
        super.pause();
        // Status 8 gates the audio calls in both pause and resume; in any other state mixing is
        // left alone.
        if (GameStatusManager.getInstance().getCurStatus() == 8) {
            AgoraEngineManager.getInstance().pauseAudioMixing();
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != trickFragment) {
            trickFragment.resetState();
        }
        // The base release posts delayed message 1000. Removing it and calling onRestart directly
        // makes the restart happen once, immediately.
        if (null != handler) {
            handler.removeMessages(1000);
        }
        if (null != listener) {
            listener.onRestart();
        }
    }

    @Override
    public void removeGameView() {
        super.removeGameView();
        // super runs first, removing the back button and clearing the handler; then the fragment
        // is removed before detachTrickView drops the replay page.
        if (null != trickFragment && null != activity) {
            FragmentTransaction fm = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            fm.remove(trickFragment);
            fm.commit();
        }
        detachTrickView();
    }

    @Override
    public void resume() {
        super.resume();
        if (GameStatusManager.getInstance().getCurStatus() == 8) {
            // The fragment's play time is passed unchanged as the start position, so a play time
            // of 12000 restarts the stored sound at offset 12000.
            long time = trickFragment.getPlayTime();
            AgoraEngineManager.getInstance().startAudioMixingAt(sessionKey, time);
        }
    }

    @Override
    public void start() {
        // Only registers the fragment's callbacks; this override does not call super, so the start
        // log is skipped.
        if (null != trickFragment) {
            trickFragment.registerCallbacks();
        }
    }

    @Override
    public void stop(String errMsg) {
        if (null != trickFragment) {
            // errMsg goes to the fragment's handleGameOver; without a fragment, stop does nothing.
            trickFragment.handleGameOver(errMsg);
        }
    }

    @Override
    public void updateBodyKeyPoints(boolean[] boolArr, BodyKeyPointBean[] pointArr, int score, int totalScore) {
        if (null != trickFragment) {
            // Only the flag array reaches the fragment; key points and both scores are ignored.
            trickFragment.onFlags(boolArr);
        }
    }

    @Override
    public void addGameView() {
        initTrickListener();
        // initTrickListener must run first, because the fragment receives the listener at
        // creation. The play info goes in as JSON, with the game id passed separately.
        trickFragment = TricksFragment.createFragment(JsonUtils.toJson(playInfo), playInfo.getGame().getGameId(), trickListener);
        FragmentTransaction fm = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        fm.add(container.getId(), trickFragment); // 将impl对象添加到容器
        fm.commit();
        // super runs after the commit is queued, so the back button is added only once the
        // fragment transaction exists.
        super.addGameView();
    }

    /**
     * 游戏界面回调
     */
    private void initTrickListener() {
        // Each fragment event maps to one room listener call. onPlayPause and onGameFinished call
        // onRestart, onScoreUpdate calls onCountdown, onMaterialStart calls onGameOffline, and
        // onLoadProgress forwards its code as a player message tagged trick.
        trickListener = new TricksListener() {
            @Override
            public void onPlayPause() {
                LogUtils.log(logTag, "onExit");
                listener.onRestart();
            }

            @Override
            public void onPlayBack() {
                // With no network the replay page is not opened, and a toast explains why.
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(activity.getString(R.string.s_no_available_network));
                    return;
                }
                // The replay URL gets playId and the uid from getUid2 as query parameters before
                // appendParams adds its own. A base U with play 42 and uid 7 gives
                // U?playId=42&uid=7 plus those extras.
                String url = HttpManager.getH5Url(6);
                url = url + "?playId=" + playInfo.getPlayId();
                url = url + "&uid=" + UserSession.getInstance().getUid2();
                url = H5Urls.appendParams(activity, url);
                // Each replay replaces the h5Fragment reference, so detachTrickView removes only
                // the latest page.
                h5Fragment = new H5WebFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mH5Url", url);
                bundle.putBoolean("mCanBack", true);
                h5Fragment.setArguments(bundle);
                FragmentTransaction fm = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                fm.add(container.getId(), h5Fragment); // 将impl对象添加到容器
                fm.commit();
            }

            @Override
            public void onVideoEffect(String key) {
                sessionKey = key;
                AgoraEngineManager.getInstance().startAudioMixing(key);
            }

            @Override
            public void onFlagsChanged(SparseArray<Boolean> expressions) {
                LogUtils.log(logTag, "onTrickInitSucess");
                // Requests the game's static material. onComplete calls onGameOver and onFailed
                // reports code 316, but only when the returned game id matches the current play's
                // game or playInfo is null.
                GameSocketManager.getInstance().getStaticMaterial(playInfo.getGame().getGameId(), new GameSocketManager.MaterialCallback() {
                    @Override
                    public void onComplete(int gameId) {
                        if (null != playInfo && playInfo.getGame().getGameId() != gameId) {
                            return;
                        }
                        LogUtils.log(logTag, "getStaticMaterial onComplete");
                        listener.onGameOver();
                    }

                    @Override
                    public void onFailed(int gameId) {
                        if (null != playInfo && playInfo.getGame().getGameId() != gameId) {
                            return;
                        }
                        LogUtils.log(logTag, "getStaticMaterial onFailed");
                        listener.onPlayerMessage(316, "StaticMaterial");
                    }
                });
                // Face states are forwarded only when the array holds at least one entry; a null
                // or empty array is dropped.
                if (expressions != null && expressions.size() > 0) {
                    listener.onFaceStates(expressions);
                }
            }


            @Override
            public void onMaterialStart() {
                LogUtils.log(logTag, "gameViewAttached");
                // The container background depends on the fragment's class: black for
                // FacialExpressionFragment, a farm drawable for HappyFarmFragment, unchanged
                // otherwise.
                if (trickFragment instanceof FacialExpressionFragment) {
                    container.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
                }else if (trickFragment instanceof HappyFarmFragment) {
                    container.setBackgroundResource(R.drawable.bg_farm_game_start);
                }
                listener.onGameOffline();
            }

            @Override
            public void onScoreUpdate() {
                LogUtils.log(logTag, "local gameOver");
                listener.onCountdown();
            }

            @Override
            public void onRecordResult(long startTime, long endTime, int score, int precise) {
                if (null != listener) {
                    listener.onScoreChanged(startTime, endTime, score, precise);
                }
            }

            @Override
            public void onGameFinished() {
                LogUtils.log(logTag, "onLocalGameDeinit");
                listener.onRestart();
            }

            @Override
            public long getElapsedTime() {
                // Elapsed time comes from the audio mixing position, so the game's clock follows
                // the playing audio.
                return AgoraEngineManager.getInstance().getAudioMixingPosition();
            }

            @Override
            public void onLoadProgress(int code) {
                LogUtils.log(logTag, "mTricks initFailed");
                listener.onPlayerMessage(code, "trick");
            }

            @Override
            public void onErrorReport(int code, String error_sound) {
                // code and error_sound pass straight to playSoundEffect.
                AgoraEngineManager.getInstance().playSoundEffect(code, error_sound);
            }
        };
    }


}
