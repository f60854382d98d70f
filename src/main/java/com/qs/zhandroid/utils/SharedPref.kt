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
     * The stored key is "isFirst" despite the constant name; changing it would orphan values
     * already saved.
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
     * Every instance reads the same app-wide preferences, so separate SharedPref objects never
     * hold diverging state.
     */
    protected val prefs: SharedPreferences = App.get().getSharedPrefs()

    /**
     * token
     */
    fun getToken(): String = prefs.getString(KEY_TOKEN, "null")
    /**
     * apply writes asynchronously; a read right after sees the new value in memory, but the disk
     * write may lag.
     */
    fun setToken(token: String) = prefs.edit().putString(KEY_TOKEN, token).apply()

    /**
     * 选择的student家长id
     */
    fun getChooseStudentParentId(): String = prefs.getString(STUDET_PARENT_ID, "")
    fun setChooseStudentParentId(value: String) =
        prefs.edit().putString(STUDET_PARENT_ID, value).apply()

    /**
     * appSecret
     */
    fun getAppSecret(): String = prefs.getString(KEY_APP_SECRET, "null")
    fun setAppSecret(value: String) = prefs.edit().putString(KEY_APP_SECRET, value).apply()

    /**
     * 选择的studentId
     */
    fun getChooseStudentId(): String = prefs.getString(STUDENT_ID, "")
    fun setChooseStudentId(value: String) = prefs.edit().putString(STUDENT_ID, value).apply()

    /**
     * 选择的student头像
     */
    fun getChooseStudentHead(): String = prefs.getString(STUDENT_HEAD, "")
    fun setChooseStudentHead(value: String) = prefs.edit().putString(STUDENT_HEAD, value).apply()

    /**
     * ParentId
     */
    fun getParentId(): String = prefs.getString(PARENT_ID, "")
    fun setParentId(value: String) = prefs.edit().putString(PARENT_ID, value).apply()

    /**
     * 手机号码
     */
    fun getPhone(): String = prefs.getString(KEY_PHONE, "")
    fun setPhone(value: String) = prefs.edit().putString(KEY_PHONE, value).apply()

    /**
     * 是不是只有1个孩子
     */
    fun isSingle() = prefs.getInt(IS_SINGLE, 1)
    /**
     * 1 is treated as the default, meaning a single child, when the key was never written.
     */
    fun setSingle(value: Int) = prefs.edit().putInt(IS_SINGLE, value).apply()


    /**
     * 孩子列表
     */
    fun getStudentList(): String = prefs.getString(STUDEN_LIST, "")
    /**
     * The student list is kept as one string; its format is set by whoever calls this.
     */
    fun setStudentList(value: String) = prefs.edit().putString(STUDEN_LIST, value).apply()

    fun getSetNumber() = prefs.getInt(SET_NUMBER, 1)
    fun setSetNumber(value: Int) = prefs.edit().putInt(SET_NUMBER, value).apply()


}
