/*
 * Lets the parent replace the portrait and open the password change screen. Tapping the head opens
 * PictureSelector, and onActivityResult takes the single picked image, keeps its path in imgPath
 * and uploads it as a multipart part through SettingPresenter. On changeHeadSuccess the new file
 * is shown and a MessageEvent is posted for the My tab to reload. Leaving the screen deletes the
 * picker's cache.
 */
package com.qs.zhandroid.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.model.helper.MessageEvent
import com.qs.zhandroid.presenter.SettingPresenter
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.SettingView

import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.HashMap

/**
 * 设置：更换头像、修改密码
 */
class SettingActivity : BaseActivity<SettingPresenter>(), SettingView {

    @BindView(R.id.tv_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.iv_head)
    lateinit var ivHead: ImageView

    /**
     * 选好待上传的头像（压缩后的路径）
     */
    private var imgPath = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initPresenter() {
        mPresenter = SettingPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "设置"
        // 我的页面传来的当前头像，可能为 ""
        GlideImageLoader.loadHead(mContext, intent.getStringExtra("pic"), ivHead)
    }

    override fun changeHeadSuccess() {
        // Shows the local file that was just uploaded instead of fetching it from the server.
        GlideImageLoader.loadHead(mContext, imgPath, ivHead)
        // 通知我的页面重新加载个人信息
        EventBus.getDefault().post(MessageEvent("myMessage"))
    }

    private fun choosePic() {
        // The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .maxSelectNum(1)// 最大图片选择数量
                .imageSpanCount(3)// 每行显示个数
                .isCamera(true)// 显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .sizeMultiplier(0.5f)// glide 加载图片大小
                .compress(true)// 压缩
                .compressSavePath(Environment.getExternalStorageDirectory().toString())// 压缩图片保存地址
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code and leaves imgPath and the portrait
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // maxSelectNum(1) allows at most one item; an empty result uploads nothing.
                    if (selectList.isNotEmpty()) {
                        // 有压缩图用压缩图；小于 100kb 未压缩时用原图
                        val media = selectList[0]
                        val path: String? = if (media.isCompressed) media.compressPath else media.path
                        // A null or empty path stops here, so changeHead never builds a File from
                        // an empty name.
                        if (!path.isNullOrEmpty()) {
                            imgPath = path
                            changeHead()
                        }
                    }
                }
            }
        }
    }

    /**
     * 上传头像：文件放在 file1 部分，文件名写进部分名（与注册页相同）；家长由 token 确定
     */
    private fun changeHead() {
        val params: MutableMap<String, RequestBody> = HashMap()
        // The file at the compressed or original path chosen in onActivityResult.
        val file = File(imgPath)
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
        // The embedded quotes close the part name and append a filename when the key is written
        // inside name="..." of the part header, which yields a named file part.
        params["file1\"; filename = \"${file.name}"] = requestFile
        mPresenter.changeHead(params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除选图的缓存
        PictureFileUtils.deleteCacheDirFile(mContext)
    }

    @OnClick(R.id.iv_back, R.id.ll_head, R.id.ll_password)
    fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.ll_head -> choosePic()
            // start is the Context extension that launches the class with a plain Intent.
            R.id.ll_password -> start(PasswordChangeActivity::class.java)
        }
    }
}
