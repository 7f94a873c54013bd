/*
 * Shows users who followed the current user, each row with avatar, nickname, a fixed followed
 * text, the time and a follow button. setItems adopts the caller's list, and appendItems adds a
 * page to it with a range insert. Each holder keeps the bean it shows, and one debounced listener
 * per holder serves both the follow button and the row, told apart by view id. Following calls
 * subscribe2; on success it writes the returned relation type into the bean and refreshes the
 * button if the holder still shows that bean.
 */
package com.zenvora.hepi.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FansMessageBean;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.SubscribeButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 粉丝适配器
 */

public class MessageFansAdapter extends RecyclerView.Adapter<MessageFansAdapter.MessageFansHolder> {
	/**
	 * Can become null through setItems; getItemCount and appendItems guard against that.
	 */
	private List<FansMessageBean.DataBean.ItemsBean> items = new ArrayList<>();
	private Context context;
	private OnUserClickListener onUserClickListener;

	/**
	 * Returns the live list, so callers see and can change the adapter's data directly.
	 */
	public List<FansMessageBean.DataBean.ItemsBean> getItems() {
		return items;
	}

	@Override
	public void onBindViewHolder(MessageFansHolder holder, int position) {
		FansMessageBean.DataBean.ItemsBean itemsBean = items.get(position);
		// A null entry is not bound, so the holder keeps the views and item from its previous
		// bind.
		if (itemsBean != null) {
			holder.bind(itemsBean);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public MessageFansHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_message_fans, parent, false);
		// The inflated view's context is kept for the binds' images, strings and toasts.
		context = view.getContext();
		return new MessageFansHolder(view);
	}

	/**
	 * 粉丝列表对象
	 */
	class MessageFansHolder extends RecyclerView.ViewHolder {
		ImageView messageIvHeader;
		TextView messageTvName;
		TextView messageTvContent;
		TextView messageTvTime;
		SubscribeButton messageSubscribe;
		RelativeLayout messageRlRoot;

		/**
		 * The bean from the latest bind; the click listener reads it at click time, so it follows
		 * the row through recycling.
		 */
		private FansMessageBean.DataBean.ItemsBean item;

		public MessageFansHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		/**
		 * 点击订阅按钮
		 */

		public void followUser(final FansMessageBean.DataBean.ItemsBean itemsBean) {

			if (itemsBean == null) {
				return;
			}
			// itemsBean is final and captured, so the reply updates the bean that was clicked even
			// if the holder has since been rebound.
			HttpManager.getInstance().subscribe2(itemsBean.getUid(), new ApiCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String tag, JSONObject o) {

					if (o != null) {
						int code = o.optInt("code", -1);
						String message = o.optString("message");
						if (code == 0) {
							JSONObject dataObject = o.optJSONObject("data");
							if (dataObject != null) {
								int relationType = dataObject.optInt("relationType");
								itemsBean.setRelationType(relationType);
								// Reference comparison: the button is touched only while the
								// holder still shows the followed bean, since a recycled holder
								// may now display another user.
								if (MessageFansHolder.this.item == itemsBean) {
									messageSubscribe.setStatus(MessageFansHolder.this.item.getRelationType());
									// The button stays disabled after following, in line with
									// bind's rule that only relationType 0 is clickable.
									messageSubscribe.setClickable(false);
								}
							}

							// The success toast shows even when the reply has no data object.
							if (context != null) {
								ToastUtils.show(context.getString(R.string.subscribe_success));
							}
						} else {
							onFailure(code, message);
						}
					}
				}

				@Override
				public void onFailure(int code, String errorMsg) {

				}
			});
		}

		public void bind(final FansMessageBean.DataBean.ItemsBean item) {
			this.item = item;
			ImageLoader.loadCrossFade(context, item.getAvatar(), messageIvHeader);
			messageTvName.setText(item.getNickname());
			messageTvContent.setText(context.getString(R.string.activity_message_followed));
			messageTvTime.setText(TimeUtils.formatDate(item.getCreatedTime()));
			messageSubscribe.setStatus(item.getRelationType());
			messageSubscribe.setOnClickListener(clickListener);
			// Only relationType 0 leaves the button clickable; any other value shows its status
			// with taps disabled.
			if (item.getRelationType() == 0) {
				messageSubscribe.setClickable(true);
			} else {
				messageSubscribe.setClickable(false);
			}
			messageRlRoot.setOnClickListener(clickListener);
		}

		/**
		 * An instance field, so one listener is made per holder during construction and reused
		 * across binds; it dispatches on the clicked view's id.
		 */
		private DebouncedClickListener clickListener = new DebouncedClickListener() {

			@Override
			public void onClicked(View v) {
				switch (v.getId()) {
					case R.id.message_subscribe:
						followUser(item);
						break;
					case R.id.message_rl_root:
						if (onUserClickListener != null && item != null) {
							onUserClickListener.onUserClick(item.getUid());
						}
						break;
				}
			}
		};


	}

	/**
	 * Old size is taken before addAll so the range starts after the existing rows: 20 rows plus a
	 * 10-item page notifies (20, 10). The parameter shadows the field, so items.size() is the page
	 * size; a null page throws from addAll.
	 */
	public void appendItems(List<FansMessageBean.DataBean.ItemsBean> items) {

		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		int size = this.items.size();

		this.items.addAll(items);

		super.notifyItemRangeInserted(size, items.size());
	}

	public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
		this.onUserClickListener = onUserClickListener;
	}

	public void setItems(List<FansMessageBean.DataBean.ItemsBean> items) {

		// Keeps the caller's list by reference, so later appendItems calls add into that same
		// list; null is accepted and shows no rows.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 进入用户空间
	 */

	public interface OnUserClickListener {
		void onUserClick(long uid);
	}


}
