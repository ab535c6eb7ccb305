/*
 * Stores values in SharedPreferences through VMPreferencesUtils, which init sets up with the
 * context and the name P_PREFERENCE_NAME. The primitive getters and setters forward to it and turn
 * exceptions into the default value or false. Objects, lists and maps are Java-serialized,
 * Base64-encoded and saved as strings by put, then read back by get, so they must be Serializable.
 * addAction and isAction keep a ";"-separated list of names in one string key.
 */
package com.obsanor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.ixnobex.library.base.sp.VMPreferencesUtils;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * SharedPreferences工具类，支持基本数据类型的保存，支持Serializable对象的保存
 *
 */
public class NewPreferencesUtils {
	public static final String TAG = "NewPreferencesUtils";
	public static final String P_PREFERENCE_NAME = "p_game_center_new";
	
	/**
	 * 保存list对像
	 */
	public static void putList(String key, List<? extends Serializable> list) {
		try {
			put(key,list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取list对像
	 */
	public static <E extends Serializable> List<E> getList(String key) {
		 try {
			 // The cast only checks that the stored object is a List. Any other stored type throws
			 // ClassCastException here, which is caught and gives null. Element types are not
			 // checked.
			 return (List<E>)get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存map对像
	 */
	public static <K extends Serializable,V extends Serializable> void putMap(String key, Map<K,V> map) {
		try {
			put(key,map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取map对像
	 */
	public static <K extends Serializable,V extends Serializable> Map<K,V> getMap(String key) {
		 try {
			 return (Map<K,V>)get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存对象
	 */
	public static void put(String key,Object obj) throws IOException {
		// A null object writes nothing, so any earlier value under the key stays.
		if (obj==null) {
			return;//判断要保存的对象是否为空
		}
		ByteArrayOutputStream baos= new ByteArrayOutputStream();  
		ObjectOutputStream oos= new ObjectOutputStream(baos);
		//将对象序列化写入byte缓存
		oos.writeObject(obj);
		//将序列化的数据转为Base64保存
		String bytesToHexString = new String(Base64.encode(baos.toByteArray(), 0));
		baos.close();
		oos.close();
		putString(key,bytesToHexString);
	}
	
	/**
	 *  获取保存的Object对象
	 */
	public static Object get(String key) throws IOException, ClassNotFoundException {
		Object obj = null;
		String string = getString(key);
		// A missing key or an empty string returns null instead of failing during decoding.
		if (TextUtils.isEmpty(string)) {
			return	obj;//判断取得的值是否为空
		}
		byte[] stringToBytes = Base64.decode(string.getBytes(), 0);
		ByteArrayInputStream bis= new ByteArrayInputStream(stringToBytes);
		ObjectInputStream ois= new ObjectInputStream(bis);
		//返回反序列化得到的对象
		obj = ois.readObject();
		bis.close();
		ois.close();
		return obj;
	}

	
	public static void init(Context ctx) {
		VMPreferencesUtils.init(ctx, P_PREFERENCE_NAME);
	}
	
	public static boolean putString(String key, String value) {
		try {
			return VMPreferencesUtils.putString(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defaultValue) {
		try {
			return VMPreferencesUtils.getString(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putInt(String key, int value) {
		try {
			return VMPreferencesUtils.putInt(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getInt(String key, int defaultValue) {
		try {
			return VMPreferencesUtils.getInt(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static Boolean putBoolean(String key, Boolean value) {
		try {
			return VMPreferencesUtils.putBoolean(key, value).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Boolean getBoolean(String key, Boolean defaultValue) {
		try {
			return VMPreferencesUtils.getBoolean(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean putLong(String key, long value) {
		try {
			return VMPreferencesUtils.putLong(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static long getLong(String key) {
		try {
			return VMPreferencesUtils.getLong(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure reads as 0, the same result as a stored 0.
		return 0;
	}
	
	public static SharedPreferences getSharedPreferences() {
		return VMPreferencesUtils.getSharedPreferences();
	}
	
	public static boolean remove(String key) {
		return VMPreferencesUtils.remove(key);
	}

	/**
	 * putString's boolean result is dropped, so callers cannot learn whether the write succeeded.
	 */
	public static void asyncSave(final String key, final String value) {
		ExecutorUtils.backRun(new Runnable() {
			@Override
			public void run() {
				putString(key, value);
			}
		});
	}

	/**
	 * Read and deserialization errors are swallowed, so null can mean missing, empty or
	 * unreadable.
	 */
	public static Object syncGet(final String key) {
		try {
			return get(key);
		} catch (IOException | ClassNotFoundException e) {
			// Ignored
		}
		return null;
	}

	public static void asyncPut(final String key, final Object value) {
		// An empty key or null value is dropped before anything is scheduled. Serialization
		// IOExceptions inside the task are only printed.
		if (TextUtils.isEmpty(key) || value == null) {
			// Abandons
			return;
		}
			ExecutorUtils.backRun(new Runnable() {
				@Override
				public void run() {
					try {
						put(key, value);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
	}

	//add reminded action
	public static void addAction(String key,String action){
		// Appends the action plus ";" without checking for duplicates. Starting empty, adding "a"
		// then "b" stores "a;b;", and adding "a" again gives "a;b;a;".
		String remindActionList= getString(key);
		if(remindActionList == null || remindActionList.equals("")){
			remindActionList = action + ";";

		}else{
			remindActionList = remindActionList + action + ";";
		}

		putString(key, remindActionList);
	}

	//check whether action is reminded

	public static boolean isAction(String key, String action){
		String remindActionList = getString(key);
		if(remindActionList == null || remindActionList.equals("")){

			return false;
		}else{
			// Splitting "a;b;" gives "a" and "b". An action that contains ";" is stored as two
			// entries and never matches as a whole.
			String actionList[] = remindActionList.split(";");

			for(int i=0;i<actionList.length;i++){

				// Empty entries, such as the one between ";;", are skipped.
				if(actionList[i] != null && !actionList[i].equals("")){
					if(actionList[i].equals(action)){
						return true ;
					}
				}

			}

			return false;
		}

	}
	
}
