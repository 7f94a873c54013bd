/*
 * Base for chat bubbles: a subclass's showMessage fills a ChatAdapter.ViewHolder from the shared
 * message field, which must be set before any other method runs because each one reads it.
 * setHasTime compares this message with the previous one, and getBubbleView and getChatTimeStr
 * then use hasTime to show and fill the timestamp row. isSelf, taken from the message source,
 * decides the panel in getBubbleView, the status icons in showStatus and the extra margins in
 * setLayoutParams. clearView resets a reused holder before a new bubble is drawn.
 */
package com.zenvora.hepi.modules.im.bean.message;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.modules.im.adapter.ChatAdapter;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息抽象类,请重写{@link #showMessage(ChatAdapter.ViewHolder, Context)}来实现自己的气泡布局
 */
public abstract class GIMMessage {

    public static final String TAG = "GIMMessage";

    public CommonMessage message;

    /**
     * False until setHasTime runs, so a message that was never compared keeps its timestamp row
     * hidden.
     */
    protected boolean hasTime;//是否显示时间戳


    /**
     * 判断消息状态显示布局
     *
     * @param viewHolder
     */

    public void showStatus(final ChatAdapter.ViewHolder viewHolder) {
        if (isSelf()) {
            // 1003: 发送成功, 1004: 发送失败
            if (message.getStatus() == 1003) {
                viewHolder.error.setVisibility(View.INVISIBLE);
                viewHolder.sending.setVisibility(View.INVISIBLE);
            } else if (message.getStatus() == 1004) {
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.error.setImageResource(R.drawable.ic_send_failed);
                // The listener returns false, so touches on the error icon are not consumed and
                // pass on to other handlers.
                viewHolder.error.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            } else {
                // Any status other than 1003 or 1004 is treated as still sending.
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.error.setVisibility(View.GONE);
            viewHolder.sending.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(View.GONE);
        // Visibility follows hasTime, so setHasTime must run before this for the row to be
        // correct.
        viewHolder.systemMessageTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);

        // Runs on every bind so the row's tag is reset even when no time is shown, which stops an
        // older pending callback from writing into a reused row.
        getChatTimeStr(viewHolder.systemMessageTime, message.getTime());

        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            viewHolder.rightMessage_r.setVisibility(View.GONE);
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            return viewHolder.leftMessage;
        }
    }

    /**
     * 设置不同气泡的布局格式
     *
     * @param viewHolder
     */

    public void setLayoutParams(final ChatAdapter.ViewHolder viewHolder, Context context) {
        //用来处理特殊气泡问题
        if (isSelf()) {
            // The cast assumes rightPanel sits in a RelativeLayout; outgoing bubbles get 20dp left
            // and 10dp right margins with no vertical margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rightPanel.getLayoutParams();
            layoutParams.setMargins(ScreenUtils.dpToPx(20.0F), 0, ScreenUtils.dpToPx(10.0F), 0);
            viewHolder.rightPanel.setLayoutParams(layoutParams);
        }
    }

    public void getChatTimeStr(final TextView textView, final long timeStamp) {
        // The tag records the timestamp this row was last bound to, and the async callback checks
        // it before writing.
        textView.setTag(Long.valueOf(timeStamp));
        if (!hasTime || timeStamp == 0) {
            return;
        }
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long timestamp) {
                // Drops the result if the row has since been rebound to a different message.
                if (!Long.valueOf(timeStamp).equals(textView.getTag())) {
                    return;
                }
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(timeStamp);
                Date mDate = mCalendar.getTime();

                Calendar mCalendar1 = Calendar.getInstance();
                mCalendar1.setTimeInMillis(timestamp);

                SimpleDateFormat format;

                String result = "";
                // Compares the fetched time with the message time: same year and day gives "a
                // HH:mm", same year but another day adds day and month, and another year adds the
                // year too.
                if (mCalendar1.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                    if (mCalendar1.get(Calendar.DAY_OF_YEAR) - mCalendar.get(Calendar.DAY_OF_YEAR) == 0) {
                        format = new SimpleDateFormat("a HH:mm");
                        result = format.format(mDate);
                    } else {
                        format = new SimpleDateFormat("a dd/MM hh:mm");
                        result = format.format(mDate);
                    }
                } else {
                    format = new SimpleDateFormat("a dd/MM/yyyy hh:mm");
                    result = format.format(mDate);
                }
                textView.setText(result);
            }
        });
    }

    /**
     * 重写此方法实现自己的气泡
     * 一般思路：
     * 1.调用{@link #getBubbleView(ChatAdapter.ViewHolder)}获取气泡背景图
     * 2.调用{@link #setLayoutParams(ChatAdapter.ViewHolder, Context)} )}设置气泡背景间隔
     * 3.调用{@link #showStatus(ChatAdapter.ViewHolder)} 展示消息发送状态
     * 4.添加自己的气泡View
     *
     * @param holder viewholerder
     */
    public abstract void showMessage(final ChatAdapter.ViewHolder holder, Context mContext);


    /**
     * 与上一条消息间隔超过10分钟时显示时间戳
     *
     * @param message 上一条消息
     */
    public void setHasTime(CommonMessage message) {
        // A null previous message means this is the first one shown, so its time is always
        // displayed.
        if (message == null) {
            hasTime = true;
            return;
        }
        // Strictly more than ten minutes: a gap of 600000 ms shows no time while 600001 ms does,
        // and a newer previous message gives a negative gap and no time.
        hasTime = this.message.getTime() - message.getTime() > 10 * 60 * 1000;
    }

    /**
     * 清理气泡
     *
     * @param viewHolder
     */
    public void clearView(ChatAdapter.ViewHolder viewHolder, Context mContext) {
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
        Integer defaultIcon = R.drawable.default_icon_o;
        // Both avatars are reset to the default icon so a reused row does not keep the previous
        // sender's picture.
        ImageLoader.load(mContext, defaultIcon, viewHolder.leftAvatar);
        ImageLoader.load(mContext, defaultIcon, viewHolder.rightAvatar);
    }

    // 1002: 自己发出的消息
    public boolean isSelf() {
        return message.getSrc() == 1002;
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public CommonMessage getMessage() {
        return message;
    }
}
