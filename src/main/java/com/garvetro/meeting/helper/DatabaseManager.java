/*
 * Keeps one process-wide manager that lazily opens an SQLite database stored in the roster cache
 * folder. When the main file cannot be opened, it falls back to a backup copy. initManager must
 * run first, because until then getManager returns null.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvetro.meeting.R;
import com.test.FileManager;

import java.io.File;

public class DatabaseManager {
	private static final String NAME_DATABASE = "setting.txt";

	private static DatabaseManager mInstance = null;
	private Context mContext = null;
	private SQLiteDatabase mDatabase;

	/**
	 * 初始化DataBaseManager，需要先调用这个方法
	 * 
	 * @param context
	 */
	public static void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new DatabaseManager(context);
		}
	}

	/**
	 * 需要先调用DatabaseManager.initManager(Context ctx)
	 * 
	 * @return DataBaseManager单例
	 */
	public static DatabaseManager getManager() {
		return mInstance;
	}

	private DatabaseManager(Context ctx) {
		mContext = ctx;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The database opens read-write without creating the file, since the flags hold only
	 * NO_LOCALIZED_COLLATORS. If both the main file and its .back copy fail, the exceptions are
	 * swallowed and null is returned.
	 */
	public SQLiteDatabase getDatabase() {
		if (mDatabase != null) {
			return mDatabase;
		} else if (mContext != null) {
			String filepath = getFilepath(mContext);
			try {
				try {
					mDatabase = SQLiteDatabase.openDatabase(filepath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				} catch (Exception e) {
				}
				if (mDatabase == null) {
					// 如果打开失败，使用setting.txt.back
					mDatabase = SQLiteDatabase.openDatabase(filepath + ".back",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
			} catch (Exception e) {
			}
			return mDatabase;
		}
		return null;
	}

	/**
	 * Builds the path from the roster_cache folder and the fixed file name.
	 */
	public static String getFilepath(Context context) {
		FileManager fileManager = new FileManager(context,
				context.getString(R.string.roster_cache));
		File file = fileManager.getFile(NAME_DATABASE);
		return file.getAbsolutePath();
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}
}
