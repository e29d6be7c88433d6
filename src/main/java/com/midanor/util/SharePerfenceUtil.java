/*
 * Keeps objects in the private SharedPreferences file base_info: saveData Java-serializes the
 * object and stores the bytes as a Base64 string under the key, and getData decodes and
 * deserializes it. Only Serializable objects survive the round trip, and a read returns a new
 * object, not the instance that was saved.
 */
package com.midanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharePerfenceUtil {
	private static String FILE_NAME = "base_info";

	/**
	 * 存储对象
	 * 
	 * @param context
	 * @param key
	 * @param object
	 * @return false when nothing was stored
	 */
	public static boolean saveData(Context context, String key, Object object) {
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				context.MODE_PRIVATE);
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成base64的字符窜
			String objectBase64 = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			// 将base64的字符窜保存在preferences中
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, objectBase64);
			// commit applies the change before returning, so a getData for the same key right
			// after reads the new value.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			// A non-serializable object makes writeObject throw NotSerializableException, an
			// IOException, so nothing is committed and the key keeps its old value.
			return false;
		}
		Log.i("ok","存储成功");
		return true;
	}

	/**
	 * 获取对象
	 * 
	 * @param context
	 * @param key
	 * 
	 * @return
	 */
	public static Object getData(Context context, String key) {
		// 获取SharedPreferences对象
		SharedPreferences preferences = context.getSharedPreferences(FILE_NAME,
				context.MODE_PRIVATE);
		// 将字节字符窜转成字节数组，并实例化流
		byte[] base64 = Base64.decode(preferences.getString(key, "").getBytes(),
				Base64.DEFAULT);
		// 创建字节输入流，并封装字节数组
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);
		Object object = null;
		// Any IOException from the stream header or the object, or a ClassNotFoundException, is
		// printed and leaves the result null.
		try {
			// 创建对象输入流，并封装字节流
			ObjectInputStream ois = new ObjectInputStream(bais);
			try {
				// 读取对象
				object = ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return object;
	}
}
