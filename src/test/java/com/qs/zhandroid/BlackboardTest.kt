/*
 * Drives the blackboard screens as a logged-in parent: the feed tab, a post's detail with its
 * comments and likes, the recommended-post summary, and the new-comment notices. Each test checks
 * what the lists show and then what server.school() records. The lists use BaseQuickAdapter, so
 * data() reads their loaded items. child() and toEnd() lay rows out before reading them or before
 * reaching the end that asks for another page. Every read or edit of server.school() is done under
 * a lock on that object.
 */
package com.qs.zhandroid

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qs.zhandroid.model.bean.CommentBean
import com.qs.zhandroid.model.bean.SummaryList
import com.qs.zhandroid.ui.activity.BlackboardDetailActivity
import com.qs.zhandroid.ui.activity.BlackboardSummaryActivity
import com.qs.zhandroid.ui.activity.MainActivity
import com.qs.zhandroid.ui.activity.NewMessageActivity
import com.qs.zhandroid.ui.activity.WebActivity
import com.qs.zhandroid.ui.fragment.BlackboardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import schoolserver.School
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class BlackboardTest : AppTest() {

    /**
     * Every item here casts to SummaryList or CommentBean, so header and footer rows are not part
     * of it.
     */
    private fun RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data

    /** The child view [id] of the row at adapter position [position], scrolled into view. */
    private fun RecyclerView.child(position: Int, id: Int): View {
        // Scrolling first gives the row a view holder. rows() then lays the list out so
        // findViewHolderForAdapterPosition can find it.
        scrollToPosition(position)
        rows()
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /** Scrolls to the end of the list so that its load-more row asks for the next page. */
    private fun RecyclerView.toEnd() {
        // Reaching the last adapter position makes the list ask for its next page. settle() gives
        // that page time to arrive.
        scrollToPosition(adapter.itemCount - 1)
        rows()
        settle()
    }

    /**
     * True when School holds a like of [post] by [relation].
     */
    private fun liked(post: Int, relation: Int) = synchronized(server.school()) { server.school().like(post, relation) != null }

    @Test
    fun blackboardPagesFiltersLikesAndOpens() {
        val main: MainActivity = loginAs("13800000001", "123456")
        val board = main.tab<BlackboardFragment>(1)
        val rv = board.recyclerView
        // Row 0 is the header with the parent's 4 new messages. It is not one of the data() items.
        assertEquals("4条新消息", rv.rows()[0])
        rv.toEnd()
        val ids = rv.data().map { (it as SummaryList).blackboardId }
        // After every page has loaded there are 13 posts, and no id appears twice, so the pages do
        // not overlap.
        assertEquals(13, ids.size)
        assertEquals(13, ids.toSet().size)

        // The header is the parent of its count text. Tapping it opens NewMessageActivity, and
        // after that row 0 is the first post.
        tap(rv.child(0, R.id.tv_msg_count).parent as View)
        assertEquals(NewMessageActivity::class.java.name, nextIntent().component!!.className)
        // Header gone: post 1001 (liked by others, not by 501) is row 0.
        tap(rv.child(0, R.id.cb_dianz))
        // Liking raises the count from 2 to 3 and unliking brings it back to 2. After each tap the
        // server's record is checked.
        waitFor { rv.rows()[0].contains("赞(3)") }
        assertTrue(liked(1001, 501))
        tap(rv.child(0, R.id.cb_dianz))
        waitFor { rv.rows()[0].contains("赞(2)") }
        assertTrue(!liked(1001, 501))

        // The link area of row 4 opens WebActivity, titled with the link's title.
        tap(rv.child(4, R.id.ll_url))
        val web = nextIntent()
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("幼儿春季传染病预防指南", web.getStringExtra("title"))
        // Row 1 is post 1002, and its id is passed as a String extra.
        rv.tapRow(1)
        assertEquals("1002", nextIntent().getStringExtra("blackboardId"))

        // The filter icon opens a popup. Choosing class daily reloads the list with only the 3
        // posts of label 1, and the popup closes.
        tap(board.view!!.findViewById(R.id.iv_choose))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        tap(popup.contentView.findViewById(R.id.rb_class_daily))
        waitFor { rv.data().size == 3 }
        assertTrue(rv.data().all { (it as SummaryList).blackboardLableId == 1 })
        assertTrue(!popup.isShowing)
    }

    @Test
    fun postShowsItselfPagesCommentsAndTakesCommentsRepliesAndLikes() {
        // Gives post 1002 a link before the page loads. The url the page opens only has to end
        // with this relative path.
        synchronized(server.school()) { server.school().post(1002).link = School.Link().apply { title = "绘本音频"; url = "audio/1002" } }
        loginAs<MainActivity>("13800000001", "123456")
        val intent = Intent(RuntimeEnvironment.getApplication(), BlackboardDetailActivity::class.java)
        val detail: BlackboardDetailActivity = launch(intent.putExtra("blackboardId", "1002"))
        val comments = detail.commentRecyclerView
        // The first comment page holds 10 of the post's 12 comments.
        waitFor { comments.data().size == 10 }
        val shown = texts(detail.scrollView)
        assertTrue(shown.containsAll(listOf("学习推荐", "绘本音频", "赞(1)", "评论(12)")))
        assertTrue(shown.any { it.startsWith("本周共读绘本") })
        assertEquals(1, detail.nineLayout.childCount)
        assertEquals(1, detail.likeRecyclerView.data().size)
        detail.tap(R.id.ll_url)
        assertTrue(nextIntent().getStringExtra("url")!!.endsWith("audio/1002"))
        // Scrolling to the bottom loads the second comment page. settle() then shows that no third
        // page adds more.
        detail.scrollView.scrollTo(0, 100000)
        waitFor { comments.data().size == 12 }
        settle()
        assertEquals(12, comments.data().size)

        detail.tap(R.id.tv_comment)
        // An empty comment is refused with a toast.
        send("")
        assertEquals("请输入评论", toast())
        send("很喜欢这本书")
        // A new comment appears at row 0 and raises the count to 13.
        waitFor { comments.rows()[0].contains("很喜欢这本书") }
        assertEquals("评论(13)", detail.tvComment.text.toString())
        // Read before the reply, so this is the comment at adapter position 1, and the reply
        // dialog's hint names its author.
        val first = comments.data()[1] as CommentBean
        comments.tapRow(1)
        assertEquals("回复" + first.blackboardCommentUserName, (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_message)).hint)
        send("谢谢老师")
        waitFor { comments.rows()[0].contains("谢谢老师") }
        synchronized(server.school()) {
            // The last two comments by relation 501 on post 1002: the first has pid 0, and the
            // reply's pid is the id of the comment it answers.
            val mine = server.school().comments.filter { it.postId == 1002 && it.relation == 501 }.takeLast(2)
            assertEquals(listOf("很喜欢这本书" to 0, "谢谢老师" to first.blackboardCommentId), mine.map { it.content to it.pid })
        }

        // The parent starts out liking 1002. Unliking empties the liker list and hides its layout;
        // liking again brings back one liker.
        detail.tap(R.id.cb_dianz)
        waitFor { detail.cbDianz.text.toString() == "赞(0)" }
        assertTrue(!liked(1002, 501))
        assertEquals(View.GONE, detail.dianzLayout.visibility)
        detail.tap(R.id.cb_dianz)
        waitFor { detail.cbDianz.text.toString() == "赞(1)" }
        assertTrue(liked(1002, 501))
        assertEquals(1, detail.likeRecyclerView.data().size)
    }

    @Test
    fun summaryGroupsRecommendedPostsByDayAndLikesAndOpensThem() {
        loginAs<MainActivity>("13800000001", "123456")
        val summary = launch(BlackboardSummaryActivity::class.java)
        val days = summary.recyclerView
        // Four day groups. Row 1 is yesterday, shown as MM月dd日.
        waitFor { days.data().size == 4 }
        val yesterday = LocalDate.now().minusDays(1)
        assertTrue(days.rows()[1].startsWith(yesterday.format(DateTimeFormatter.ofPattern("MM月dd日"))))
        // Each day row holds its own RecyclerView of posts; yesterday's holds 1002 and 1003.
        val posts = days.child(1, R.id.rv_list) as RecyclerView
        assertEquals(listOf(1002, 1003), posts.data().map { (it as SummaryList).blackboardId })
        assertTrue(posts.rows()[1].contains("赞(4)"))
        // Unliking 1003 lowers its count from 4 to 3. The nested list is looked up again from the
        // day row before each check.
        tap(posts.child(1, R.id.cb_dianz))
        waitFor { (days.child(1, R.id.rv_list) as RecyclerView).rows()[1].contains("赞(3)") }
        assertTrue(!liked(1003, 501))
        (days.child(1, R.id.rv_list) as RecyclerView).tapRow(1)
        assertEquals("1003", nextIntent().getStringExtra("blackboardId"))
    }

    @Test
    fun newCommentsPageOnceAndClean() {
        // Adds 8 notices for relation 501. Notice k copies seeded notice k % 4, gets an earlier
        // time (at − k − 1) and an id from 90000 up. That makes 12 notices: a page of 10 plus 2.
        synchronized(server.school()) {
            val mine = server.school().commentNotices.filter { it.acceptRelationId == 501 }
            for (k in 0 until 8) server.school().commentNotices.add(School.CommentNotice().apply {
                id = 90000 + k; commentId = mine[k % 4].commentId; postId = mine[k % 4].postId; acceptRelationId = 501; at = mine[k % 4].at - k - 1
            })
        }
        loginAs<MainActivity>("13800000001", "123456")
        val screen = launch(NewMessageActivity::class.java)
        val rv = screen.recyclerView
        waitFor { rv.data().size == 10 }
        assertTrue(rv.rows()[0].contains("回复了您的评论"))
        // The second page brings the total to 12.
        rv.toEnd()
        assertEquals(12, rv.data().size)
        // Clearing deletes every notice for 501 on the server and leaves only the empty-state row.
        screen.tap(R.id.tv_clean)
        waitForToast("清空成功")
        synchronized(server.school()) { assertTrue(server.school().commentNotices.none { it.acceptRelationId == 501 }) }
        assertEquals(listOf("暂无消息"), rv.rows())
        // With nothing left, a second clear only shows a toast. The unchanged request count shows
        // that no request went out.
        val asked = server.requestCount()
        screen.tap(R.id.tv_clean)
        assertEquals("没有消息记录", toast())
        assertEquals(asked, server.requestCount())
    }

    @Test
    fun afterTheLastPageTheListAsksNoMore() {
        loginAs<MainActivity>("13800000001", "123456")
        val rv = launch(NewMessageActivity::class.java).recyclerView
        // There are only 4 notices, less than one page. Reaching the end shows the no-more row and
        // sends no request.
        waitFor { rv.data().size == 4 }
        val asked = server.requestCount()
        rv.toEnd()
        assertEquals("没有更多了", rv.rows().last())
        assertEquals(asked, server.requestCount())
    }

    @Test
    fun aNewCommentRowRecycledForAPostWithoutPicturesDropsTheOldPicture() {
        // Post 1001 loses its pictures. Rebinding the loaded picture row to position 0 must then
        // replace the old drawable.
        synchronized(server.school()) { server.school().post(1001).pictures.clear() }
        loginAs<MainActivity>("13800000001", "123456")
        val rv = launch(NewMessageActivity::class.java).recyclerView
        waitFor { rv.data().size == 4 }
        rv.rebindDropsPicture(rv.child(1, R.id.iv_img) as ImageView, 0)
    }

    /** Types [text] into the comment dialog and sends it. */
    private fun send(text: String) {
        // The latest dialog is the one the comment or reply tap just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.et_message).text = text
        tap(dialog.findViewById(R.id.tv_send))
    }
}
