/*
 * Opens the single app database once on a background thread and hands out the greenDAO session
 * built from it. initDB registers listeners and starts the open only from the idle state. On
 * success, the background thread builds the DaoMaster and session, sets the status to success and
 * calls each registered listener. isOpened and getDaoSession let the helpers check that state and
 * fetch the session.
 */
package com.zenvora.hepi.modules.im.database;

import android.database.sqlite.SQLiteException;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.modules.im.database.MigrationHelp.MigrationOpenHelper;
import com.zenvora.hepi.modules.im.database.greenDao.DaoMaster;
import com.zenvora.hepi.modules.im.database.greenDao.DaoSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public final class DBManager {
    private static final String TAG = "DBManager";
    private static DaoSession mDaoSession;
    private static DaoMaster mDaoMaster;
    private Database mDB;
    private static volatile DBManager mDBManager;
    /**
     * Status moves from idle to opening to success, or back to idle when opening throws
     * SQLiteException.
     */
    private static int DB_IDLE = -1;
    private static int DB_OPENING = 1;
    private static int DB_OPEN_SUCCESS = 2;
    private int dbStatus = DB_IDLE;
    private static String DB_NAME = "hepi.db";
    /**
     * Listeners are map keys, so registering one twice keeps a single entry, and they stay
     * registered after being called.
     */
    private HashMap<DBManagerListener, Integer> listenerMap;
    public static final int SCHEMA_VERSION = 1;

    public static DBManager getInstance() {

        if (mDBManager == null) {

            synchronized (DBManager.class) {

                if (mDBManager == null) {

                    mDBManager = new DBManager();

                }
            }
        }
        return mDBManager;
    }

    public void clearDBCache() {
        LogUtils.log(TAG, "clearDBCache");
        if (mDaoSession != null) {
            // Clears the session's cached entities; the database file itself is untouched.
            mDaoSession.clear();
        }
    }

    public synchronized DaoSession getDaoSession() {

        // Returns null until an open has created mDaoMaster.
        if (mDaoSession == null && mDaoMaster != null) {

            mDaoSession = mDaoMaster.newSession();
        }

        return mDaoSession;

    }


    public synchronized void initDB(final DBManagerListener listener) {

        if (listener != null) {
            if (listenerMap == null) {
                listenerMap = new HashMap<DBManagerListener, Integer>();
            }
            listenerMap.put(listener, 0);
        }

        // A listener added while the open is running is called when it finishes. One added after
        // success is stored but not called by this method.
        if (this.dbStatus != DB_OPENING && this.dbStatus != DB_OPEN_SUCCESS) {
            this.dbStatus = DB_OPENING;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    dbStatus = DB_OPENING;

                    MigrationOpenHelper helper = new MigrationOpenHelper(AppContext.getInstance().getContext(),
                            DB_NAME, null);


                    try {

                        mDB = helper.getWritableDb();

                    } catch (SQLiteException e) {
                        LogUtils.log(TAG, "DB OPEN SQLiteException = " + e);
                        // Resetting to idle lets a later initDB call try the open again.
                        dbStatus = DB_IDLE;
                        helper.close();
                        mDB = null;
                        CrashReport.postCatchedException(new Throwable(TAG + e));
                    }


                    if (mDB != null) {
                        LogUtils.log(TAG, "DB OPEN SUCCESS");
                        mDaoMaster = new DaoMaster(mDB);
                        mDaoSession = mDaoMaster.newSession();
                        dbStatus = DB_OPEN_SUCCESS;
                        // Locks the manager so initDB cannot change the map while listeners are
                        // called; the listeners run on this background thread.
                        synchronized (DBManager.this) {
                            if (listenerMap != null) {
                                Iterator<Map.Entry<DBManagerListener, Integer>> it = listenerMap.entrySet().iterator();
                                while (it.hasNext()) {
                                    Map.Entry<DBManagerListener, Integer> ob = it.next();
                                    DBManagerListener l = ob.getKey();
                                    if (l != null) {
                                        l.openSuccess();
                                    }
                                }
                            }
                        }
                    }

                }
            }).start();
        }
    }

    public boolean isOpened(){
        return this.dbStatus == DB_OPEN_SUCCESS;
    }

    public interface DBManagerListener {
        void openSuccess();
    }
}
