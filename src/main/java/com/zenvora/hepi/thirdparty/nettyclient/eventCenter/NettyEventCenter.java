/*
 * Routes an int message type and payload to every listener registered for that type, using only
 * static state. Register and unregister edit a SparseArray under mListenerLock. dispatchEvent
 * reads it under the same lock, copies the listeners and takes a pooled NettyEvent, then calls the
 * listeners on the caller's thread outside the lock and puts the event back. Listeners must not
 * keep the event after onCEvent returns, since later dispatches reuse it.
 */
package com.zenvora.hepi.thirdparty.nettyclient.eventCenter;

import androidx.core.util.Pools;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public class NettyEventCenter {
    public static final String TAG = "NettyEventCenter";

    // Each message type maps to either a single listener or a LinkedList of listeners
    private static final SparseArray mListenerMap = new SparseArray();
    private static final Object mListenerLock = new Object();
    /**
     * Keeps up to 5 released events for reuse.
     */
    private static final Pools.SynchronizedPool<NettyEvent> mPool = new Pools.SynchronizedPool(5);

    public static void dispatchEvent(int msgType, Object obj) {
        // Returns early when no type has listeners; a null obj also makes the call do nothing.
        if (mListenerMap.size() == 0) {

            return;
        }

        if (null != obj) {
            NettyEvent event = null;
            NettyEventListener listenerTemp = null;
            LinkedList<NettyEventListener> listenerList = null;
            synchronized (mListenerLock) {
                Object listenObj = mListenerMap.get(msgType);
                if (null == listenObj) {

                    return;
                }
                if (null != listenObj) {
                    if (listenObj instanceof NettyEventListener) {
                        listenerTemp = (NettyEventListener) listenObj;
                    } else if (listenObj instanceof List) {
                        // Copied under the lock so listeners run unlocked and may register or
                        // unregister during dispatch without changing this iteration.
                        listenerList = (LinkedList<NettyEventListener>)((LinkedList<NettyEventListener>) listenObj).clone();
                    }
                    // Reuses a pooled event when mPool.acquire() returns one. Its fields are overwritten
                    // next.
                    event = mPool.acquire();
                    if (null == event) {
                        event = new NettyEvent();
                    }
                    event.msgType = msgType;
                    event.obj = obj;
                }
            }
            if (null != listenerTemp) {
                listenerTemp.onCEvent(event);
            } else if (null != listenerList) {
                for (NettyEventListener listener : listenerList) {
                    listener.onCEvent(event);
                }
            }

            // release throws IllegalStateException for an instance that is already pooled; that
            // exception is ignored here.
            try {
                mPool.release(event);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * One listener is stored directly; a second distinct one turns the entry into a LinkedList,
     * and repeats are ignored. Example: registering A for {6, 7} and then B for {7} leaves 6
     * holding A and 7 holding [A, B]; registering A for 7 again changes nothing.
     */
    public static void registerEventListener(NettyEventListener aListener, int[] msgTypes) {
        if (null == aListener || null == msgTypes) {
            return;
        }
        synchronized (mListenerLock) {
            for (int msgType : msgTypes) {
                Object listenObj =  mListenerMap.get(msgType);
                if (null == listenObj) {
                    mListenerMap.put(msgType, aListener);
                } else if (listenObj instanceof NettyEventListener) {
                    NettyEventListener listener = (NettyEventListener) listenObj;
                    if (aListener != listener) {
                         LinkedList<NettyEventListener> listenerList = new LinkedList();
                        listenerList.add(listener);
                        listenerList.add(aListener);
                        mListenerMap.put(msgType, listenerList);
                    }
                } else if (listenObj instanceof List) {
                     LinkedList<NettyEventListener> listenerList = (LinkedList) listenObj;
                    if (listenerList.indexOf(aListener) < 0) {
                        listenerList.add(aListener);
                    }
                }
            }
        }
    }

    /**
     * A single-listener entry is removed only if it is aListener. A list just loses it, and an
     * emptied list stays in the map, so dispatches for that type call no one.
     */
    public static void unregisterEventListener(NettyEventListener aListener, int[] msgTypes) {
        if (null == aListener) {
            return;
        }
        synchronized (mListenerLock) {
            for (int msgType : msgTypes) {
                Object listenObj = mListenerMap.get(msgType);
                if (null != listenObj) {
                    if (listenObj instanceof NettyEventListener) {
                        if (listenObj == aListener) {
                            mListenerMap.remove(msgType);
                        }
                    } else if (listenObj instanceof List) {
                        ((LinkedList) listenObj).remove(aListener);
                    }
                }
            }
        }
    }
}
