/*
 * Runs database work on a dedicated HandlerThread. The constructor starts the thread and builds
 * mDBHandler on its looper, with a callback that passes each message to handDB only once DBManager
 * reports the database open. Subclasses override handDB to act on message codes, and override
 * closeHelper to release their own state.
 */
package com.zenvora.hepi.modules.im.database.DBHelp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.greenDao.DaoSession;

import java.io.Serializable;
import java.util.List;

public class BaseDBHelper {

    public interface helpCallback<T> extends Serializable {
        void loadSuccess(List<T> list);
    }
    /**
     * Uses the runtime class name, so each subclass gets its own log tag and thread name.
     */
    public final String TAG = this.getClass().getName();
    public HandlerThread sThread;
    public DBHandler mDBHandler;
    public DaoSession daoSession;
    private Handler.Callback mCallback;

    public BaseDBHelper() {
        closeHelper();
        LogUtils.log(TAG, "BaseDBHelper");
        sThread = new HandlerThread(TAG + "Thread");
        sThread.start();
        mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Until the open succeeds, messages never reach handDB and this callback returns
                // false for them.
                if(DBManager.getInstance().isOpened()){
                    return handDB(msg);
                }

                return false;
            }
        };
        mDBHandler = new DBHandler(sThread.getLooper(), mCallback);
    }


    public void closeHelper() {
        if (mDBHandler != null) {
            mDBHandler.removeCallbacksAndMessages(null);
            mDBHandler = null;
        }
        if (sThread != null) {
            sThread.quit();
            sThread = null;
        }

        mCallback = null;
    }

    public boolean handDB(Message msg) {
        return false;
    }

}
