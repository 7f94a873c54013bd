/*
 * Keeps a contacts table by queueing each request as a Message on the inherited worker thread and
 * running the greenDAO work in handDB. The public methods only pack their arguments into msg.obj
 * or a Bundle and send the message. Results come back to a helpCallback on that worker thread,
 * never as a return value. The DAO is fetched lazily when the first message is handled. Two
 * compiled queries, one by user ID and one by contact Id, are built once and then reused with a
 * new parameter.
 */
package com.zenvora.hepi.modules.im.database.DBHelp;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Contacts;
import com.zenvora.hepi.modules.im.database.greenDao.ContactsDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ContactsDBHelper extends BaseDBHelper {
    private static final int LOAD_CONTACT = 1001;
    private static final int INSERT_CONTACT = 1002;
    private static final int DELETE_CONTACT = 1003;
    private static final int GET_CONTACT = 1004;
    private static final int UPDATE_CONTACT = 1005;
    private static final int CLEAR_CACHE = 1006;
    private static final String KEY_ID = "keyID";
    private static volatile ContactsDBHelper contactDBHelper;
    private ContactsDao mContactsDao;

    /**
     * These cached queries are touched only inside handDB, so they are built and reused on the
     * single worker thread.
     */
    private Query allQuery;
    private Query contactQuery;

    /**
     * Double-checked singleton: the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static ContactsDBHelper getInstance(){
        if(contactDBHelper == null){
            synchronized (ContactsDBHelper.class){
                if(contactDBHelper == null){
                    contactDBHelper = new ContactsDBHelper();
                }
            }
        }

        return contactDBHelper;
    }

    /**
     * Depends on DBManager's session. Before the database opens, both stay null and the lookup is
     * retried on the next handled message.
     */
    private void initContactsDao(){
        if(mContactsDao == null){
            if(daoSession == null){
                daoSession = DBManager.getInstance().getDaoSession();
            }
            if(daoSession != null){
                mContactsDao = daoSession.getContactsDao();
            }
        }
    }

    /**
     * 清除缓存  session中存储的实体bean
     */
    public void clearCache(){
        if(mDBHandler != null){
            mDBHandler.sendEmptyMessage(CLEAR_CACHE);
        }
    }

    @Override
    public void closeHelper() {
        super.closeHelper();
        // Cleared so that a later handled message fetches the DAO again.
        mContactsDao = null;
    }

    @Override
    public boolean handDB(Message msg) {

        LogUtils.log(TAG, "handDB   " + msg.what);

        initContactsDao();

        // There is no session yet, so the method returns true, marking the message handled with
        // nothing done.
        if(mContactsDao == null){
            return true;
        }

        switch (msg.what) {
            case LOAD_CONTACT:// 获取联系人list 数据库查询线程回调，获取联系人结束
                if (msg.obj != null) {
                    // The callback is held weakly. If it has already been collected, nothing is
                    // queried or delivered.
                    helpCallback callback = ((WeakReference<helpCallback>) msg.obj).get();
                    if (callback != null) {
                        String userID = msg.getData().getString("userID");
                        Query<Contacts> allQuery = this.allQuery;
                        if (allQuery == null) {
                            QueryBuilder<Contacts> qb = mContactsDao.queryBuilder();
                            // The built query has one parameter, the user ID, which
                            // setParameter(0, ...) replaces on later calls.
                            qb.where(ContactsDao.Properties.UserID.eq(userID));
                            allQuery = qb.build();
                        } else {
                            allQuery.setParameter(0, userID);
                        }
                        List<Contacts> mList = allQuery.list();
                        this.allQuery = allQuery;
                        // loadSuccess runs on the worker thread, not on the caller's thread.
                        callback.loadSuccess(mList);
                    }
                }
                break;
            case INSERT_CONTACT:
                List<Contacts> contacts = (List<Contacts>)msg.obj;
                if(contacts != null){
                    int size = contacts.size();
                    LogUtils.log(TAG, "INSERT_CONTACT =  " + contacts.size());
                    // A single row is written directly, and two or more are written in one
                    // transaction. An empty list writes nothing.
                    if (size == 1) {
                        mContactsDao.insertOrReplace(contacts.get(0));
                    } else if (size > 1) {
                        mContactsDao.insertOrReplaceInTx(contacts);
                    }
                }
                break;
            case DELETE_CONTACT:// 删除联系人数据库删除操作结束
                List<String> keys = (List<String>)msg.obj;
                if(keys != null && keys.size() > 0){
                    QueryBuilder qb = mContactsDao.queryBuilder();
                    LogUtils.log(TAG, "DELETE_CONTACT size =  " + keys.size());

                    // greenDAO's or() takes two fixed conditions plus a varargs rest, so the first
                    // two keys fill the fixed slots. For keys [a, b, c, d], conditions holds c and
                    // d, and the filter becomes Id = a or b or c or d.
                    if(keys.size() == 1){
                        qb.where(ContactsDao.Properties.Id.eq(keys.get(0)));
                    }else if(keys.size() == 2){
                        qb.where(qb.or(ContactsDao.Properties.Id.eq(keys.get(0)),ContactsDao.Properties.Id.eq(keys.get(1))));
                    }else{
                        WhereCondition[] conditions = new WhereCondition[keys.size()- 2];
                        for (int i = 0; i < keys.size() - 2; i++) {
                            conditions[i] = ContactsDao.Properties.Id.eq(keys.get(i + 2));
                        }
                        qb.where(qb.or(ContactsDao.Properties.Id.eq(keys.get(0)),ContactsDao.Properties.Id.eq(keys.get(1)),conditions));
                    }

                    // Rows are deleted in SQL, but matching entities already cached in the session
                    // stay attached; clearCache detaches them.
                    qb.buildDelete().executeDeleteWithoutDetachingEntities();
                }
                break;
            case GET_CONTACT:
                if(msg.obj != null){
                    helpCallback callback;
                    // getContact sends either the callback itself or a WeakReference to it,
                    // depending on strongReference.
                    if(msg.obj instanceof helpCallback){
                        callback = (helpCallback)msg.obj;
                    }else{
                        callback = ((WeakReference<helpCallback>) msg.obj).get();
                    }
                    LogUtils.log(TAG, "GET_CONTACT  callback= " + callback);
                    if(callback != null){
                        String keyID = msg.getData().getString(KEY_ID);
                        // Shares contactQuery with UPDATE_CONTACT; both filter on Id with a single
                        // parameter.
                        Query<Contacts> allQuery = this.contactQuery;
                        if (allQuery == null) {
                            QueryBuilder<Contacts> qb = mContactsDao.queryBuilder();
                            qb.where(ContactsDao.Properties.Id.eq(keyID));
                            allQuery = qb.build();
                        } else {
                            allQuery.setParameter(0, keyID);
                        }
                        List<Contacts> mList = allQuery.list();
                        this.contactQuery = allQuery;
                        callback.loadSuccess(mList);
                    }

                }
                break;
            case UPDATE_CONTACT:
                Bundle bundle = (Bundle) msg.obj;
                if(bundle  != null){
                    String keyID = bundle.getString(KEY_ID);
                    String name = bundle.getString("name");
                    String avatar = bundle.getString("avatar");

                    Query<Contacts> allQuery = this.contactQuery;
                    if (allQuery == null) {
                        QueryBuilder<Contacts> qb = mContactsDao.queryBuilder();
                        qb.where(ContactsDao.Properties.Id.eq(keyID));
                        allQuery = qb.build();
                    } else {
                        allQuery.setParameter(0, keyID);
                    }
                    this.contactQuery = allQuery;
                    // A missing contact is skipped. Otherwise the name and avatar, possibly null,
                    // overwrite the stored values.
                    if(allQuery.unique() != null){
                        Contacts contact = allQuery.unique();
                        contact.setName(name);
                        contact.setAvatar(avatar);

                        mContactsDao.update(contact);
                    }

                }

                break;
            case CLEAR_CACHE:
                // Detaches every cached Contacts entity, so later reads load from the database.
                mContactsDao.detachAll();
                break;
        }

        // Handled codes and unknown codes both return false.
        return false;
    }

    /**
     *新增联系人
     */
    public void insertContact(List contacts) {

        // A null list is not queued. An empty list is queued and then ignored by handDB.
        if (mDBHandler != null && contacts != null) {
            Message msg = mDBHandler.obtainMessage();
            msg.what = INSERT_CONTACT;
            msg.obj = contacts;
            mDBHandler.sendMessage(msg);
        }
    }

    /**
     * 删除联系人
     */
    public void deleteContact(List<String> keyID) {
        if (mDBHandler != null) {
            Message msg = mDBHandler.obtainMessage();
            msg.what = DELETE_CONTACT;
            msg.obj = keyID;
            mDBHandler.sendMessage(msg);
        }
    }

    /**
     * Wraps one key so it takes the single-condition delete path.
     */
    public void deleteContact(String keyId){
        List<String> list = new ArrayList<>();
        list.add(keyId);
        deleteContact(list);
    }

    /**
     * Queries one contact by key; the callback is held weakly unless strongReference is set.
     */
    public boolean getContact(String keyID, helpCallback callback, boolean strongReference) {
        // Nothing is sent once the helper is closed. The return value is always false; the contact
        // arrives only through the callback, as a list that may be empty.
        if (mDBHandler != null) {
            Message msg = mDBHandler.obtainMessage(GET_CONTACT);
            if (strongReference) {
                msg.obj = callback;
            } else {
                // A weakly held callback may be collected before the worker runs, and then no
                // result is delivered.
                msg.obj = new WeakReference<>(callback);
            }
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID, keyID);
            msg.setData(bundle);
            mDBHandler.sendMessage(msg);
        }
        return false;
    }

    /***
     * 加载联系人
     */
    public void loadContacts(String userID, helpCallback callback) {

        // A null or empty user ID, or a null callback, means no message is sent and the callback
        // is never called.
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        if (mDBHandler != null && callback != null) {

            Message msg = mDBHandler.obtainMessage(LOAD_CONTACT);

            Bundle bundle = new Bundle();
            bundle.putString("userID",userID);
            msg.setData(bundle);

            msg.obj = new WeakReference<>(callback);
            mDBHandler.sendMessage(msg);
        }
    }

    /**
     * 更新联系人昵称 头像等
     */
    public void updateContact(String keyID,String name,String avatar){

        // A key is required, but name and avatar are stored as given, even when null.
        if(mDBHandler != null && !TextUtils.isEmpty(keyID)){
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ID,keyID);
            bundle.putString("name",name);
            bundle.putString("avatar",avatar);
            Message msg = mDBHandler.obtainMessage();
            msg.what = UPDATE_CONTACT;
            msg.obj = bundle;
            mDBHandler.sendMessage(msg);
        }

    }

}
