/*
 * Keeps two private SharedPreferences files, one chosen by USER_INFO and one by SYS_INFO, and
 * stores every value as a string. init opens both once and must run before any other method, since
 * the rest read the static handles directly. put and getString pick the file by comparing spName
 * with the two constants, and clear or clearALL wipe one or both files.
 */
package com.norlatix.common.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * sp对象
 */

public class SpUtils {
    public final static String USER_INFO = "userInfo";
    public final static String SYS_INFO = "sysInfo";

    private static SharedPreferences mUserSP;
    /**
     * APP 实例化config对象
     */
    private static SharedPreferences mSysSp;

    public static synchronized void init(Context context) {
        if (mUserSP == null) {
            // The application context is used so the cached handles do not hold on to the caller's
            // context.
            mUserSP = context.getApplicationContext().getSharedPreferences(USER_INFO
                    , Context.MODE_PRIVATE);
        }
        if (mSysSp == null) {
            mSysSp = context.getApplicationContext().getSharedPreferences(SYS_INFO,
                    Context.MODE_PRIVATE);
        }
    }

    //通用存储到文件
    public static void put(String key, Object object, String spName) {
        SharedPreferences.Editor editor = null;
        switch (spName) {
            case USER_INFO:
                editor = mUserSP.edit();
                break;
            case SYS_INFO:
                editor = mSysSp.edit();
                break;
        }
        // Non-string values are saved through toString, so put("n", 3, USER_INFO) stores "3"; a
        // null value writes nothing.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object == null) {
            return;
        } else {
            editor.putString(key, object.toString());
        }
        // commit writes synchronously here, while the clear methods use apply and return before
        // the write reaches disk.
        editor.commit();
    }

    public static String getString(String key, String spName) {
        // An empty or null key returns "" without touching either file, the same result as a
        // missing key.
        if (TextUtils.isEmpty(key)) return "";
        String value = "";
        switch (spName) {
            case USER_INFO:
                value = mUserSP.getString(key, "");
                break;
            case SYS_INFO:
                value = mSysSp.getString(key, "");
                break;
        }
        return value;
    }

    //清除
    public static void clear(String spName) {
        //清除通用文件夹
        SharedPreferences.Editor edit = null;
        switch (spName) {
            case USER_INFO:
                edit = mUserSP.edit();
                break;
            case SYS_INFO:
                edit = mSysSp.edit();
                break;
        }
        edit.clear();
        edit.apply();
    }

    //所有清除
    public static void clearALL() {
        //清除通用文件夹
        SharedPreferences.Editor edit1 = mUserSP.edit();
        SharedPreferences.Editor edit2 = mSysSp.edit();
        edit1.clear();
        edit1.apply();
        edit2.clear();
        edit2.apply();
    }
}
