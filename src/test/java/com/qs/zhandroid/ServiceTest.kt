package com.qs.zhandroid

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioGroup
import com.qs.zhandroid.ui.activity.ClassPhotoActivity
import com.qs.zhandroid.ui.activity.LeaveActivity
import com.qs.zhandroid.ui.activity.LeaveApplyActivity
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.NewsActivity
import com.qs.zhandroid.ui.activity.PhotoDetailActivity
import com.qs.zhandroid.ui.activity.TeacherDetailActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.adapter.AppMsgAdapter
import com.qs.zhandroid.ui.adapter.ClassPhotoAdapter
import com.qs.zhandroid.ui.adapter.LeaveAdapter
import com.qs.zhandroid.ui.fragment.ContactsFragment
import com.qs.zhandroid.ui.fragment.SystemNewsFragment
import com.qs.zhandroid.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import schoolserver.School
import java.io.File
import java.time.LocalDate

/** Messages and contacts, class photos and leave, from the screens the Service tab opens. */
class ServiceTest : AppTest() {

    @Before
    fun login() {
        loginAs<MainActivity>("13800000001", "123456")
    }

    private fun RecyclerView.holder(position: Int) = run { rows(); findViewHolderForAdapterPosition(position)!!.itemView }

    @Test
    fun messagesPageOnceAndATapOpensTheDetailAndMarksTheRowRead() {
        val news = launch(NewsActivity::class.java)
        val list = (news.supportFragmentManager.fragments.first { it is SystemNewsFragment } as SystemNewsFragment).recyclerView
        waitFor { list.adapter!!.itemCount > 1 }
        waitFor { list.rows().last() == "没有更多了" }
        val ids = (list.adapter as AppMsgAdapter).data.map { it.messageId }
        assertEquals((4001..4012).toSet(), ids.toSet())
        assertEquals(12, ids.size)
        val row = list.holder(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_count).visibility)
        tap(row)
        val detail = nextIntent()
        assertEquals(WebActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.getStringExtra("url")!!.endsWith("&messageId=4001"))
        assertEquals(View.GONE, list.holder(0).findViewById<View>(R.id.tv_count).visibility)
    }

    @Test
    fun contactsCallTheTeacherWithPermissionAndOpenTheirPage() {
        synchronized(server.school()) { server.school().staffMember(23).portrait = "" }
        val news = launch(NewsActivity::class.java)
        news.tap(R.id.rb_contacts)
        val contacts = news.supportFragmentManager.fragments.first { it is ContactsFragment } as ContactsFragment
        assertTrue(contacts.isVisible)
        waitFor { contacts.rvAdmin.rows().size == 2 }
        assertEquals(listOf("李静 职务：班主任", "陈丽 职务：保育员"), contacts.rvTeacher.rows())
        assertEquals(listOf("刘红 职务：园长", "赵晓 职务：后勤主任"), contacts.rvAdmin.rows())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(contacts.rvTeacher.holder(0).findViewById<View>(R.id.iv_call))
        val call = nextIntent()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:13900000021"), call.data)
        contacts.rvTeacher.tapRow(0)
        val teacher: TeacherDetailActivity = next()
        waitFor { teacher.tvName.text.contains("李静") }
        assertEquals("任教：小一班", teacher.tvClass.text.toString())
        assertEquals("教龄：8年", teacher.tvAge.text.toString())
        // 李静's row, recycled for 陈丽 who has no portrait, no longer shows 李静's.
        contacts.rvTeacher.rebindDropsPicture(contacts.rvTeacher.holder(0).findViewById(R.id.iv_head), 1)
    }

    @Test
    fun classPhotosPageByDateAndADetailTogglesItsLikeAndSaves() {
        fun addDay(d: Int) = synchronized(server.school()) {
            server.school().album(801).photos.add(School.Photo().apply {
                id = 8200 + d; albumId = 801; staffId = 21; des = "day $d"; pic = "photo-$d"
                at = LocalDate.now(School.ZONE).minusDays(d.toLong()).atTime(10, 0).atZone(School.ZONE).toInstant().toEpochMilli()
            })
        }
        // 8 more days of photos: three pages of 7 days
        for (d in 21..28) addDay(d)
        val photos = launch(ClassPhotoActivity::class.java)
        waitFor { photos.recyclerView.adapter!!.itemCount > 2 }
        assertEquals("共22张照片", photos.tvCount.text.toString())
        waitFor { photos.recyclerView.rows().last() == "没有更多了" }
        val days = { (photos.recyclerView.adapter as ClassPhotoAdapter).data.map { LocalDate.now(School.ZONE).toEpochDay() - School.dayOf(it.date).toEpochDay() } }
        assertEquals(listOf(0L, 1, 2, 4, 5, 8, 12, 15, 20) + (21L..28), days())
        // The short last page ended paging; a refresh pages through again, to a day added since.
        addDay(29)
        photos.refreshLayout.pull()
        waitFor { photos.recyclerView.rows().last() == "没有更多了" && days().size == 18 }
        assertEquals(listOf(0L, 1, 2, 4, 5, 8, 12, 15, 20) + (21L..29), days())
        photos.recyclerView.holder(4).findViewById<RecyclerView>(R.id.rv_list).tapRow(0)
        val detail: PhotoDetailActivity = next()
        waitFor { detail.checkBox.text == "赞(0)" }
        assertEquals("积木搭建", detail.tvTitle.text.toString())
        tap(detail.checkBox)
        waitFor { detail.checkBox.text == "赞(1)" }
        assertTrue(detail.checkBox.isChecked)
        synchronized(server.school()) { assertEquals(setOf(101), server.school().photo(8107).likedBy) }
        waitFor { detail.ivPic.drawable != null }
        detail.tap(R.id.tv_save)
        assertEquals("图片保存成功", toast())
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(detail.contentResolver).insertStatements.last().uri)
    }

    @Test
    fun leaveApplyChecksItsInputAndTheListShowsTheNewLeaveFirst() {
        synchronized(server.school()) {
            // 7 older leaves: with the new one, two pages of 10
            for (i in 1..7) server.school().leaves.add(School.Leave().apply {
                id = 6000 + i; studentId = 1; parentId = 101; reasonType = 1; des = "旧假$i"
                start = System.currentTimeMillis() - (100 + i * 20) * 86400000L; end = start + 3600000; created = start
            })
        }
        val leave = launch(LeaveActivity::class.java)
        waitFor { leave.recyclerView.adapter!!.itemCount > 1 }
        leave.tap(R.id.btn_apply)
        val apply: LeaveApplyActivity = next()
        apply.type(R.id.et_message, "去医院复查")
        apply.tap(R.id.btn_apply)
        assertEquals("请完善信息", toast())
        apply.tap(R.id.tv_reason)
        val reason = ShadowDialog.getLatestDialog()
        tap(reason.findViewById<RadioGroup>(R.id.rg_reason).getChildAt(1))
        tap(reason.findViewById<View>(R.id.btn_sure))
        assertEquals("事假", apply.tvReason.text.toString())
        val day = LocalDate.now().plusDays(1)
        fun pick(id: Int, set: (Dialog) -> Unit) {
            apply.tap(id)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            set(dialog)
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        }
        for (id in listOf(R.id.tv_start_date, R.id.tv_end_date)) pick(id) { (it as DatePickerDialog).updateDate(day.year, day.monthValue - 1, day.dayOfMonth) }
        pick(R.id.tv_start_time) { (it as TimePickerDialog).updateTime(13, 30) }
        pick(R.id.tv_end_time) { (it as TimePickerDialog).updateTime(9, 5) }
        assertEquals("09:05", apply.tvEndTime.text.toString())
        val sent = server.requestCount()
        apply.tap(R.id.btn_apply)
        assertEquals("请输入正确的时间", toast())
        assertEquals(sent, server.requestCount())
        pick(R.id.tv_end_time) { (it as TimePickerDialog).updateTime(17, 0) }
        apply.tap(R.id.iv_pic)
        val picture = File(apply.cacheDir, "note.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        shadowOf(apply).receiveResult(nextIntent(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        apply.tap(R.id.btn_apply)
        waitForToast("申请成功")
        assertTrue(apply.isFinishing)
        val id = synchronized(server.school()) {
            val l = server.school().leaves.last()
            assertEquals(listOf(1, 2, 1, "去医院复查", "$day 13:30"), listOf(l.studentId, l.reasonType, l.status, l.des, AppUtils.getDetailDay(l.start)))
            assertTrue(server.school().uploads[l.picture]!!.bytes.contentEquals(picture.readBytes()))
            l.id
        }
        waitFor { leave.recyclerView.rows().last() == "没有更多了" }
        val rows = (leave.recyclerView.adapter as LeaveAdapter).data
        assertEquals(listOf(id) + (5001..5003) + (6001..6007), rows.filter { !it.isHeader }.map { it.t.studentLeavesId })
        assertTrue(leave.recyclerView.rows()[1].endsWith("待审核"))
        leave.recyclerView.tapRow(1)
        assertTrue(nextIntent().getStringExtra("url")!!.endsWith("&studentLeavesId=$id"))
    }
}
