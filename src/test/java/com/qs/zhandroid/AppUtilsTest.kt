/*
 * Checks AppUtils' phone check, leave-time ordering and date formatting with the JVM's default
 * zone set to Asia/Shanghai. shanghai() sets that zone before each test and restore() puts the
 * saved one back afterwards, so other tests keep their own zone. at() builds each instant from a
 * Shanghai wall-clock time, so every expected string shows the same time the test wrote.
 */
package com.qs.zhandroid

import com.qs.zhandroid.utils.AppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** The phone, leave-time and date rules the screens rest on. */
class AppUtilsTest : AppTest() {

    /**
     * Read when the test instance is built, before shanghai() runs, so it holds the zone the JVM
     * had.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun shanghai() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))

    @After
    fun restore() = TimeZone.setDefault(zone)

    /**
     * Returns epoch milliseconds for that Shanghai minute, with seconds and nanos at zero.
     */
    private fun at(y: Int, m: Int, d: Int, h: Int, min: Int) =
            ZonedDateTime.of(y, m, d, h, min, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli()

    @Test
    fun phoneIsElevenDigitsStartingWith13To19() {
        for (ok in listOf("13800000001", "19912345678", "15000000000")) assertTrue(ok, AppUtils.isPhone(ok))
        // These fail: empty, 7 digits, 12 digits, second digit 2, first digit 2, a letter, and a
        // leading space.
        for (bad in listOf("", "1380000", "138000000012", "12800000001", "23800000001", "1380000000a", " 13800000001"))
            assertFalse(bad, AppUtils.isPhone(bad))
    }

    @Test
    fun leaveTimesAreRightOnlyWhenTheEndIsLater() {
        assertTrue(AppUtils.isRight("2018-05-08 09:30", "2018-05-08 09:31"))
        assertTrue(AppUtils.isRight("2018-05-08 23:00", "2018-05-09 08:00"))
        assertFalse(AppUtils.isRight("2018-05-08 09:30", "2018-05-08 09:30"))
        assertFalse(AppUtils.isRight("2018-05-08 17:00", "2018-05-08 09:00"))
        // A date with no time part and a month of 13 both count as not right.
        assertFalse(AppUtils.isRight("2018-05-08 ", "2018-05-09 08:00"))
        assertFalse(AppUtils.isRight("2018-05-08 09:30", "2018-13-01 08:00"))
    }

    @Test
    fun datesAreShownInTheLocalZone() {
        val t = at(2018, 12, 31, 9, 5)
        assertEquals("2018-12-31 09:05", AppUtils.getDetailDay(t))
        assertEquals("2018-12-31", AppUtils.getYearMonthDay(t))
        assertEquals("2018年12月", AppUtils.getYearMonth(t))
        assertEquals("12月31日", AppUtils.getMothDay(t))
        assertEquals("09:05", AppUtils.getHourMinute(t))
        assertEquals("星期一", AppUtils.getWeekByDate(t))
        assertEquals("12月31日 星期一", AppUtils.getMonthDayWeek(t))
        // Adding a day crosses the year end, from 2018-12-31 to 2019-01-01.
        assertEquals("2019-01-01", AppUtils.dateAdd(t))
        assertEquals("2018-12-30", AppUtils.dateReduce(t))
        // 2018 is not a leap year, so the day before March 1 is February 28.
        assertEquals("2018-02-28", AppUtils.dateReduce(at(2018, 3, 1, 0, 0)))
        // 23:30 UTC is already the next morning in Shanghai
        assertEquals("2018-05-09 07:30", AppUtils.getDetailDay(ZonedDateTime.of(2018, 5, 8, 23, 30, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli()))
    }
}
