/*
 * Keeps one lazily built ORMLite open helper over the "jiayebao.db" SQLite file and creates the
 * MessageData table when that file is first built. getHelper is synchronized, so two first calls
 * at once still make a single instance.
 */
package com.calsanex.jiayebaolibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calsanex.jiayebaolibrary.model.MessageData;

import java.sql.SQLException;

/**
 * One ORMLite helper per application, shared by every DAO.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "jiayebao.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's, so the singleton never holds on
			// to an activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, MessageData.class);
		} catch (SQLException e) {
			// A failure is only printed; the database then opens without the table.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
