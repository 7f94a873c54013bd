/*
 * Keeps chat messages in the local database through a single helper: the public methods post an
 * android Message with a what code to mDBHandler, and handDB runs the matching greenDAO query,
 * handing loaded pages back through a weakly held helpCallback. The DAO is fetched on each handDB
 * call until DBManager supplies a session. Deletions leave already loaded entities in the session
 * cache, and clearDBCache posts CLEAR_DB_CACHE, which detaches every cached Messages entity.
 */
package com.zenvora.hepi.modules.im.database.DBHelp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Messages;
import com.zenvora.hepi.modules.im.database.greenDao.DaoSession;
import com.zenvora.hepi.modules.im.database.greenDao.MessagesDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class MessagesDBHelper extends BaseDBHelper {

    private static final int LOAD_MESSAGES = 1001;
    private static final int INSERT_MSG = 1002;//插入消息
    private static final int CLEAR_MESSAGES = 1003;//清除会话消息
    private static final int CLEAR_DB_CACHE = 1005;//清楚数据库缓存

    private static final String MSG_ID = "msgID";
    /**
     * Double-checked singleton like the conversation helper; closeHelper clears it so the next
     * getInstance makes a new one.
     */
    private static volatile MessagesDBHelper messagesDBHelper = null;
    /**
     * An instance field, unlike the static DAO in the conversation helper, so a helper built after
     * closeHelper fetches it again.
     */
    private MessagesDao mMessagsDao = null;

    public static MessagesDBHelper getInstance() {
        if (messagesDBHelper == null) {
            synchronized (MessagesDBHelper.class) {
                if (messagesDBHelper == null) {
                    messagesDBHelper = new MessagesDBHelper();
                }
            }
        }
        return messagesDBHelper;
    }

    /**
     * Leaves mMessagsDao null while DBManager has no session, in which case handDB returns true
     * and does nothing.
     */
    private void initContactsDao() {
        if (mMessagsDao == null) {
            if (daoSession == null) {
                daoSession = DBManager.getInstance().getDaoSession();
            }
            if (daoSession != null) {
                mMessagsDao = daoSession.getMessagesDao();
            }
        }
    }

    /**
     * Loads one page: at most 15 rows with the given MsgID and a Time strictly below timeStamp,
     * newest first. Passing the Time of the oldest row from the previous page fetches the next
     * older page.
     */
    public void loadMessages(String idString, long timeStamp, helpCallback callback) {
        if (mDBHandler == null || callback == null ||
                TextUtils.isEmpty(idString)) return;
        Message message = mDBHandler.obtainMessage(LOAD_MESSAGES);
        Bundle bundle = new Bundle();
        bundle.putString(MSG_ID, idString);
        bundle.putLong("timeStamp", timeStamp);
        message.setData(bundle);
        message.obj = new WeakReference<>(callback);
        mDBHandler.sendMessage(message);
    }

    /**
     * Accepts a single Messages or an ArrayList of them; handDB ignores other types, including
     * other List implementations.
     */
    public void insertMassage(Object massage) {
        if (massage != null && mDBHandler != null) {
            Message message = mDBHandler.obtainMessage();
            message.what = INSERT_MSG;
            message.obj = massage;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * messageID is a String or a non-empty List of MsgID values, and every row carrying a matching
     * MsgID is deleted.
     */
    public void clearMessages(Object messageID) {
        if (mDBHandler != null && messageID != null) {
            Message message = mDBHandler.obtainMessage();
            message.what = CLEAR_MESSAGES;
            message.obj = messageID;
            mDBHandler.sendMessage(message);
        }
    }

    @Override
    public void closeHelper() {
        super.closeHelper();
        messagesDBHelper = null;
    }

    @Override
    public boolean handDB(Message message) {
        LogUtils.log(TAG, "handDB=  " + message.what);
        initContactsDao();
        if (mMessagsDao == null) return true;
        switch (message.what) {
            case LOAD_MESSAGES:
                if (message.obj != null) {
                    helpCallback callback = ((WeakReference<helpCallback>) message.obj).get();
                    if (callback != null) {
                        Bundle bundle = message.getData();
                        String msgID = bundle.getString(MSG_ID);
                        long timeStamp = bundle.getLong("timeStamp");
                        QueryBuilder<Messages> queryBuilder = mMessagsDao.queryBuilder();
                        queryBuilder.where(MessagesDao.Properties.MsgID.eq(msgID))
                                .where(MessagesDao.Properties.Time.lt(timeStamp))
                                .orderDesc(MessagesDao.Properties.Time);
                        // limit(15) caps the page size; this query is built afresh for each
                        // request rather than cached.
                        List<Messages> list = queryBuilder.limit(15).build().list();
                        if (callback != null) {
                            callback.loadSuccess(list);
                        }
                    }
                }
                break;
            case INSERT_MSG:
                Object massage = message.obj;
                if (massage instanceof Messages) {
                    mMessagsDao.insertOrReplace((Messages) massage);
                } else if (massage instanceof ArrayList) {
                    // A list is written in one transaction, and insertOrReplace lets a row with an
                    // existing key be overwritten.
                    mMessagsDao.insertOrReplaceInTx((List) massage);
                }
                break;
            case CLEAR_MESSAGES:
                QueryBuilder<Messages> queryBuilder = mMessagsDao.queryBuilder();
                Object messageID = message.obj;
                if (messageID instanceof String) {
                    queryBuilder.where(MessagesDao.Properties.MsgID.eq(messageID));
                } else if (messageID instanceof List<?> && !((List) messageID).isEmpty()) {
                    List ids = (List) messageID;
                    if (ids != null && ids.size() > 0) {
                        LogUtils.log(TAG, "CLEAR_MESSAGES size =  " + ids.size());
                        if (ids.size() == 1) {
                            queryBuilder.where(MessagesDao.Properties.MsgID.eq(ids.get(0)));
                        } else if (ids.size() == 2) {
                            queryBuilder.where(queryBuilder.or(MessagesDao.Properties.MsgID.eq(ids.get(0)), MessagesDao.Properties.MsgID.eq(ids.get(1))));
                        } else {
                            // Same split as the conversation delete: two fixed conditions plus a
                            // varargs array, so 5 ids put the last 3 into the array.
                            WhereCondition[] condition = new WhereCondition[ids.size() - 2];
                            for (int i = 0; i < ids.size() - 2; i++) {
                                condition[i] = MessagesDao.Properties.MsgID.eq(ids.get(i + 2));
                            }
                            queryBuilder.where(queryBuilder.or(MessagesDao.Properties.MsgID.eq(ids.get(0)), MessagesDao.Properties.MsgID.eq(ids.get(1)), condition));
                        }
                    }


                } else {
                    // A null value, another type or an empty list skips the delete.
                    break;
                }
                DeleteQuery deleteQuery = queryBuilder.buildDelete();
                // Only the table changes; clearDBCache must follow if the cached entities are to
                // go as well.
                deleteQuery.executeDeleteWithoutDetachingEntities();

                break;

            case CLEAR_DB_CACHE:
                // Drops every Messages entity from the session's identity scope, so later reads
                // build them again from the table.
                mMessagsDao.detachAll();
                break;
        }


        return false;
    }

    public void clearDBCache() {
        if (mDBHandler != null) {
            mDBHandler.sendEmptyMessage(CLEAR_DB_CACHE);
        }
    }
}
