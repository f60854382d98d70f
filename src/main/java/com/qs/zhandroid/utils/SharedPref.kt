/*
 * Wraps the app's SharedPreferences in typed properties for the session, the selected child and a
 * few counters. Each getter reads the stored value with a fixed default. Each setter writes at
 * once through apply, which updates memory immediately and saves to disk in the background. Data
 * is stored under the key strings, so changing one makes earlier values unreachable.
 */
package com.qs.zhandroid.utils

import android.content.SharedPreferences
import com.qs.zhandroid.App
import com.qs.zhandroid.extension.getSharedPrefs

open class SharedPref {

    companion object {
        val PREFS_KEY = "ZH"

        fun newInstance(): SharedPref {
            return SharedPref()
        }
    }

    val KEY_TOKEN = "token"
    /**
     * chooseStudentParentId is stored under this constant's value, not its name; keep the string
     * as it is so existing data stays readable.
     */
    val STUDET_PARENT_ID = "isFirst"
    val KEY_APP_SECRET = "appSecret"
    val STUDENT_ID = "studentId"
    val STUDENT_HEAD = "studentHead"
    var PARENT_ID = "parentId"
    var KEY_PHONE = "phone"
    var IS_SINGLE = "isSingle"
    var STUDEN_LIST: String = "studentList";
    var SET_NUMBER: String = "setNumber";

    /**
     * Taken from App.get() when the instance is built, so construction needs the App instance to
     * be reachable.
     */
    protected val prefs: SharedPreferences = App.get().getSharedPrefs()

    /**
     * token
     */
    var token: String
        get() = prefs.getString(KEY_TOKEN, "null")
        set(token) = prefs.edit().putString(KEY_TOKEN, token).apply()

    /**
     * 选择的student家长id
     */
    var chooseStudentParentId: String
        get() = prefs.getString(STUDET_PARENT_ID, "")
        set(value) = prefs.edit().putString(STUDET_PARENT_ID, value).apply()

    /**
     * appSecret
     */
    var appSecret: String
        get() = prefs.getString(KEY_APP_SECRET, "null")
        set(value) = prefs.edit().putString(KEY_APP_SECRET, value).apply()

    /**
     * 选择的studentId
     */
    var chooseStudentId: String
        get() = prefs.getString(STUDENT_ID, "")
        set(value) = prefs.edit().putString(STUDENT_ID, value).apply()

    /**
     * 选择的student头像
     */
    var chooseStudentHead: String
        get() = prefs.getString(STUDENT_HEAD, "")
        set(value) = prefs.edit().putString(STUDENT_HEAD, value).apply()

    /**
     * ParentId
     */
    var parentId: String
        get() = prefs.getString(PARENT_ID, "")
        set(value) = prefs.edit().putString(PARENT_ID, value).apply()

    /**
     * 手机号码
     */
    var phone: String
        get() = prefs.getString(KEY_PHONE, "")
        set(value) = prefs.edit().putString(KEY_PHONE, value).apply()

    /**
     * 是不是只有1个孩子
     */
    var single: Int
        get() = prefs.getInt(IS_SINGLE, 1)
        set(value) = prefs.edit().putInt(IS_SINGLE, value).apply()


    /**
     * 孩子列表
     */
    var studentList: String
        get() = prefs.getString(STUDEN_LIST, "")
        set(value) = prefs.edit().putString(STUDEN_LIST, value).apply()

    /**
     * Defaults to 1 when unset and is not reset by ParkUtil.clean, so it keeps its value after a
     * clean.
     */
    var setNumber: Int
        get() = prefs.getInt(SET_NUMBER, 1)
        set(value) = prefs.edit().putInt(SET_NUMBER, value).apply()


}
