package com.zaldenex.plmnh;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrappers over the private SharedPreferences file "config". The first call opens it with
 * its context; later calls reuse it and ignore their context argument.
 */
public class SPUtil {
    private static SharedPreferences sharedPreferences;

    /**
     * Boolean型的数据存入XML文件中
     * @param context 当前对象
     * @param key 存入的键值对key
     * @param value 存入的键值对value值
     */
    public static void putBoolean(Context context, String key, Boolean value){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // value is unboxed, so null throws NullPointerException. commit() writes synchronously, so
        // the value is on disk when this returns.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Boolean型的数据,从XML文件中读取出来
     * @param context 当前对象
     * @param key 要取的键值对key
     * @param defValue 给定的value默认值
     * @return 读取到的Value
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // defValue is unboxed to boolean, so it must not be null. A key stored under another type
        // throws ClassCastException.
        return sharedPreferences.getBoolean(key,defValue);
    }

    /**
     * String型的数据存入XML文件中
     * @param context 当前对象
     * @param key 存入的键值对key
     * @param value 存入的键值对value值
     */
    public static void putString(Context context, String key, String value){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * String型的数据,从XML文件中读取出来
     * @param context 当前对象
     * @param key 要取的键值对key
     * @param defValue 给定的value默认值
     * @return 读取到的Value
     */
    public static String getString(Context context, String key, String defValue){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Returns defValue when the key is absent.
        return sharedPreferences.getString(key,defValue);
    }

    /**
     * int型的数据存入XML文件中
     * @param context 当前对象
     * @param key 存入的键值对key
     * @param value 存入的键值对value值
     */
    public static void putInt(Context context, String key, int value){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // commit() blocks the calling thread until the write finishes.
        sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * int型的数据,从XML文件中读取出来
     * @param context 当前对象
     * @param key 要取的键值对key
     * @param defValue 给定的value默认值
     * @return 读取到的Value
     */
    public static int getInt(Context context, String key, int defValue){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key,defValue);
    }

    /**
     * 根据key,删除存入的键值对
     * @param context 当前对象
     * @param key 要删除的Key
     */
    public static void remove(Context context, String key){
        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Removing an absent key changes nothing.
        sharedPreferences.edit().remove(key).commit();
    }
}
