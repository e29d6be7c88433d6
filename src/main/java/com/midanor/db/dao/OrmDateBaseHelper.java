/*
 * Opens a SQLite database at a fixed path under the app's files directory and publishes two DAOs
 * in static fields for the rest of the program. On first run it seeds the database by copying a
 * same-named asset over the file. The constructor must run before getSecuriyDao or getAlertDao,
 * which return null until then, and each later construction replaces both DAOs. The schema can
 * also be changed by running a db.sql script from the same directory.
 */
package com.midanor.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.midanor.db.dao.model.Alert;
import com.midanor.db.dao.model.Security;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OrmDateBaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "SECURITIES.db";
	private static final String DATABASE_PATH =  "/data/data/com.midanor.abletrend/files/" ;
	private static final int DATABASE_VERSION = 1;

	private static SecurityDaoImpl securiyDao;
	private static AlertDaoImpl alertDao;

	public OrmDateBaseHelper(Context context) {
		super(context, DATABASE_PATH + DATABASE_NAME, null, DATABASE_VERSION);
		// The asset is copied only when the database file was missing. The copy overwrites the
		// empty file that checkdatabase has just created.
		if (!checkdatabase()) {
			copyFile(context, DATABASE_NAME,DATABASE_PATH + DATABASE_NAME);
		}
		// A failure here is only printed, so the static DAOs stay null or keep the values from an
		// earlier construction.
		try {
			securiyDao = DaoManager.createDao(getConnectionSource(), Security.class);
			alertDao = DaoManager.createDao(getConnectionSource(), Alert.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}





	/**
	 * Copies an asset into targetfile in chunks of 1024 bytes, overwriting any existing file. An
	 * IOException is printed, and the target may then hold only part of the asset.
	 */
	public void copyFile(Context context, String sourcefile, String targetfile){   
		InputStream is;  
		OutputStream os;  
		try {  
			is = context.getAssets().open(sourcefile);  
			os = new FileOutputStream(targetfile);   

			byte[] buffer = new byte[1024];  
			int length;  
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {  
				os.write(buffer, 0, length);  
			}  
			os.flush();   
			os.flush();  
			os.close();  
			is.close();
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
	}

	/**
	 * Reads the whole text file and ends every line with \n. If anything fails it returns "" and
	 * drops any partial content.
	 */
	public String readFileToString(String file) {
		String record = "";
		StringBuilder result = new StringBuilder();
		try {
			File f = new File(file);
			BufferedReader br = new BufferedReader(new FileReader(f));//构造一个BufferedReader类来读取文件
			while ((record = br.readLine()) != null) {
				result.append(record + "\n");
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return result.toString();
	}

	/**
	 * Runs db.sql as separate statements by splitting on every ';', so a semicolon inside a
	 * literal also splits. A missing file gives one empty statement, which is skipped like any
	 * other failure.
	 */
	public void updataDBFromFile() {
		SQLiteDatabase db = getWritableDatabase();
		String sql = readFileToString(DATABASE_PATH + "db.sql");
		String[] sqLiteSqls = sql.split(";");
		for (int i = 0; i < sqLiteSqls.length; i++) {
			try {
				db.execSQL(sqLiteSqls[i]);
			} catch (Exception e) {
				// statements that fail are skipped
			}
		}
	}

	/**
	 * Inserts 100 sample alerts with ids 0 to 99 through the static alert DAO, so the constructor
	 * must have run first. Each insert goes through AlertDaoImpl.create and its trimming.
	 */
	public void initData(){
		Alert a;
		for(int i = 0; i<100; i++){
			a = new Alert();
			a.setInterval("5");
			a.setId(i);
			a.setName("DOW");
			a.setAlert(true);
			a.setMessage("xxxxxxxxxxxxxxxxxxxxxx"+i);
			alertDao.create(a);
		}
	}



	/**
	 * 检查数据库是否存在
	 */
	private boolean checkdatabase() {
		// Returns true only if the database file already existed.
		File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
		File parent = new File(DATABASE_PATH );
		boolean exist = dbFile.exists();
		// When the file is missing, the directory and an empty file are created so the asset copy
		// in the constructor has a target.
		if(!exist){
			parent.mkdirs();
			try {
				dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(OrmDateBaseHelper.class.getName(), "DB Exist : " + exist);
		return exist;
	}


	/**
	 * Creates the Alert table if it does not exist, using a new AndroidConnectionSource over this
	 * helper. Errors are printed.
	 */
	public void initSchema(ConnectionSource connectionSource) {
		final ConnectionSource temp = new AndroidConnectionSource(this);
		try {
			TableUtils.createTableIfNotExists(temp, Alert.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs, so tables come from the copied asset or from initSchema rather than from here.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		Log.e("debug","sqlite");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.e("DEBUG","ON");
	}

	/**
	 * Both accessors return whatever the most recent constructor stored.
	 */
	public static SecurityDaoImpl getSecuriyDao() {
		return securiyDao;
	}

	public static AlertDaoImpl getAlertDao() {
		return alertDao;
	}

	
}
