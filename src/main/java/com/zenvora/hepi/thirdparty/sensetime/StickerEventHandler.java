/*
 * Passes SenseTime sticker events on to an app PackageListener. The constructor registers an
 * anonymous listener with the STStickerEvent singleton, and package events with trigger action 2
 * or 3 are forwarded as a finished path. Events that arrive before setCallback is called are
 * dropped.
 */
package com.zenvora.hepi.thirdparty.sensetime;

import com.sensetime.stmobile.STStickerEvent;
import com.zenvora.hepi.util.LogUtils;

public class StickerEventHandler {
    private static String TAG = "STStickerEventCallback";

    private PackageListener callback;
    private STStickerEvent.StickerEventListener eventListener = new STStickerEvent.StickerEventListener() {
        @Override
        public void onPackageEvent(String path, int action, int triggerAction, int type) {
            if (path == null) {
                return;
            }
            // Action 1 is ignored. Actions 2 and 3 both report completion, so the callback cannot
            // tell a normal end from a termination. Other values match no case.
            switch (triggerAction) {
                case 1: {
                }
                break;

                case 2: {
                    LogUtils.log(TAG,"onPackageEvent: package end");
                    notifyPackageFinished(path);
                }
                break;

                case 3: {
                    LogUtils.log(TAG,"onPackageEvent: package terminated");
                    notifyPackageFinished(path);
                }
                break;
            }
        }

        @Override
        public void onKeyFrameEvent(String path, int type) {
        }

        @Override
        public void onAnimationEvent(String path, int type, int action, int index, int roIndex, long timeStamp) {
            if (path == null) {
                return;
            }
        }
    };

    public StickerEventHandler() {
        // If the singleton is null, no listener is registered and the callback never fires.
        if (STStickerEvent.getInstance() != null) {
            STStickerEvent.getInstance().setStickerEventListener(eventListener);
        }
    }

    public void setCallback(PackageListener listener) {
        this.callback = listener;
    }

    private void notifyPackageFinished(String path) {
        if (callback != null) {
            callback.notifyPackageFinished(path);
        }
    }

    public interface PackageListener {
        void notifyPackageFinished(String path);
    }
}
