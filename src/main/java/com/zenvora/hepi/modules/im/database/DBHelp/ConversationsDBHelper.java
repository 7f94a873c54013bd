/*
 * Keeps the conversation table behind a single helper. Its public methods only pack a request into
 * an android Message for mDBHandler, while handDB does the database work for each what code, so
 * callers get results through helpCallback.loadSuccess rather than return values. Read requests
 * carry the callback in a WeakReference, so a callback collected before the message is handled
 * gets nothing and its query is skipped. The DAO is fetched lazily at the start of each handDB
 * call. The cached queries strangerQuery, unReadQuery and idQuery are built once and then rebound
 * with setParameter on later calls, and idQuery is shared by GET_CONVERSATION,
 * UPDATE_CONVERSATION, UPDATE_UNREAD and the name and avatar sync.
 */
package com.zenvora.hepi.modules.im.database.DBHelp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.database.greenDao.ConversationsDao;
import com.zenvora.hepi.modules.im.database.greenDao.DaoSession;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConversationsDBHelper extends BaseDBHelper {

    /**
     * Bundle key for the conversation id in GET_CONVERSATION and the name and avatar sync; the
     * loading requests use the literal "userID" key instead.
     */
    private static final String KEY_ID= "keyID";//封装到bundle 里面key的值

    /**
     * Values set as Message.what by the request methods and matched in handDB's switch; requests
     * are told apart only by these numbers.
     */
    private static final int LOAD_CONVERSATIONS = 1002;//按用户加载会话
    private static final int DELETE_CONVERSATION = 1004;//删除当前会话
    private static final int GET_UNREADS = 1001;//获取所有未读会话
    private static final int UPDATE_RELEATION  = 1006;//更新关系
    private static final int UPDATE_UNREAD = 1007;//更新未读数
    private static final int GET_CONVERSATION = 1008;//单个会话
    private static final int UPDATE_CONVERSATION = 1009;//单个会话更新
    private static final int UPDATE_CONVERSATION_NAME_AVTAR = 1010;//同步用户名称和头像
    private static final int GROUP_DISMISS = 1011;//群解散

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * helper that is not yet fully built.
     */
    private static volatile ConversationsDBHelper conversationsDBHelper = null;
    /**
     * Static, so it outlives closeHelper and a later instance reuses the DAO already obtained; it
     * stays null until handDB first finds a DaoSession.
     */
    private static ConversationsDao mConversationsDao = null;

    /**
     * The cached queries are built on first use with the first request's value and afterwards
     * rebound through setParameter(0, ...), because each binds the user id or conversation id as
     * its first parameter.
     */
    private Query unReadQuery;//所有未读的会话
    private Query idQuery;//按 keyID 获取会话
    private Query strangerQuery;

    /**
     * The unlocked first check avoids taking the lock once the instance exists, and the second
     * check inside the lock stops two threads that both saw null from creating two helpers.
     */
    public static ConversationsDBHelper getInstance(){
        if(conversationsDBHelper == null){
            synchronized (ConversationsDBHelper.class){
                if(conversationsDBHelper == null){
                    conversationsDBHelper = new ConversationsDBHelper();
                }
            }
        }
        return conversationsDBHelper;
    }

    /**
     * Asks DBManager for a session only when the inherited one is missing; if there is still none,
     * mConversationsDao stays null, handDB skips that message and tries again on the next one.
     */
    private void initConversationsDao(){
        if(mConversationsDao == null){
            if(daoSession == null){
                daoSession = DBManager.getInstance().getDaoSession();
            }

            if(daoSession != null){
                mConversationsDao = daoSession.getConversationsDao();
            }
        }
    }

    @Override
    public void closeHelper(){
        super.closeHelper();
        // Clearing the singleton makes the next getInstance build a new helper.
        conversationsDBHelper = null;
    }

    public void loadConversations(String userID,helpCallback callback){
        // An empty userID, a null callback or a missing handler sends nothing, so the callback is
        // never called.
        if(TextUtils.isEmpty(userID)) return;
        LogUtils.log(TAG,"loadConversations userID =  "+ userID);
        if(mDBHandler != null && callback != null){
            Message message = mDBHandler.obtainMessage(LOAD_CONVERSATIONS);
            Bundle bundle = new Bundle();
            bundle.putString("userID",userID);
            message.setData(bundle);
            // Only a weak reference travels with the queued message, so a pending request does not
            // keep the caller alive.
            message.obj = new WeakReference<>(callback);
            mDBHandler.sendMessage(message);
        }

    }

    /**
     * The result handed to loadSuccess is the list of this user's conversations whose UnRead is
     * above zero, not a number.
     */
    public void getUnreadCounts(String userID,helpCallback callback){
        if(TextUtils.isEmpty(userID)) return;
        LogUtils.log(TAG,"loadConversations userID =  "+ userID);
        if(mDBHandler != null && callback != null){
            Message message = mDBHandler.obtainMessage(GET_UNREADS);
            Bundle bundle = new Bundle();
            bundle.putString("userID",userID);
            message.setData(bundle);
            message.obj = new WeakReference<>(callback);
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * ctxID may be a Conversations entity, a List of ids or a single String id; handDB drops any
     * other type without deleting.
     */
    public void deleteConversation(Object ctxID){
        if(mDBHandler != null){
            Message message = mDBHandler.obtainMessage();
            message.what = DELETE_CONVERSATION;
            message.obj = ctxID;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * handDB merges this into the stored row rather than overwriting it, and inserts it only when
     * no row with its id exists.
     */
    public void updateConversation(Conversations conversation){
        if(mDBHandler != null){
            Message message = mDBHandler.obtainMessage();
            message.what = UPDATE_CONVERSATION;
            message.obj = conversation;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * contid is not checked here; an empty id reaches getConversationByID, which returns null, so
     * the callback then receives null.
     */
    public void getConversation(String contid,helpCallback callback){
        if(mDBHandler != null){
            Message message = mDBHandler.obtainMessage(GET_CONVERSATION);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID,contid);
            message.setData(bundle);
            message.obj = new WeakReference<>(callback);
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * unread travels in arg1 and replaces the stored count, whereas UPDATE_CONVERSATION adds to
     * it.
     */
    public void updateUnread(String id,int unread){
        if(mDBHandler != null && !TextUtils.isEmpty(id)){
            Message message = mDBHandler.obtainMessage();
            message.what = UPDATE_UNREAD;
            message.obj = id;
            message.arg1 = unread;
            mDBHandler.sendMessage(message);
        }
    }

    /**
     * A null name or avatar leaves that column unchanged; no callback reports the outcome.
     */
    public void updateConversationNameAndAvatar(String conID,String name,String avatar){
        if(mDBHandler != null && !TextUtils.isEmpty(conID)){
            Message message = mDBHandler.obtainMessage(UPDATE_CONVERSATION_NAME_AVTAR);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID, conID);
            bundle.putString("name",name);
            bundle.putString("avatar",avatar);
            message.setData(bundle);
            mDBHandler.sendMessage(message);
        }
    }

    @Override
    public boolean handDB(Message message){
        LogUtils.log(TAG,"handDB TYPE = "+ message.what);
        initConversationsDao();
        // Without a DAO the message is answered with true and no case runs; every other path,
        // including an unknown what code, ends with false.
        if(mConversationsDao == null) return true;

        switch (message.what){
            case LOAD_CONVERSATIONS:
                if(message.obj != null){
                    helpCallback callback = ((WeakReference<helpCallback>) message.obj).get();
                    if(callback != null){

                        String userID = message.getData().getString("userID");
                        // Rebinds the cached query to this user; the descending order on
                        // LastTimestamp puts the most recent conversation first.
                        if(strangerQuery != null){
                            strangerQuery.setParameter(0,userID);
                        }else{
                            QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                            queryBuilder.where(ConversationsDao.Properties.UserID.eq(userID)).orderDesc(ConversationsDao.Properties.LastTimestamp);
                            strangerQuery = queryBuilder.build();
                        }

                        callback.loadSuccess(strangerQuery.list());

                    }
                }
                break;
            case GET_UNREADS:
                if(message.obj != null){
                    helpCallback callback = ((WeakReference<helpCallback>) message.obj).get();
                    if(callback != null){
                        String userID = message.getData().getString("userID");
                        if(unReadQuery != null){
                            unReadQuery.setParameter(0,userID);
                        }else{
                            QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                            // The two where calls are combined with AND, and the later
                            // setParameter(0) replaces only the user id, so the UnRead above zero
                            // bound stays.
                            queryBuilder.where(ConversationsDao.Properties.UserID.eq(userID)).where(ConversationsDao.Properties.UnRead.gt(0));
                            unReadQuery = queryBuilder.build();
                        }

                        callback.loadSuccess(unReadQuery.list());

                    }
                }
                break;
            case DELETE_CONVERSATION:
                Object ctxID = message.obj;
                if(ctxID instanceof Conversations){
                    Conversations conversations = (Conversations) ctxID;
                    mConversationsDao.delete(conversations);
                }else {
                    QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                    if(ctxID instanceof List<?>){
                        List ids = (List) ctxID;
                        // An empty list deletes nothing.
                        if(ids.isEmpty()) break;
                        if(ids != null && ids.size() > 0){
                            LogUtils.log(TAG,"DELETE_CONVERSATION size =  "+ ids.size());
                            if(ids.size() == 1){
                                queryBuilder.where(ConversationsDao.Properties.Id.eq(ids.get(0)));
                            }else if(ids.size() == 2){
                                queryBuilder.where(queryBuilder.or(ConversationsDao.Properties.Id.eq(ids.get(0)),ConversationsDao.Properties.Id.eq(ids.get(1))));
                            }else{
                                // QueryBuilder.or takes two conditions plus a varargs array, so
                                // ids beyond the first two go into the array: for ids [a, b, c, d]
                                // the array holds Id = c and Id = d, giving Id = a OR b OR c OR d.
                                WhereCondition [] condition = new WhereCondition[ids.size() -2];
                                for (int i = 0; i < ids.size() -2 ; i++){
                                    condition[i] = ConversationsDao.Properties.Id.eq(ids.get(i + 2));
                                }
                                queryBuilder.where(queryBuilder.or(ConversationsDao.Properties.Id.eq(ids.get(0)),ConversationsDao.Properties.Id.eq(ids.get(1)),condition));
                            }
                        }
                    }else if(ctxID instanceof String){
                        queryBuilder.where(ConversationsDao.Properties.Id.eq(ctxID));
                    }else{
                        // Any other object, including null, skips the delete.
                        break;
                    }
                    DeleteQuery deleteQuery = queryBuilder.buildDelete();
                    // Rows are removed in SQL only; entities already loaded into the session stay
                    // in memory.
                    deleteQuery.executeDeleteWithoutDetachingEntities();
                }
                break;
            case GET_CONVERSATION:
                Object object = message.obj;
                if(object != null){
                    helpCallback callback = ((WeakReference<helpCallback>) message.obj).get();
                    if(callback != null){
                        String ctx = message.getData().getString(KEY_ID);
                        if(callback != null){
                            callback.loadSuccess(getConversationByID(ctx));
                        }
                    }
                }
                break;
            case UPDATE_CONVERSATION:
                Conversations conversation = (Conversations) message.obj;
                if(conversation != null){
                    // The message centre keeps and changes the rows it was given (loaded or
                    // inserted here), so the stored row is read afresh, not from the session cache.
                    mConversationsDao.detachAll();
                    if(idQuery == null){
                        QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                        queryBuilder.where(ConversationsDao.Properties.Id.eq(conversation.getId()));
                        idQuery = queryBuilder.build();
                    }else{
                        idQuery.setParameter(0,conversation.getId());
                    }

                    // An existing row is merged field by field; with no row yet, the incoming
                    // entity is stored as it is.
                    if(idQuery.unique() != null){
                        Conversations dbConver = (Conversations) idQuery.unique();
                        // The last message only moves forward: an incoming timestamp of 900
                        // against a stored 1000 keeps the stored text, while 1100 replaces both
                        // timestamp and text.
                        if(conversation.getLastTimestamp() > dbConver.getLastTimestamp()){
                            dbConver.setLastTimestamp(conversation.getLastTimestamp());
                            dbConver.setLastMsgContent(conversation.getLastMsgContent());

                        }
                        if(conversation.getAvatar() != null && !conversation.getAvatar().equals(dbConver.getAvatar())){
                            dbConver.setAvatar(conversation.getAvatar());
                        }

                        if(conversation.getName() != null && !conversation.getName().equals(dbConver.getName())){
                            dbConver.setName(conversation.getName());
                        }
                        // Unread counts add up: stored 3 plus incoming 2 saves 5, so the incoming
                        // value is treated as an increment.
                        dbConver.setUnRead(dbConver.getUnRead() + conversation.getUnRead());
                        mConversationsDao.update(dbConver);
                    }else{
                        mConversationsDao.insertOrReplace(conversation);
                    }
                }
                break;
            case UPDATE_UNREAD:
                String id = (String) message.obj;
                List conversations = getConversationByID(id);
                int unread;
                if(conversations != null && conversations.size() > 0){
                    Conversations dbConversation = (Conversations) conversations.get(0);
                    // The row is written only when arg1 differs from the stored count; an unknown
                    // id or an empty result changes nothing.
                    if(dbConversation != null && dbConversation.getUnRead() != (unread = message.arg1)){
                        dbConversation.setUnRead(unread);
                        mConversationsDao.update(dbConversation);
                    }
                }
                break;
            case UPDATE_CONVERSATION_NAME_AVTAR:
                Bundle bundle = message.getData();
                String keyID = bundle.getString(KEY_ID);
                String name = bundle.getString("name");
                String avatar = bundle.getString("avatar");

                if(idQuery == null){
                    QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
                    queryBuilder.where(ConversationsDao.Properties.Id.eq(keyID));
                    idQuery = queryBuilder.build();
                }else{
                    idQuery.setParameter(0,keyID);
                }
                // Uses the shared idQuery; the row is written only if a non-null name or avatar
                // actually differs from what is stored.
                Conversations conversation1 = (Conversations) idQuery.unique();
                if(conversation1 != null){
                    boolean isUpdate = false;
                    if(avatar != null && !avatar.equals(conversation1.getAvatar())){
                        conversation1.setAvatar(avatar);
                        isUpdate = true;
                    }
                    if(name != null && !name.equals(conversation1.getName())){
                        conversation1.setName(name);
                        isUpdate = true;
                    }
                    if(isUpdate){
                        mConversationsDao.update(conversation1);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Returns null for an empty id, otherwise every row whose Id matches, through the shared
     * idQuery, and callers use the first element. It relies on mConversationsDao being set, which
     * handDB ensures before any case calls it.
     */
    private List getConversationByID(String id){
        LogUtils.log(TAG,"keyID = "+ id + " idQuery = "+ idQuery);
        if(TextUtils.isEmpty(id)) return null;
        if(idQuery == null){
            QueryBuilder<Conversations> queryBuilder = mConversationsDao.queryBuilder();
            queryBuilder.where(ConversationsDao.Properties.Id.eq(id));
            idQuery = queryBuilder.build();
        }else{
            idQuery.setParameter(0,id);
        }
        return idQuery.list();
    }
}
