/*
 * Runs a one-to-one chat screen: it reads the peer's id, name and avatar from the launching
 * intent, builds a conversation key from them, and shows messages in a reversed list where
 * position 0 is the newest. Older history is paged in from the message database, using the
 * adapter's last message time as the bound. Every list change coming from callbacks (a loaded
 * page, a new or sent message, a status refresh, opening the editor) is posted as a numbered
 * Message to one main-looper handler. Sending shows a local copy once server time arrives, hands
 * the text to the presenter, and on the result stores the message, updates the conversation and
 * reacts to error codes. initData relies on the presenter and conversation key that initView
 * creates, so initView must run first.
 */
package com.zenvora.hepi.modules.im.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.im.manager.IMManager;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.chat.ChatPresenter;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.im.adapter.ChatAdapter;
import com.zenvora.hepi.modules.im.adapter.FacePagerAdapter;
import com.zenvora.hepi.modules.im.bean.ChatEmoji;
import com.zenvora.hepi.modules.im.database.DBHelp.BaseDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.ConversationsDBHelper;
import com.zenvora.hepi.modules.im.database.DBHelp.MessagesDBHelper;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.database.bean.Messages;
import com.zenvora.hepi.modules.im.view.dialog.ImMoreDialog;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zenvora.hepi.widget.ChatInput;
import com.zenvora.hepi.widget.PastedEditText;
import com.zenvora.hepi.widget.TextWatcherAdapter;
import com.zenvora.hepi.widget.keyboard.util.EmoticonPanelHelper;
import com.zenvora.hepi.widget.keyboard.util.KeyboardHandle;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;
import com.zenvora.hepi.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

import java.util.HashMap;
import java.util.List;

public class ChatActivity extends BaseActivity
    implements View.OnClickListener{

  private static final String TAG = ChatActivity.class.getSimpleName();
  /**
   * Intent extra keys written by startChat and read back in initView; both sides must use the same
   * strings.
   */
  private static String EXTRA_CHAT_ID = "chatID";
  private static String EXTRA_CHAT_NAME = "chatName";
  private static String EXTRA_CHAT_AVATAR = "chatAvatar";

  /**
   * Peer id from the intent, 0 when absent; in that case conversationId stays null.
   */
  private long chatId;
  private String chatName;
  /**
   * Set only from keyboardListener, so it is true while the soft keyboard is showing, not while
   * mPanel is visible.
   */
  private boolean panelVisible = false;
  /**
   * Makes the 10002 error notice appear at most once per activity instance.
   */
  private boolean errorShown = false;
  private String chatAvatar;
  private ChatPresenter messageSender;
  /**
   * Read by the layout manager's canScrollVertically, so setting it false freezes list scrolling
   * while a page loads.
   */
  private boolean scrollEnabled = true;
  private float lastTouchY = 0.0f;

  public RecyclerView mRecycler;
  public SwipeRefreshLayout mSwipeRefreshLayout;
  public LinearLayout mBottomEditInput;
  public ImageView mChatBack;
  public RelativeLayout mFriendFollowHint;
  public RelativeLayout mBottomInput;
  private ChatAdapter adapter;
  public RelativeLayout rlEditView;
  public ImageView mChatMore;
  public ImageView mBtnEmoji;
  public TextView mBtnFriendFollow;
  public TextView mChatTitle;
  public ImageView mNotifyJoin;
  public KPSwitchPanelLinearLayout mPanel;
  public ChatInput mChatInput;
  public ImageView mBtnCamera;
  public ImageView mBtnChange;
  public ImageView mBtnSend;

  public PastedEditText mEditText;

  private LinearLayoutManager layoutManager;
  /**
   * Created lazily by the 1002 branch and reused for every later post.
   */
  private Runnable scrollTask;
  private KeyboardUtils.KeyboardStateListener keyboardListener;
  private KeyboardHandle keyboardHandle;
  /**
   * Main-looper handler through which every adapter change is routed; set to null in onDestroy so
   * later callbacks skip posting.
   */
  private DBHandler messageHandler;
  private Handler.Callback handlerCallback;
  private TextWatcherAdapter inputWatcher;
  private String conversationId;
  /**
   * Created once in loadLocalMessages and reused for every page load.
   */
  private BaseDBHelper.helpCallback loadCallback;
  private Context context;
  /**
   * Id of the oldest visible message that last triggered a load; a repeated trigger on the same
   * message is ignored until the page arrives and clears it.
   */
  private String lastMessageId;

  @Override
  public void initView() {
    setContentView(R.layout.activity_chat);
    ScreenUtils2.setTransparentStatusBar(this);
    context = this;
    RelativeLayout mRootLayout = findViewById(R.id.rlRoot);

    // Binding has to follow setContentView, because the bound views must already exist in the
    // layout.
    ButterKnife.bind(this);
    // Registers for bus events handled by onMessageEvent; unregistered in onDestroy.
    RxBusUtils.register2(this);
    Intent intent = getIntent();
    if (intent != null) {
      this.chatId = intent.getLongExtra(EXTRA_CHAT_ID, 0);
      this.chatName = intent.getStringExtra(EXTRA_CHAT_NAME);
      this.chatAvatar = intent.getStringExtra(EXTRA_CHAT_AVATAR);
    }
    if (!TextUtils.isEmpty(this.chatName)) {
      this.mChatTitle.setText(this.chatName);
    }
    if (chatId > 0) {
      // conversation key: own uid followed by the peer's id
      this.conversationId = "" + UserSession.getInstance().getUid2() + chatId;
    }
    messageSender = new ChatPresenter(this);
    // The reversed layout draws position 0 at the bottom, so the newest message sits above the
    // input bar and higher positions are older.
    layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true) {
      @Override
      public boolean canScrollVertically() {
        return scrollEnabled;
      }
    };
    layoutManager.setStackFromEnd(true);
    mRecycler.setLayoutManager(layoutManager);
    adapter = new ChatAdapter(context, false, chatName, chatAvatar);
    mRecycler.setAdapter(adapter);
    mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only moves toward the top of the screen by 20 pixels or more continue: dy = -25 goes on,
        // while dy = -10 or dy = 5 return.
        if (dy > 0 || Math.abs(dy) < 20) {
          return;
        }
        // In the reversed layout the last visible position is the oldest message on screen.
        int pos = layoutManager.findLastVisibleItemPosition();
        if (adapter != null) {
          CommonMessage message = adapter.getMessage(pos);
          // Reaching the adapter's last position means the oldest loaded message is visible, so
          // scrolling is frozen and an older page is requested.
          if (adapter.isLastPosition(pos)) {
            startRefreshing();
            //加载更多
            if (lastMessageId != null && lastMessageId.equals(message.getId())) {
              return;
            }

            lastMessageId = message.getId();
            LogUtils.log(TAG, "message.getUnreadTimrstamp() > 0  " + message.getTextContent());
            loadLocalMessages();
          }
        }
      }
    });
    mRecycler.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Upward drags of more than 50 pixels since ACTION_DOWN end the refresh state and unfreeze
        // scrolling. Returning false lets the RecyclerView still handle the touch.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
          lastTouchY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
          if (lastTouchY - event.getY() > 50) {
            stopRefreshing();
          }
        } else if (action == MotionEvent.ACTION_UP) {
          lastTouchY = 0.0f;
        }
        return false;
      }
    });
    // Pasted text is trimmed; setTextKeepState replaces the text while keeping the cursor state.
    mEditText.setPasteListener(() -> {
      String text = mEditText.getText().toString().trim();
      mEditText.setTextKeepState(text);
    });
    inputWatcher = new TextWatcherAdapter() {
      @Override
      public void afterTextChanged(final Editable s) {
        super.afterTextChanged(s);
        mBtnSend.setEnabled(s.length() > 0);
      }
    };
    // Starts enabled even though the field is empty; sendMessage itself ignores blank input.
    mBtnSend.setEnabled(true);
    mEditText.addTextChangedListener(inputWatcher);
    // Message codes: 1001 adds a loaded page, 1002 adds one new message, 1003 opens the editor
    // row, 1004 refreshes one item by id.
    handlerCallback = new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
        switch (msg.what) {
          case 1001: {
            List messages = (List) msg.obj;
            if (messages != null && messages.size() > 0) {
              if (adapter != null) {
                LogUtils.log(TAG, "MESSAGES_ADD ... messages = "+messages.size()+ " position = "+ msg.arg2);
                // Long.MAX_VALUE is also the bound loadLocalMessages passes in this state, so this
                // is the first page with no older limit, and the list is pinned to the newest end.
                if (adapter.getLastMessageTime() == Long.MAX_VALUE) {
                  mRecycler.scrollToPosition(0);
                }
                // arg2 is the insert position; pages from loadLocalMessages carry -1.
                adapter.addMessages(msg.arg2, messages);
              }
            }
            // Runs even for an empty page, so scrolling is always unfrozen and the next boundary
            // can trigger another load.
            lastMessageId = null;
            stopRefreshing();
          }
          break;
          case 1002: {
            if (msg.obj != null && adapter != null) {
              // The first visible position is read before inserting, to tell whether the user was
              // looking at the newest message.
              int position = layoutManager.findFirstVisibleItemPosition();
              adapter.prependMessage((CommonMessage) msg.obj);
              if (scrollTask == null) {
                scrollTask = new Runnable() {
                  @Override
                  public void run() {
                    mRecycler.scrollToPosition(0);
                  }
                };
              }
              // Auto-scrolls to show the new message only when the user was already at position 0.
              // Otherwise the reading position is kept.
              if (position == 0) {
                // Posting with a delay runs the scroll in a later loop pass, after the current
                // message has been handled.
                messageHandler.postDelayed(scrollTask, 1);
              }
            }
          }
          break;
          case 1003: {
            showEditView();
          }
          break;
          case 1004: {
            if (adapter != null) {
              adapter.updateItem((String) msg.obj);
            }
          }
          break;
          default: {
          }
        }
        return false;
      }
    };
    // Bound to the main looper, so views are touched on the UI thread whichever thread posts the
    // message.
    messageHandler = new DBHandler(Looper.getMainLooper(), handlerCallback);

    initKeyboard();
    bindClickListeners();
  }

  private void bindClickListeners() {
    mBtnEmoji.setOnClickListener(this);
    mBottomInput.setOnClickListener(this);
    mBottomEditInput.setOnClickListener(this);
    mBtnFriendFollow.setOnClickListener(this);
    mBtnSend.setOnClickListener(this);
    mChatInput.setEmojiSelectListener(new FacePagerAdapter.OnEmojiSelectListener(){

      @Override
      public void onEmojiClick(ChatEmoji emoji) {
        insertEmoji(emoji);
      }

      @Override
      public void onClearClick() {
        deleteChar();
      }
    });
    mChatMore.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        // The dialog is shown only when isDialogDismissed reports true.
        ImMoreDialog dialog = ImMoreDialog.newInstance(chatId);
        if (dialog.isDialogDismissed()) {
          dialog.showIn(getSupportFragmentManager(), "More");
        }
      }
    });
    mBtnFriendFollow.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        // Without a connection a toast is shown and no request is made.
        if (!NetworkMonitor.getInstance().isConnected()) {
          ToastUtils.show(context.getString(R.string.s_no_available_network));
          return;
        }
        if (messageSender != null) {
          messageSender.fetchUserInfo(chatId, false);
        }
      }
    });

    mChatBack.setOnClickListener(view -> finish());
  }

  private void initKeyboard() {
    // In onToggle, show is true when the emoji panel opens: the field loses focus, the list jumps
    // to the newest message and the toggle shows the keyboard icon.
    EmoticonPanelHelper.bind(mPanel, mBtnChange, mEditText, new EmoticonPanelHelper.EmoticonToggleListener() {
      @Override
      public void onToggle(boolean show) {
        if (mBtnChange == null) {
          return;
        }
        if (show) {
          mEditText.clearFocus();
          mRecycler.scrollToPosition(0);
          mBtnChange.setImageResource(R.drawable.ic_input_keyboard);
        } else {
          mEditText.requestFocus();
          mBtnChange.setImageResource(R.drawable.ic_input_emote);
        }
      }
    });

    keyboardListener = new KeyboardUtils.KeyboardStateListener() {
      @Override
      public void onKeyboardShowing(boolean isShown) {
        // 软键盘展示 recyclerView滚动到底部
        panelVisible = isShown;
        if (isShown) {
          mRecycler.scrollToPosition(0);
          mBtnChange.setImageResource(R.drawable.ic_input_emote);
        } else {
          if(mEditText != null) {
            mEditText.clearFocus();
          }
        }
      }
    };
    // The returned handle is kept so onDestroy can release this attachment.
    keyboardHandle = KeyboardUtils.attach(this, mPanel, keyboardListener, false, true);
  }

  /**
   * Closes input UI in order: emoji panel, then keyboard, then the empty editor row; returns
   * whether anything was closed so the caller can consume the event.
   */
  public boolean handleBackPress() {
    boolean handled = false;
    if (mPanel != null && mPanel.getVisibility() == View.VISIBLE) {
      mPanel.setVisibility(View.GONE);
      mBtnChange.setImageResource(R.drawable.ic_input_emote);
      handled = true;
    }
    if (panelVisible) {
      KeyboardUtils.hideSoftInput((Activity) context);
      mBtnChange.setImageResource(R.drawable.ic_input_emote);
      handled = true;
    }

    // When the editor row is visible and holds text, the result is false even if the panel or
    // keyboard was just closed, and only the bottom bar is hidden.
    if(rlEditView != null && rlEditView.getVisibility() == View.VISIBLE) {
      if (mEditText != null && TextUtils.isEmpty(mEditText.getText().toString())) {
        rlEditView.setVisibility(View.GONE);
        mBottomInput.setVisibility(View.VISIBLE);
        handled = true;
      } else {
        mBottomInput.setVisibility(View.GONE);
        handled = false;
      }
    }

    return handled;
  }

  public void sendMessage() {
    // Input that is blank after trimming sends nothing and leaves the field unchanged.
    final String content = mEditText.getText().toString().trim();
    if (TextUtils.isEmpty(content)) {
      return;
    }

    Messages m = new Messages();
    final CommonMessage commonMessage = m;
    // A locally generated id is used first; on success it is replaced by the server id for this
    // chat.
    commonMessage.setId(IMManager.newUniqueId());
    commonMessage.setMsgType(0);
    commonMessage.setTextContent(content);
    commonMessage.setSrc(1002);
    commonMessage.setMsgID(conversationId);
    commonMessage.setChatId(chatId);
    commonMessage.setName(UserSession.getInstance().getUserInfo().getData().getUsername());
    HttpManager ft = HttpManager.getInstance();
    // Display does not wait for the send result: the message is added to the list once server time
    // arrives.
    ft.fetchServerTime(new HttpManager.TimeCallback() {
      @Override
      public void timeGetted(long time) {
        commonMessage.setTime(time);
        ChatActivity.this.acceptMessage(commonMessage);
      }
    });
    if (messageSender != null) {
      messageSender.sendMessage(new ChatPresenter.ResultCallback() {
        @Override
        public void onResult(int errorCode, String errorMsg, HashMap<Long, String> messageIds,
            HashMap<Long, String> extValues, long sendTime) {
          // On success the id comes from messageIds keyed by this chat's id, and status becomes
          // 1003; any nonzero code sets 1004.
          if (errorCode == 0) {
            commonMessage.setId(messageIds.get(chatId));
            commonMessage.setStatus(1003);
          } else {
            commonMessage.setStatus(1004);
          }
          // 服务器时间聊天框使用
          commonMessage.setTime(sendTime);

          if(messageHandler != null) {
            // Asks the main thread to redraw the item with this id so its new status shows.
            Message msg = messageHandler.obtainMessage(1004);
            msg.obj = commonMessage.getId();
            messageHandler.sendMessage(msg);
          }

          // The message is stored and its conversation updated for every result, failed sends
          // included.
          MessagesDBHelper.getInstance().insertMassage(commonMessage);

          Conversations conversation = IMManager.getInstance()
              .buildConversation(commonMessage, true, chatName, chatAvatar);
          ConversationsDBHelper.getInstance().updateConversation(conversation);

          // Code 10002 adds errorMsg once as a local message of type -2. Code 401 closes the chat
          // and opens registration. Any other code with a message shows a toast.
          if (errorCode == 10002) {
            if (!TextUtils.isEmpty(errorMsg) && !errorShown) {
              errorShown = true;
              addLocalMessage(-2, errorMsg, sendTime);
            }
          } else if (errorCode == 401) {
            finish();
            if (context != null) {
              RegistActivity.start();
            }
          } else if(!TextUtils.isEmpty(errorMsg)){
            if (context != null) {
              ToastUtils.show(errorMsg);
            }
          }
        }
      }, this.chatId, content, false);
    }
    // Cleared after content was captured, so the send already holds the text.
    if (mEditText != null) {
      mEditText.setText(null);
    }

    // Collapses back to the bottom bar only when neither the keyboard nor the emoji panel is
    // showing.
    if (!panelVisible && mPanel.getVisibility() == View.GONE) {
      rlEditView.setVisibility(View.GONE);
      mBottomInput.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {

      // A press above the edit field's top edge closes open input UI. If something was closed the
      // touch is consumed, so that tap only dismisses.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        // 点击editView以外的地方，收起键盘
        if (isTouchAboveView(ev, mEditText)) {
          boolean backPress = handleBackPress();
          if (backPress) {
            return true;
          }
        }
      }

      return super.dispatchTouchEvent(ev);
    } catch (Exception ignored) {
    }
    return false;
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.chat_iv_back:
        finish();
        break;
      case R.id.chat_ll_bottom_input:
        if (messageHandler != null) {
          // The editor row is opened 200 ms later through the 1003 message instead of right away.
          messageHandler.sendEmptyMessageDelayed(1003, 200);
        }
        break;
      case R.id.chat_iv_emote:
        showEmotePanel();
        break;
      case R.id.msg_input_btn_send:
        sendMessage();
        break;

    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    errorShown = false;
    // Pending 1001-1004 messages are removed and the handler is dropped, so callbacks that finish
    // after destroy no longer reach the adapter.
    loadCallback = null;
    if(handlerCallback != null) {
      handlerCallback = null;
    }
    if (messageHandler != null) {
      messageHandler.removeCallbacksAndMessages(null);
      messageHandler = null;
    }
    // Paired with attachView in initData.
    IMManager.getInstance().detachView(this);
    if (messageSender != null) {
      messageSender.detach();
    }
    RxBusUtils.unregister2(this);
    if(keyboardHandle != null) {
      KeyboardUtils.release(this, keyboardHandle);
    }

  }

  @Override
  public void onRelease() {

  }

  @Subscribe
  public void onMessageEvent(BusEvent event) {
    if (isFinishing()) {
      return;
    }
    switch (event.code) {
      // Code 85 carries a Long chat id; a payload that is not a Long fails the cast, and null
      // fails the unboxing. A matching id clears the list, stored messages and the conversation
      // entry.
      case 85:
        long id = (Long) event.payload;
        if (id != 0 && id == this.chatId) {
          if (adapter != null) {
            adapter.clearMessages();
          }
          MessagesDBHelper.getInstance().clearMessages(conversationId);
          ConversationsDBHelper.getInstance().deleteConversation(conversationId);
        }
        break;
    }
  }

  @Override
  public void initData() {
    // Opening the chat resets the stored unread count to 0, writing only when it is above zero.
    ConversationsDBHelper.getInstance().getConversation(conversationId, new BaseDBHelper.helpCallback() {
      @Override public void loadSuccess(List list) {
        if(list != null && list.size() > 0) {
          Conversations conversations = (Conversations) list.get(0);
          if(conversations != null && conversations.getUnRead() > 0) {
            ConversationsDBHelper.getInstance().updateUnread(conversations.getId(), 0);
          }
        }
      }
    });
    messageSender.attach(this);
    // Chatting with one's own uid hides the friend-follow hint.
    if(chatId != 0 && TextUtils.equals("" + chatId, "" + UserSession.getInstance().getUid2())) {
      setFriendHintHidden(true, true);
    }
    loadLocalMessages();
    IMManager.getInstance().attachView(this);
  }

  public static void startChat(BaseActivity context, long id, String name, String avatar) {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra(EXTRA_CHAT_ID, id);
    intent.putExtra(EXTRA_CHAT_NAME, name);
    intent.putExtra(EXTRA_CHAT_AVATAR, avatar);
    context.startActivity(intent);
  }

  public boolean acceptMessage(CommonMessage message) {
    // Only messages whose MsgID equals this conversation's key are accepted. It returns true even
    // after destroy, when there is no handler left to post to.
    if (message != null && !isFinishing() && message.getMsgID() != null && message.getMsgID().equals(conversationId)){
      if (messageHandler != null) {
        Message msg = messageHandler.obtainMessage(1002);
        msg.obj = message;
        messageHandler.sendMessage(msg);
      }
      return true;
    }
    return false;
  }

  public void setFriendHintHidden(boolean hidden, boolean animate) {
    if (isFinishing()) {
      return;
    }

    if (mFriendFollowHint != null) {
      mFriendFollowHint.setVisibility(hidden ? View.GONE : View.VISIBLE);

    }
  }

  private void insertEmoji(ChatEmoji emoji) {
    if (emoji == null || mEditText == null || TextUtils.isEmpty(emoji.getCharacter())) {
      return;
    }
    int index = mEditText.getSelectionStart();
    SpannableString spanEmoji = EmojiManager.getInstance().buildEmojiSpan(this, emoji.getId(), emoji.getCharacter());
    Editable editable = mEditText.getEditableText();
    // The limit compares cursor position plus emoji length with 600, not the total length: cursor
    // 598 with a 4-character span gives 602 and is rejected.
    if(spanEmoji.toString().length() + index > 600){
      return;
    }
    // A missing cursor (-1) or one at the end appends; otherwise the emoji is inserted at the
    // cursor.
    if (index < 0 || index >= editable.length()) {
      editable.append(spanEmoji);
    } else {
      editable.insert(index, spanEmoji);
    }
  }

  private void deleteChar() {
    if (mEditText == null) {
      return;
    }
    int index = mEditText.getSelectionStart();
    // Only when the cursor is past the start does the field get a synthetic DEL key-down event,
    // which it handles like a backspace and removes the character before the cursor.
    if (index > 0) {
      KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
      mEditText.dispatchKeyEvent(event);
    }
  }

  private void showEmotePanel() {
    if (mEditText == null || mBottomInput == null || mChatInput == null) {
      return;
    }
    // The keyboard is hidden first, then the editor row is shown with the emoji panel under it.
    KeyboardUtils.hideSoftInput(this);
    mBottomInput.setVisibility(View.GONE);
    mPanel.setVisibility(View.VISIBLE);
    mChatInput.showEmojiPanel();
    rlEditView.setVisibility(View.VISIBLE);
    mBtnChange.setImageResource(R.drawable.ic_input_keyboard);
    if (adapter != null) {
      mRecycler.scrollToPosition(0);
    }

  }
  private void showEditView() {
    if (mEditText == null || mBottomInput == null || rlEditView == null) {
      return;
    }

    // Reached through the delayed 1003 message from a tap on the bottom input bar.
    KeyboardUtils.showSoftInput(mEditText);
    mBottomInput.setVisibility(View.GONE);
    rlEditView.setVisibility(View.VISIBLE);
  }

  private void loadLocalMessages() {
    LogUtils.log(TAG, "getDataFromDB");
    if (loadCallback == null) {
      loadCallback = new BaseDBHelper.helpCallback() {
        @Override
        public void loadSuccess(List msgs) {
          dispatchMessages(-1, msgs, -1);
        }
      };
    }
    // The adapter's last message time bounds the query, so each call asks for the page before what
    // is already loaded; results come back through the handler as 1001.
    MessagesDBHelper.getInstance().loadMessages(conversationId, this.adapter.getLastMessageTime(), loadCallback);
  }

  /**
   * Builds a message that is only shown and stored locally, never sent; it has no chat id or
   * sender name.
   */
  public void addLocalMessage(int type, String message, long time) {
    Messages m = new Messages();
    m.setId(IMManager.newUniqueId());
    m.setMsgType(type);
    m.setTextContent(message);
    m.setMsgID(conversationId);
    m.setTime(time);
    acceptMessage(m);
    MessagesDBHelper.getInstance().insertMassage(m);
  }

  /**
   * Compares the touch y with the window y of the view's top edge: with the top at 1500, y = 800
   * gives true and y = 1600 gives false. A null or non-EditText view always gives true.
   */
  public boolean isTouchAboveView(MotionEvent ev,
      View v) {

    //判断点击的坐标所在的view不等于本view
    if (v != null && v instanceof EditText) {
      int[] l = {0, 0};
      // 获取输入框当前的location位置
      v.getLocationInWindow(l);
      int top = l[1];
      if (ev.getY() > top) {
        return false;
      }
    }
    return true;
  }

  public void dispatchMessages(int msgType,
      List msgs, int position) {
    // After onDestroy the handler is null and the page is dropped.
    if (messageHandler != null) {
      Message msg = messageHandler.obtainMessage(1001);
      msg.arg1 = msgType;
      msg.arg2 = position;
      msg.obj = msgs;
      messageHandler.sendMessage(msg);
    }
  }

  private void startRefreshing() {
    // 遍历到最后一数据，且正好是上拉时，忽略之后的操作。
    this.scrollEnabled = false;
    mSwipeRefreshLayout.setRefreshing(true);
  }

  private void stopRefreshing () {
    this.scrollEnabled = true;
    mSwipeRefreshLayout.setRefreshing(false);
    // The swipe layout is disabled as well, so loads start only from the scroll listener, not from
    // a pull gesture.
    mSwipeRefreshLayout.setEnabled(false);
  }
}
