/*
 * Shows one class photo, identified by the "classPhotoId" intent extra. PhotoDetailPresenter loads
 * the photo's details and sends the like toggle. When the details arrive, the description, time,
 * uploader, like count and like state are filled in, and Glide loads the image into a bitmap. That
 * bitmap, kept in mBitmap, is what the save action writes to the device's image store. The like
 * count is kept locally and changed by one each time the presenter confirms a toggle.
 */
package com.qs.zhandroid.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.PhotoDetails
import com.qs.zhandroid.presenter.PhotoDetailPresenter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.PhotoDetailView

class PhotoDetailActivity : BaseActivity<PhotoDetailPresenter>(),PhotoDetailView{

    @BindView(R.id.iv_pic)
    lateinit var ivPic : ImageView

    @BindView(R.id.tv_msg)
    lateinit var tvTitle : TextView

    @BindView(R.id.tv_time)
    lateinit var tvTime : TextView

    @BindView(R.id.tv_upload)
    lateinit var tvUpload : TextView

    @BindView(R.id.cb_dianz)
    lateinit var checkBox : CheckBox

    /**
     * Holds a value only after Glide has delivered the image; it stays null until then.
     */
    private var mBitmap: Bitmap?=null

    private lateinit var mClassPhotoId:String

    /**
     * Local copy of the server count, set from the details and then adjusted in dianzSuccess
     * without reloading.
     */
    private var mLikeCount=0

    private var isLike=false

    override fun getLayoutId(): Int =R.layout.activity_photo_detail

    override fun initPresenter() {
        mPresenter= PhotoDetailPresenter(mContext)
    }

    override fun initData() {
        mClassPhotoId= intent.getStringExtra("classPhotoId")
        mPresenter.getPhotoDetail(mClassPhotoId)
        // Android flips the checkbox's checked state at once on click, but the count text changes
        // only when the presenter calls dianzSuccess.
        checkBox.setOnClickListener {
            mPresenter.photoDetailDianz(mClassPhotoId)
        }
    }

    /**
     * Window.statusBarColor exists only from API 21, so older devices keep the default status bar.
     */
    override fun fitSystem() {
        if (Build.VERSION.SDK_INT>=21){
            window.statusBarColor=resources.getColor(R.color.ccblack)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getDetailsSuccess(data: PhotoDetails) {
        tvTitle.text=data.classPhoto.classPhotoDes
        tvTime.text= AppUtils.getDetailDay(data.classPhoto.classPhotoUploadTime)
        tvUpload.text="上传者 "+data.classPhoto.classPhotoUploadStaffName
        mLikeCount=data.likeCount
        // The server marks a like as 1; any other value is treated as not liked.
        isLike= data.isLike==1
        checkBox.text="赞($mLikeCount)"
        checkBox.isChecked=isLike
        // The target keeps the decoded bitmap in mBitmap so that save can use it, instead of
        // letting Glide draw straight into the ImageView.
        val target=object :SimpleTarget<Bitmap>(){
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                mBitmap=bitmap
                ivPic.setImageBitmap(mBitmap)
            }

        }
        GlideImageLoader.loadOneImage(mContext,data.classPhoto.classPhotoUrl,target)
    }

    @SuppressLint("SetTextI18n")
    override fun dianzSuccess() {
        // The like state flips and the count moves by one. For example, with 3 likes and isLike
        // false, a confirmed toggle gives isLike true and the label 赞(4).
        if (isLike){
            isLike=false
            mLikeCount--
        }else{
            isLike=true
            mLikeCount++
        }
        checkBox.text="赞($mLikeCount)"
    }

    private fun save(){
        // A save before Glide has finished finds mBitmap null and shows the failure message.
        if (mBitmap !=null){

            // The image title is the current time in milliseconds followed by "title", so each
            // save gets a different title.
            MediaStore.Images.Media.insertImage(contentResolver
                , mBitmap,
                    "${System.currentTimeMillis()}title",
                    "description"
                    )
            "图片保存成功".toast()
        }else{
            "图片保存失败".toast()
        }
    }

    @OnClick(R.id.iv_back,R.id.tv_save)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_save -> save()
        }
    }


}
