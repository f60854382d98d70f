/*
 * Shows one class photo album as a paged photo list. On start and on pull-to-refresh it asks the
 * presenter for the album info, and a non-empty album then triggers the first photo page. The
 * adapter's load-more hook asks for further pages. Paging depends on the album id and the date of
 * the last loaded photo. Every request asks for 7 photos, and a page shorter than that stops
 * paging. The presenter answers through the success and error callbacks, which end the refresh
 * spinner and the adapter's load-more state.
 */
package com.qs.zhandroid.ui.activity

import android.annotation.SuppressLint
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.model.bean.ClassPhoto
import com.qs.zhandroid.model.bean.ClassPicInfo
import com.qs.zhandroid.model.bean.Photo
import com.qs.zhandroid.presenter.ClassPicPresenter
import com.qs.zhandroid.ui.adapter.ClassPhotoAdapter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.utils.ParkUtil
import com.qs.zhandroid.view.ClassPicView

class ClassPhotoActivity : BaseActivity<ClassPicPresenter>(), ClassPicView {

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView
    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.swipe_refresh)
    lateinit var refreshLayout: SwipeRefreshLayout
    @BindView(R.id.tv_class)
    lateinit var tvClass: TextView
    @BindView(R.id.tv_pic_count)
    lateinit var tvCount: TextView
    @BindView(R.id.iv_bg)
    lateinit var ivBg: ImageView

    private val list = ArrayList<Photo>()
    private lateinit var adapter: ClassPhotoAdapter
    /**
     * Stays empty until getInfoSuccess sets it; every photo request sends it.
     */
    private var mClassPhotoAlbumId = ""
    /**
     * Paging cursor: the year-month-day of the last photo loaded so far, passed to
     * getClassMorePhotoList.
     */
    private var mPhotoDate = ""
    /**
     * Becomes false when a more-page returns fewer than 7 photos, and becomes true again with the
     * next first-page result.
     */
    private var isLoadMore = true

    override fun getLayoutId(): Int {
        return R.layout.activity_class_photo
    }

    override fun initPresenter() {
        mPresenter = ClassPicPresenter(mContext)
    }

    override fun initData() {
        val mStudentId = sharedPref.chooseStudentId
        tvTitle.text = "班级相册"
        adapter = ClassPhotoAdapter(list)
        adapter.setEmptyView(ParkUtil.getEmptyView(mContext, "暂无照片"))
        adapter.addHeaderView(ParkUtil.getWhiteHeadView(mContext))
        // Once paging has ended, this reports the end to the adapter instead of requesting again.
        adapter.setOnLoadMoreListener({
            if (!isLoadMore) {
                adapter.loadMoreEnd()
            } else {
                mPresenter.getClassMorePhotoList(mClassPhotoAlbumId, mPhotoDate, 7)
            }
        }, recyclerView)
        recyclerView.adapter = adapter
        refreshLayout.setColorSchemeResources(R.color.color_17)
        // A refresh restarts from the album info, which reloads the first page or stops the
        // spinner when the album is empty.
        refreshLayout.setOnRefreshListener { mPresenter.getClassPicInfo(mStudentId) }
        mPresenter.getClassPicInfo(mStudentId)
    }

    @OnClick(R.id.iv_back)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getInfoSuccess(data: ClassPicInfo) {
        tvClass.text = data.classPhotoAlbum?.classPhotoAlbumName
        tvCount.text = "共" + data.totalCount + "张照片"
        // Requires a non-null album, because its id becomes the key for every later photo request.
        mClassPhotoAlbumId = data.classPhotoAlbum!!.classPhotoAlbumId.toString()
        GlideImageLoader.loadImage(mContext, data.classPhotoAlbum?.classPhotoAlbumCover, ivBg)
        // With zero photos no list request is made, so the spinner has to be stopped here instead
        // of in getPhotoListSuccess.
        if (data.totalCount > 0) {
            mPresenter.getClassPhotoList(mClassPhotoAlbumId, "", 7)
        } else {
            refreshLayout.isRefreshing = false
        }
    }

    override fun getPhotoListSuccess(data: ClassPhoto) {
        refreshLayout.isRefreshing = false
        // A first-page result replaces the list, so a refresh does not duplicate photos, and pages
        // again after a short last page.
        isLoadMore = true
        list.clear()
        list.addAll(data.photoList!!)
        // Reads the last photo, so this expects a non-empty first page; that photo's date becomes
        // the cursor for the first load-more.
        mPhotoDate = AppUtils.getYearMonthDay(data.photoList!![data.photoList!!.size - 1].date)
        adapter.setNewData(list)
    }

    override fun getMorePhotoListSuccess(data: ClassPhoto) {
        data.photoList?.let {
            // For example, 5 photos back means fewer than 7, so paging stops and the cursor stays
            // put. A full page of 7 moves the cursor to the date of its 7th photo.
            if (it.size < 7) {
                isLoadMore = false
            } else {
                mPhotoDate = AppUtils.getYearMonthDay(it[it.size - 1].date)
            }
            adapter.addData(data.photoList!!)
            adapter.loadMoreComplete()
        }
    }

    override fun showErrorMsg(msg: String) {
        super.showErrorMsg(msg)
        // Both indicators are ended because the error may come from either a refresh or a
        // load-more request.
        adapter.loadMoreFail()
        refreshLayout.isRefreshing = false
    }
}
