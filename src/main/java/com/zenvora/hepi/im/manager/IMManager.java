/*
 * Keeps the local IM store in step with the server and the socket, and pushes changes to whichever
 * screen is attached. init() creates the task executor, starts a contact sync from the saved
 * breakpoint and registers one Netty listener for types 2001 and 3001. syncContacts only queues
 * work when the executor exists, so init() must run first. A 2001 push is parsed into a Messages
 * row and stored, and a ConversationUpdateTask is queued that offers the message to an attached
 * ChatActivity and then rewrites the conversation row from contact data. Contact sync pages
 * through the friend list by breakpoint, re-queuing itself while the database is open and the
 * server keeps returning entries.
 */
package com.zenvora.hepi.im.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.im.bean.ChatMessageBean;
import com.zenvora.hepi.modules.im.bean.ContactsBean;
import com.zenvora.hepi.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.ContactsDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;
import com.zenvora.hepi.modules.im.database.bean.Contacts;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.database.bean.Messages;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.modules.message.view.fragment.MessageFragment;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.TaskExecutor;
import com.zenvora.hepi.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * IM 服务
 */

public class IMManager<K> {

    private static final String TAG = "a";

    /**
     * Currently attached screen, shared by every callback; each caller checks its runtime type
     * (ChatActivity or MessageFragment) and does nothing for other types or null.
     */
    private K view;

    //更新联系人完成标志
    private boolean contactsSynced;
    private TaskExecutor taskExecutor;
    private NettyEventListener nettyListener;
    public boolean ready = false;
    /**
     * Lazily created in getInstance(); volatile so the double-checked lock publishes a fully built
     * object to other threads.
     */
    private static volatile IMManager instance;
    // 2001：私聊消息，3001：联系人关系变更
    private static final int[] messageTypes = {
            2001,
            3001

    };

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                // Second null check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null)
                    instance = new IMManager();
            }
        }
        return instance;
    }

    public IMManager() { }

    /**
     * Concatenates the nanosecond clock and a random int, e.g. 123456789 and -42 give
     * "123456789-42".
     */
    public static String newUniqueId() {
        Random rand = new Random();
        return "" + System.nanoTime() + rand.nextInt();
    }

    /**
     * Attaching any new view finishes a previously attached ChatActivity, so at most one chat
     * screen stays tied to the manager; attaching the message list also clears the messages DB
     * cache first.
     */
    public void attachView(K view) {
        if (this.view != null && this.view instanceof ChatActivity) {
            ChatActivity chatActivity = (ChatActivity) this.view;
            chatActivity.finish();
        }
        if (view instanceof MessageFragment) {
            MessagesDBHelper.getInstance().clearDBCache();
        }
        this.view = view;
    }

    /**
     * Clears the field only when the caller is the one attached, so a late detach from an old
     * screen cannot drop a newer one.
     */
    public void detachView(K view) {
        if (this.view == view)
            this.view = null;
    }

    /**
     * Loads the current user's conversations by uid; the list is dropped if, when the callback
     * runs, no MessageFragment is attached.
     */
    public void loadConversations2() {
        LogUtils.log(TAG, "initConversations");

        ConversationsDBHelper.getInstance().loadConversations(
                "" + UserSession.getInstance().getUid2(),
                new BaseDBHelper.helpCallback<Conversations>() {

                    @Override
                    public void loadSuccess(List<Conversations> list) {
                        LogUtils.log(TAG, "loadFriends Success SIZE = " + list.size());

                        if (view != null && view instanceof MessageFragment) {
                            MessageFragment messageFragment = (MessageFragment) view;
                            messageFragment.postConversations(list);
                        }
                    }
                });
    }

    /**
     * Builds and registers the listener once; later calls see a non-null field and skip, so
     * calling init() again does not register twice.
     */
    private void registerNettyListener2() {
        if (nettyListener == null) {
            nettyListener = new NettyEventListener() {
                @Override
                public void onCEvent(NettyEvent event) {
                    LogUtils.log(TAG, "netty EVENT_IM type = " + event.msgType);
                    switch (event.msgType) {
                        case 2001:
                            // Private messages are stored only while the database is open and a
                            // token exists; otherwise the push is dropped without retry.
                            if (DBManager.getInstance().isOpened() && UserSession.getInstance().getToken2() != null) {
                                ChatMessageBean messageBean = JsonUtils.fromJson(
                                        ((SingleMessage) event.obj).getContent(), ChatMessageBean.class);
                                // Null means the current user sent the message, so it is neither
                                // stored nor passed on.
                                CommonMessage messages = buildMessageFromSocket(messageBean);
                                if (messages != null) {
                                    if (taskExecutor != null) {
                                        // The conversation task goes to the executor, while the
                                        // row insert below is called directly on the listener's
                                        // thread.
                                        taskExecutor.execute(new ConversationUpdateTask(messages));
                                    }
                                    MessagesDBHelper.getInstance().insertMassage(messages);
                                }
                            }
                            break;
                        case 3001:
                            LogUtils.log(TAG, "CHAT_UPDATE_RELATION");
                            // An empty saved breakpoint means no contacts were synced yet, so the
                            // flag is reset before pulling from the start; otherwise sync resumes
                            // from the saved point.
                            String oldBreakPoint = UserSession.getInstance().getContactBreakpoint();
                            if (TextUtils.isEmpty(oldBreakPoint)) {
                                contactsSynced = false;
                            }
                            syncContacts(oldBreakPoint);
                            break;
                    }
                }
            };
            NettyClient.getInstance().registerNettyListener(nettyListener, messageTypes);
        }
    }

    /**
     * Must run before contact sync or conversation updates do anything, since both need
     * taskExecutor; also registers this object on the Rx bus.
     */
    public void init() {
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor(1048);
        }
        String mBreakPoint = UserSession.getInstance().getContactBreakpoint();
        TextUtils.isEmpty(mBreakPoint);
        syncContacts(mBreakPoint);

        registerNettyListener2();
        RxBusUtils.register2(this);
    }

    /**
     * Maps a socket message into a Messages row whose msgID is current uid followed by sender uid,
     * e.g. uid 12 and sender 34 give "1234"; text is copied only for type 0, other types keep only
     * their type.
     */
    private CommonMessage buildMessageFromSocket(ChatMessageBean messageBean) {
        ChatMessageBean.FromBean fromBean = messageBean.getFrom();

        LogUtils.log(TAG, "constructMessageFromSocket  content = " + messageBean.getContent()
                + " fromid = " + fromBean.getName() );
        Messages messages = new Messages();

        if (fromBean.getUid() != UserSession.getInstance().getUid2()) {

            messages.setId(messageBean.getMessageId());
            messages.setMsgID("" + UserSession.getInstance().getUid2() + fromBean.getUid());
            messages.setChatId(fromBean.getUid());
            messages.setSrc(1001);

            messages.setAvatar(fromBean.getAvatar());
            messages.setName(fromBean.getName());

            messages.setTime(messageBean.getCtime());
            if (messageBean.getType() == 0) {
                messages.setTextContent(messageBean.getContent());
            }
            messages.setMsgType(messageBean.getType());
            messages.setStatus(1003);
            return messages;
        } else {
            return null;
        }
    }

    /**
     * Builds a conversation row keyed by current uid plus chat id, the same key scheme as message
     * and contact rows. Unread is 0 when the message was handled by an open chat or has src 1002,
     * otherwise 1; empty name or avatar falls back to the message's own.
     */
    public Conversations buildConversation(final CommonMessage messages, boolean read, String name, String avatar) {
        LogUtils.log(TAG, "constructDBConversation  = " + messages.getChatId() +
                " content = " + messages.getTextContent());
        Conversations conversations = new Conversations();

        conversations.setId("" + UserSession.getInstance().getUid2() + messages.getChatId());
        if (read || messages.getSrc() == 1002) {
            conversations.setUnRead(0);
        } else {
            conversations.setUnRead(1);
        }
        conversations.setChatId(messages.getChatId());
        conversations.setUserID("" + UserSession.getInstance().getUid2());

        String lastMsg = "";
        // Only type 0 has text to preview; other types use a fixed hint string, and stay empty if
        // no application Context is available.
        if (messages.getMsgType() == 0) {
            lastMsg = "" + messages.getTextContent();
        } else { // 暂时无法支持暂不支持的消息提示
            if (AppContext.getInstance().getContext() != null)
                lastMsg = AppContext.getInstance().getContext().getString(R.string.str_chat_msg_not_support_hint);
        }
        conversations.setLastMsgContent(lastMsg);
        conversations.setLastTimestamp(messages.getTime());
        if (TextUtils.isEmpty(name)) {
            conversations.setName(messages.getName());
        } else {
            conversations.setName(name);
        }
        if (TextUtils.isEmpty(avatar)) {
            conversations.setAvatar(messages.getAvatar());
        } else {
            conversations.setAvatar(avatar);
        }
        return conversations;
    }

    /**
     * Accepts only friend-list entries; any other object yields null, which every caller skips.
     * Ids use the same current-uid plus contact-uid concatenation as conversations.
     */
    private Contacts buildContact(Object object) {
        if (object instanceof ContactsBean.DataBean.ListBean) {
            ContactsBean.DataBean.ListBean bean = (ContactsBean.DataBean.ListBean)object;
            LogUtils.log(TAG, "ContactQueryRunnable  add  = " + bean.getUid());
            Contacts contacts = new Contacts();
            contacts.setId("" + UserSession.getInstance().getUid2() + bean.getUid());
            contacts.setUserID("" + UserSession.getInstance().getUid2());
            contacts.setContactID(bean.getUid());
            contacts.setName(bean.getNickname());
            contacts.setAvatar(bean.getAvatar());
            return contacts;
        } else {
            return null;
        }
    }

    /**
     * Runs on the executor for each stored incoming private message: first offers it to an open
     * chat, then refreshes the conversation row from stored contact data.
     */
    private class ConversationUpdateTask implements Runnable {
        private CommonMessage  message;
        /**
         * Stays false unless an attached ChatActivity accepts the message; true marks the
         * conversation read and suppresses the bus event.
         */
        private boolean handled;

        public ConversationUpdateTask(CommonMessage message) {
            this.message = message;
        }

        public void run() {
            if (view != null && view instanceof ChatActivity) {
                ChatActivity chatActivity = (ChatActivity) view;
                handled = chatActivity.acceptMessage(message);
            }
            // 聊天页未处理该消息时发送事件
            if (!handled) {
                RxBusUtils.post2(new BusEvent(86, true));
            }
            // 从本地联系人表查询名称和头像，再更新会话
            final String contactId = "" + UserSession.getInstance().getUid2() + message.getChatId();
            // The conversation row is written inside this callback, only after the contact lookup
            // reports back.
            ContactsDBHelper.getInstance().getContact(contactId, new BaseDBHelper.helpCallback() {
                @Override
                public void loadSuccess(List list) {
                    String name = null;
                    String avatar = null;
                    if (list != null && list.size() > 0) {
                        LogUtils.log(TAG, "是联系人");
                        // 联系人资料有变化时更新联系人表
                        Contacts contacts = (Contacts) list.get(0);
                        // Messages with src 1002 never touch the contact row; for others a
                        // non-null name or avatar that differs from the stored one is written
                        // back.
                        if (message.getSrc() != 1002) {
                            if ((message.getName() != null && !message.getName().equals(contacts.getName())) ||
                                    (message.getAvatar() != null && !message.getAvatar().equals(contacts.getAvatar()))) {
                                ContactsDBHelper.getInstance().updateContact(contactId, message.getName(), message.getAvatar());
                            }
                        }
                        // Non-contacts keep null name and avatar here, so buildConversation falls
                        // back to the message's own values.
                        name = contacts.getName();
                        avatar = contacts.getAvatar();
                    }
                    Conversations conversations = buildConversation(message, handled, name, avatar);
                    ConversationsDBHelper.getInstance().updateConversation(conversations);
                    if (view instanceof MessageFragment) {
                        MessageFragment messageFragment = (MessageFragment) view;
                        messageFragment.postConversationUpdate(conversations, 1);
                    }
                }
            }, true);
        }
    }

    /*获取联系人信息*/
    private void syncContacts(String breakPoint) {
        // Does nothing if init() has not created the executor yet.
        ContactQueryRunnable runnable = new ContactQueryRunnable(breakPoint);
        if (taskExecutor != null) {
            taskExecutor.execute(runnable);
        }
    }

    /**
     * Fetches one page of friend-list changes after the breakpoint, applies it to the contacts
     * table, saves the new breakpoint and queues the next page.
     */
    private class ContactQueryRunnable implements Runnable {
        private String  mBreakPoint;

        public ContactQueryRunnable(String breakPoint) {
            this.mBreakPoint = breakPoint;
        }

        @Override
        public void run() {
            // Null or empty becomes "0", the start of the list; "-1" ends the sync without a
            // request.
            if (TextUtils.isEmpty(mBreakPoint)) {
                mBreakPoint = "0";
            }
            if (TextUtils.equals("-1", mBreakPoint)) {
                return;
            }

            HttpManager.getInstance().pullFriendList(new ApiCallback() {
                @Override
                public void onStart() {
                    LogUtils.log(TAG, "ContactQueryRunnable start  mBreakPoint = " + mBreakPoint);
                }

                @Override
                public void onSuccess(String tag, JSONObject response) {
                    Gson gson = new Gson();
                    ContactsBean returnMsg = gson.fromJson(response.toString(), ContactsBean.class);
                    // A non-zero code, null data or an empty list ends the chain without saving a
                    // breakpoint.
                    if (returnMsg.getCode() == 0) {
                        ContactsBean.DataBean dataBean = returnMsg.getData();
                        if (dataBean != null) {
                            // The server's update time becomes the next breakpoint.
                            String updateTime = "" + dataBean.getUpdateTime();
                            List<ContactsBean.DataBean.ListBean> data = dataBean.getList();
                            if (data != null && data.size() > 0) {
                                if (TextUtils.isEmpty(mBreakPoint)) {
                                    // 没有断点表示由于没有本地信息，先全拉，然后依次推入数据库
                                    List<Contacts> contactList = new ArrayList<>();
                                    for (int i = 0; i < data.size(); i ++) {
                                        Contacts contacts = buildContact(data.get(i));
                                        if (contacts != null) {
                                            contactList.add(contacts);
                                        }
                                    }
                                    ContactsDBHelper.getInstance().insertContact(contactList);
                                } else {
                                    // Incremental page: relation type 2 entries are inserted,
                                    // every other type is deleted by its concatenated contact id;
                                    // inserts are applied before deletes.
                                    List<String> deletedContact = null;
                                    List<Contacts> addedContacts = null;
                                    for (int i = 0; i < data.size(); i ++) {
                                        ContactsBean.DataBean.ListBean msg = data.get(i);
                                        String contactId = "" + UserSession.getInstance().getUid2() + msg.getUid();
                                        if (msg.getRelationType() == 2) {
                                            Contacts contacts = buildContact(data.get(i));
                                            if (contacts != null) {
                                                if (addedContacts == null) {
                                                    addedContacts = new ArrayList<>();
                                                }
                                                addedContacts.add(contacts);
                                            }
                                        } else {
                                            if (deletedContact == null) {
                                                deletedContact = new ArrayList<>();
                                            }
                                            deletedContact.add(contactId);
                                            LogUtils.log(TAG, "ContactQueryRunnable delete = " + msg.getUid());
                                        }
                                    }
                                    if (addedContacts != null && addedContacts.size() > 0) {
                                        ContactsDBHelper.getInstance().insertContact(addedContacts);
                                    }
                                    if (deletedContact != null) {
                                        ContactsDBHelper.getInstance().deleteContact(deletedContact);
                                    }
                                }
                                // Saves and follows the breakpoint only while the database is
                                // open, so a closed database halts paging; e.g. a page with
                                // updateTime 500 queues the next fetch from "500".
                                if (DBManager.getInstance().isOpened()) {
                                    UserSession.getInstance().addContactBreakpoint(updateTime);
                                    //继续拉取，直到将联系人信息全部同步到数据库
                                    syncContacts(updateTime);
                                }
                            }
                        }
                    }
                    // Set after any response, including partway through paging and on non-zero
                    // codes; onFailure sets it too.
                    contactsSynced = true;
                }

                @Override
                public void onFailure(int code, String message) {
                    contactsSynced = true;
                }
            }, mBreakPoint);
        }
    }
}
