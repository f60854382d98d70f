package com.qs.zhandroid

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qs.zhandroid.model.bean.SummaryList
import com.qs.zhandroid.ui.activity.BlackboardDetailActivity
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.NewMessageActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.fragment.BlackboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BlackboardTest : AppTest() {

    private fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data

    /** The child view [id] of the row at adapter position [position], scrolled into view. */
    private fun RecyclerView.child(position: Int, id: Int): View {
        scrollToPosition(position)
        rows()
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** Scrolls to the end of the list so that its load-more row asks for the next page. */
    private fun RecyclerView.toEnd() {
        scrollToPosition(adapter.itemCount - 1)
        rows()
        settle()
    }

    private fun liked(post: Int, relation: Int) = synchronized(server.school()) { server.school().like(post, relation) != null }

    @Test
    fun blackboardPagesFiltersLikesAndOpens() {
        val main: MainActivity = loginAs("13800000001", "123456")
        val board = main.tab<BlackboardFragment>(1)
        val rv = board.recyclerView
        assertEquals("4条新消息", rv.rows()[0])
        rv.toEnd()
        val ids = rv.data().map { (it as SummaryList).blackboardId }
        assertEquals(13, ids.size)
        assertEquals(13, ids.toSet().size)

        tap(rv.child(0, R.id.tv_msg_count).parent as View)
        assertEquals(NewMessageActivity::class.java.name, nextIntent().component!!.className)
        // Header gone: post 1001 (liked by others, not by 501) is row 0.
        tap(rv.child(0, R.id.cb_dianz))
        waitFor { liked(1001, 501) }
        assertTrue(rv.rows()[0].contains("赞(3)"))
        tap(rv.child(0, R.id.cb_dianz))
        waitFor { !liked(1001, 501) }
        assertTrue(rv.rows()[0].contains("赞(2)"))

        tap(rv.child(4, R.id.ll_url))
        val web = nextIntent()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("幼儿春季传染病预防指南", web.getStringExtra("title"))
        rv.tapRow(1)
        assertEquals("1002", nextIntent().getStringExtra("blackboardId"))

        tap(board.view!!.findViewById(R.id.iv_choose))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        tap(popup.contentView.findViewById(R.id.rb_class_daily))
        waitFor { rv.data().size == 3 }
        assertTrue(rv.data().all { (it as SummaryList).blackboardLableId == 1 })
        assertTrue(!popup.isShowing)
    }
}
