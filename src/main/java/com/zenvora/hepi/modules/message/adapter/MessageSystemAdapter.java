/*
 * Shows system and activity notices in a RecyclerView. Each row shows an icon and name chosen by
 * message type, the time, title and content, and a more link that opens H5Activity when the
 * message has a URL. Taps on the row go to the OnMessageClickListener with the message's uid.
 * setItems replaces the list, and appendItems adds a page with a range insert.
 */
package com.zenvora.hepi.modules.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.SystemMessageBean;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息适配器
 */

public class MessageSystemAdapter extends RecyclerView.Adapter<MessageSystemAdapter.MessageSystemHolder> {
	/**
	 * Starts empty; setItems swaps it for the caller's list.
	 */
	private List<SystemMessageBean.DataBean.ItemsBean> items = new ArrayList<>();
	private Context context;
	private OnMessageClickListener onMessageClickListener;

	public List<SystemMessageBean.DataBean.ItemsBean> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(MessageSystemHolder holder, int position) {
		SystemMessageBean.DataBean.ItemsBean itemsBean = items.get(position);
		if (itemsBean != null) {
			holder.bind(itemsBean);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public MessageSystemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_message_system, parent, false);
		context = view.getContext();
		return new MessageSystemHolder(view);
	}

	/**
	 * 系统消息对象
	 */
	class MessageSystemHolder extends RecyclerView.ViewHolder {
		ImageView messageIvHeader;
		TextView messageTvName;
		TextView messageTvTime;
		TextView messageTvTitle;
		TextView messageTvContent;
		RelativeLayout messageRlContent;
		TextView messageTvMore;
		RelativeLayout messageRlRoot;

		private SystemMessageBean.DataBean.ItemsBean item;

		public MessageSystemHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(SystemMessageBean.DataBean.ItemsBean itemsBean) {
			this.item = itemsBean;
			// Type 3 gets the activity icon and title; every other type, including unknown ones,
			// falls back to the system icon and name.
			if (3 == itemsBean.getType()) {
				messageIvHeader.setImageResource(R.drawable.ic_activity);
				messageTvName.setText(context.getString(R.string.activity_message_activity_title));
			} else {
				messageIvHeader.setImageResource(R.drawable.ic_system);
				messageTvName.setText(context.getString(R.string.activity_message_system));
			}
			messageTvTime.setText(TimeUtils.formatDate(itemsBean.getCreatedTime()));
			messageTvContent.setText(itemsBean.getContent());
			messageTvTitle.setText(itemsBean.getTitle());
			// TextUtils.isEmpty treats null and "" alike, so a message without a URL hides the
			// more link.
			if (TextUtils.isEmpty(itemsBean.getUrl())) {
				messageTvMore.setVisibility(View.GONE);
				messageTvMore.setClickable(false);
			} else {
				messageTvMore.setVisibility(View.VISIBLE);
				// Captures this bind's itemsBean, and each bind with a URL sets a fresh listener,
				// so a recycled row opens the URL of the message it now shows.
				messageTvMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						H5Activity.launch(context, itemsBean.getUrl(), "");
					}
				});
			}
			messageRlRoot.setOnClickListener(clickListener);
		}

		// The row's listener, attached in bind.
		private DebouncedClickListener clickListener = new DebouncedClickListener() {

			@Override
			public void onClicked(View v) {
				// Only the root view is handled; item is read at click time, so the uid passed on
				// is that of the message currently bound.
				switch (v.getId()) {
					case R.id.message_rl_root:
						if (onMessageClickListener != null && item != null) {
							onMessageClickListener.onMessageClick(item.getUid());
						}
				}
			}
		};
	}

	/**
	 * 追加系统消息
	 */

	public void appendItems(List<SystemMessageBean.DataBean.ItemsBean> items) {

		// Size taken before addAll so the range begins after the existing rows: 15 rows plus a
		// page of 5 notifies (15, 5). The parameter shadows the field, so items.size() is the page
		// size.
		int size = this.items.size();

		this.items.addAll(items);

		super.notifyItemRangeInserted(size, items.size());
	}

	/**
	 * 设置消息数据
	 */
	public void setItems(List<SystemMessageBean.DataBean.ItemsBean> items) {
		// The old list is emptied only when a different list arrives; clearing unconditionally
		// would empty the same list before adopting it and leave no rows. The new list is then
		// kept by reference.
		if (this.items != items) {
			this.items.clear();
		}
		this.items = items;
		notifyDataSetChanged();
	}

	public void setOnMessageClickListener(OnMessageClickListener onMessageClickListener) {
		this.onMessageClickListener = onMessageClickListener;
	}

	/**
	 * 进入用户空间
	 */
	public interface OnMessageClickListener {
		void onMessageClick(long uid);
	}
}
