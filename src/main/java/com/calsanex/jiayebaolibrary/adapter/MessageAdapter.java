/*
 * Shows stored messages in a list, loading pages from a local database on background tasks and
 * appending them to `list`. `getView` reuses or builds `MessageItem` rows, and each row forwards
 * clicks and long clicks to overridable hooks. Deleting a message or marking one read runs the
 * database write off the main thread. Back on the main thread it updates `list`, posts an
 * `UnReadMessage` event on EventBus and calls an empty hook. Subclasses override the hooks
 * (`loadCurrentEnd`, `deleteCurrentEnd`, `readCurrentEnd`, and the two click hooks) to react as
 * each step ends.
 */
package com.calsanex.jiayebaolibrary.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsanex.jiayebaolibrary.db.MessageDataDao;
import com.calsanex.jiayebaolibrary.event.UnReadMessage;
import com.calsanex.jiayebaolibrary.item.MessageItem;
import com.calsanex.jiayebaolibrary.model.MessageData;
import com.calsanex.jiayebaolibrary.net.Const;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的Adapter
 */
public class MessageAdapter extends BaseAdapter {
	private final static String TAG = MessageAdapter.class.getSimpleName();

	/**
	 * Rows loaded so far, in page order; its size is the offset `loadNextPage` asks for next.
	 */
	private List<MessageData> list = new ArrayList<MessageData>();
	/**
	 * Count of all stored messages, reread from the DAO on every load and compared with
	 * `list.size()` by `hasMore`.
	 */
	private long total = 0;
	protected Context mContext;
	/**
	 * Last message marked read by `SetReadData`, returned by `getDetaiData`; null until the first
	 * successful mark.
	 */
	private MessageData msg;
	public MessageAdapter(Context c){
		mContext = c;
	}

	/**
	 * Each row runs `MessageItem`'s own click handling first, then the adapter hook, so subclasses
	 * see every click after the row has reacted.
	 */
	protected View createItemView(int position) {
		return new MessageItem(mContext) {
			@Override
			protected void onViewClick(View v) {
				super.onViewClick(v);
				MessageAdapter.this.onViewClickOper(v);
			}

			@Override
			protected void onViewLongClick(View v) {
				super.onViewLongClick(v);
				MessageAdapter.this.onViewLongClickOper(v);
			}
		};
	}



	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Only a null `convertView` builds a new row; a recycled row is rebound as it is.
		if (convertView == null)
			convertView = createItemView(pos);
		loadItemView(pos, convertView);
		return convertView;
	}

	/**
	 * The row's tag and data both hold the `MessageData`: `SetReadData` reads the tag in the
	 * background and the data on the main thread.
	 */
	protected void loadItemView(int pos, View itemView) {
		MessageData msg_data = (MessageData) getItem(pos);
		MessageItem view = (MessageItem) itemView;
		view.setContent(msg_data.getMessage());
		// The same creation date feeds both the time and the date fields.
		view.setCreateTime(msg_data.getCreateDate());
		view.setCreateDate(msg_data.getCreateDate());
		view.setTag(msg_data);
		view.setData(msg_data);
		// The indicator image is shown only for unread messages.
		if(msg_data.isRead()){
			view.setImg(false);
		}else{
			view.setImg(true);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public long getTotal() {
		return total;
	}

	/**
	 * For example, total 25 with 20 rows loaded gives true; after the next page brings 5 more rows
	 * it gives false.
	 */
	public boolean hasMore() {
		return total > list.size();
	}

	/** 第一次加载页面的方法*/
	public void loadFirstPage() {
		new LoadData().execute(0, Const.PAGE_SIZE);
	}

	/** 加载完成的方法*/
	protected void loadCurrentEnd() {

	}

	/** 删除完成的方法*/
	protected void deleteCurrentEnd() {

	}

	/** 消息item的点击事件*/
	protected void onViewClickOper(View v) {

	}

	/** 消息item的长按事件*/
	protected void onViewLongClickOper(View v) {

	}
	/** 第二次以后的加载*/
	public void loadNextPage() {
		// After 20 rows are loaded, this asks for rows starting at offset 20.
		new LoadData().execute(list.size(), Const.PAGE_SIZE);
	}

	public void clear() {
		notifyDataSetInvalidated();
		list.clear();
	}

	/** 删除消息的方法*/
	public void deleteOper(MessageData data) {
		new DeleteData().execute(data);
	}

	/** 设置已读的方法*/
	public void setReadOper(MessageItem item) {
		new SetReadData().execute(item);
	}


	/** 加载异步*/
	private final class LoadData extends AsyncTask<Integer, Integer, List<MessageData>> {
		@Override
		protected List<MessageData> doInBackground(Integer... params) {
			// Runs off the main thread: it reads the total first, then the page at offset
			// `params[0]` with size `params[1]`.
			MessageDataDao dao = new MessageDataDao(mContext);
			total = dao.total();
			Log.i(TAG, "消息的总数---》" + total);
			return dao.list(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(List<MessageData> result) {
			// Runs on the main thread, so the append and the hook happen in order before any later
			// load is applied.
			list.addAll(result);
			loadCurrentEnd();
		}
	}

	/** 删除异步*/
	private final class DeleteData extends AsyncTask<MessageData, Integer, MessageData> {
		@Override
		protected MessageData doInBackground(MessageData... params) {
			MessageDataDao dao = new MessageDataDao(mContext);
			MessageData msg = params[0];
			// The task returns the message only when the DAO reports success; otherwise it returns
			// null.
			boolean isDeleteResult = dao.removeById(msg.getId());
			if (!isDeleteResult) {
				msg = null;
			}
			return msg;
		}

		@Override
		protected void onPostExecute(MessageData data) {
			// The unread event and the hook fire whether or not the delete succeeded.
			list.remove(data);
			EventBus.getDefault().post(new UnReadMessage());
			deleteCurrentEnd();
		}
	}

	/** 设置已读异步*/
	private final class SetReadData extends AsyncTask<MessageItem, Integer, MessageItem> {
		@Override
		@MainThread
		protected MessageItem doInBackground(MessageItem... params) {
			// The message comes from the tag that `loadItemView` set on the row.
			MessageData msg = (MessageData) params[0].getTag();
			MessageDataDao dao = new MessageDataDao(mContext);
			boolean isSetReadResult = dao.setReadById(msg.getId());
			// The row is returned on success and null on failure, which `onPostExecute` tests
			// before touching any state.
			return isSetReadResult ? params[0] : null;
		}


		@Override
		protected void onPostExecute(MessageItem item) {
			if (item!=null) {
				//更新item的已读状态
				setViewRead(item);
				// The data object is the same instance that `loadItemView` bound, so `setViewRead`
				// can find it in `list` by identity.
				MessageData msg = (MessageData) item.getData();
				/**
				 * 保存当前已读的MessageData，供外部获取
				 */
				setDetaiData(msg);
				// 发送未读消息的改变状态
				EventBus.getDefault().post(new UnReadMessage());
				readCurrentEnd();
			}
		}
	}

	/**
	 * 消息设置已读方法完成之后要执行的方法
	 */
	protected void readCurrentEnd() {

	}
	
	/**
	 * 将消息设置为已读状态
	 * 
	 * @param item
	 *            MessageItem对象
	 */
	public void setViewRead(MessageItem item) {
		Log.i("123", "设置了颜色");
		// The unread image is hidden at once; then the matching list entry is flagged, so a later
		// rebind of the row keeps it read.
		item.setImg(false);
		MessageData msg = (MessageData) item.getData();
		for (int i = 0; i < list.size(); i++) {
			MessageData temp = list.get(i);
			// Identity comparison means only the exact bound instance matches, not another object
			// with the same id.
			if (temp == msg) {
				temp.setIsRead(true);
				break;
			}

		}

	}
	/**
	 * 传递的数据
	 * 
	 * @param msg
	 *            MessageData对象
	 */
	private void setDetaiData(MessageData msg) {
		this.msg = msg;
	}
	/**
	 *
	 * @return 获取到与传递的值相等的对象（MessageData）
	 */
	public MessageData getDetaiData() {
		return msg;
	}

}
