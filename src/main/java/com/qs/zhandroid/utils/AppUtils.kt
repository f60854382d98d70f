/*
 * Gathers stateless helpers: an MD5 hex digest used for the request header signature, a phone
 * number check, a check that a leave ends after it starts, and date formatting in fixed patterns
 * with Locale.CHINA. Each call builds its own SimpleDateFormat or Calendar in the device's default
 * time zone, so the calls share no state.
 */
package com.qs.zhandroid.utils

import android.content.Context
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 通用工具：MD5、手机号校验、时间格式化、版本号
 * 时间参数都是服务器返回的毫秒时间戳，按本机时区格式化。
 */
object AppUtils {

    private const val HEX = "0123456789abcdef"
    private val WEEKS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * 32 位小写 MD5（UTF-8）
     */
    fun MD5(text: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masks the sign extension, so byte -1 becomes 255 and is written as "ff".
            val v = b.toInt() and 0xff
            sb.append(HEX[v shr 4]).append(HEX[v and 0x0f])
        }
        return sb.toString()
    }

    /**
     * 大陆手机号：11 位，1[3-9] 开头
     */
    fun isPhone(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    /**
     * 请假时间是否正确：两者都是 "yyyy-MM-dd HH:mm"，结束须晚于开始；格式不对时为 false
     */
    fun isRight(startDate: String, endDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        // Strict parsing rejects values such as month 13 instead of rolling them into the next
        // year.
        format.isLenient = false
        return try {
            // Equal times give false, because after is strict.
            format.parse(endDate.trim())!!.after(format.parse(startDate.trim()))
        } catch (e: ParseException) {
            false
        } catch (e: NullPointerException) {
            false
        }
    }

    /**
     * 年-月-日 时:分，如 2018-05-08 09:30
     */
    fun getDetailDay(time: Long): String = format(time, "yyyy-MM-dd HH:mm")

    /**
     * 年-月-日，如 2018-05-08（也作为接口的 date 参数）
     */
    fun getYearMonthDay(time: Long): String = format(time, "yyyy-MM-dd")

    /**
     * 年月，如 2018年05月（请假列表的分组头）
     */
    fun getYearMonth(time: Long): String = format(time, "yyyy年MM月")

    /**
     * 月日，如 05月08日
     */
    fun getMothDay(time: Long): String = format(time, "MM月dd日")

    /**
     * 时:分，如 09:30
     */
    fun getHourMinute(time: Long): String = format(time, "HH:mm")

    /**
     * 月日 星期，如 05月08日 星期二
     */
    fun getMonthDayWeek(time: Long): String = "${getMothDay(time)} ${getWeekByDate(time)}"

    /**
     * 星期，如 星期二
     */
    fun getWeekByDate(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one indexes WEEKS from
        // Sunday.
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * 后一天，yyyy-MM-dd
     */
    fun dateAdd(time: Long): String = addDays(time, 1)

    /**
     * 前一天，yyyy-MM-dd
     */
    fun dateReduce(time: Long): String = addDays(time, -1)

    /**
     * 当前版本名，取不到时为 ""
     */
    fun getLocalVersionName(context: Context): String {
        return try {
            // A missing package and a null versionName both give an empty string.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun addDays(time: Long, days: Int): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Calendar rolls over month and year ends, so the day after 2018-12-31 gives 2019-01-01.
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return format(calendar.timeInMillis, "yyyy-MM-dd")
    }

    private fun format(time: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
