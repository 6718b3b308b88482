/*
 * Wraps an ORMLite DAO for MessageData rows keyed by a String id. Each method catches
 * SQLException, prints it and returns a fallback such as false, null, an empty list or 0. The
 * listing, counting and unread queries filter on the user id read through PreferenceUtil at call
 * time. The id-based methods act on any row regardless of user.
 */
package com.calsanex.jiayebaolibrary.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calsanex.jiayebaolibrary.model.MessageData;
import com.calsanex.jiayebaolibrary.utils.PreferenceUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDataDao {
	private Context mContext;
	protected Dao<MessageData, String> dao;

	public MessageDataDao(Context context) {
		try {
			mContext = context;
			// The DAO comes from the DatabaseHelper obtained for this context; if getDao throws,
			// the error is only printed and dao is left unassigned.
			dao = DatabaseHelper.getHelper(context).getDao(MessageData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Boolean add(MessageData t) {
		try {
			this.dao.create(t);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public MessageData get(String id) {
		MessageData t = null;
		try {
			t = this.dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Returns true whenever delete does not throw, even if no row matched; removeById behaves the
	 * same way.
	 */
	public Boolean remove(MessageData message) {
		try {
			dao.delete(message);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	public Boolean removeById(String id) {
		try {
			dao.deleteById(id);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Failures are only printed, so callers get nothing to check.
	 */
	public void update(MessageData t) {
		try {
			this.dao.update(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pages the current user's messages newest first by create_date; for example, start=20 and
	 * max=10 yields the 21st to 30th of them.
	 */
	public List<MessageData> list(long start, long max) {
		try {
			QueryBuilder<MessageData, String> builder = dao.queryBuilder();
			builder.where().eq("user_id", PreferenceUtil.getUserId(mContext));
			builder.orderBy("create_date", false);
			builder.offset(start);
			builder.limit(max);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MessageData>();
	}

	public long total() {
		try {
			QueryBuilder<MessageData, String> builder = dao.queryBuilder();
			builder.where().eq("user_id", PreferenceUtil.getUserId(mContext));
			// Counts by loading every matching row and taking the list size.
			List<MessageData> list = builder.query();
			return list.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * 查询未读的
	 */
	public List<MessageData> getUnReadSysPush() {
		try {
			QueryBuilder<MessageData, String> builder = dao.queryBuilder();
			// Returns the current user's unread rows only, in no set order.
			builder.where().eq("user_id", PreferenceUtil.getUserId(mContext)).and().eq("is_read", false);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MessageData>();
	}

	public boolean setReadById(String id) {
		try {
			UpdateBuilder<MessageData, String> ub = dao.updateBuilder();
			// Matches on id alone, with no user filter, so it still returns true when no row has
			// that id.
			ub.updateColumnValue("is_read", true).where().eq("id", id);
			ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
