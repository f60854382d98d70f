/*
 * Lets a registering parent set their relation to one child link at a time, with an optional
 * photo. On load it asks the presenter for the child list. It then picks one entry using a
 * countdown number kept in shared preferences. When a save succeeds, it either restarts itself
 * with the number lowered or moves on to password setup. The relation code, photo path and
 * parent-link id are kept in fields between the callbacks that fill and use them.
 */
package com.qs.zhandroid.ui.activity.register

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.EditText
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
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.start
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.bean.RegisterData
import com.qs.zhandroid.presenter.Register2Presenter
import com.qs.zhandroid.ui.widget.MyRadioGroup
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.Register2View
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

class Register2Activity : BaseActivity<Register2Presenter>(), Register2View {
    @BindView(R.id.my_radio_group)
    lateinit var radioGroup: MyRadioGroup

    @BindView(R.id.tv_name)
    lateinit var tvName: TextView

    @BindView(R.id.iv_img)
    lateinit var ivHead: ImageView

    @BindView(R.id.iv_take_photo)
    lateinit var ivCamera: ImageView

    @BindView(R.id.et_name)
    lateinit var etRelation: EditText

    private var mChooseRelation = 1  //关系默认是父亲
    private lateinit var mParentId: String //本次所设孩子的家长关系id (studentParentsId)
    /**
     * Empty until a picture is chosen; setRelation attaches a file only when this is non-empty.
     */
    private var imgPath = ""
    /**
     * Number of links still to set, read from shared preferences in getListSuccess. It chooses the
     * list entry counting from the end and decides whether another round follows.
     */
    private var mSetNumber = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_register2
    }

    override fun initPresenter() {
        mPresenter = Register2Presenter(mContext)
    }

    override fun initData() {
        mPresenter.getChildrenList()

        radioGroup.setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(radioGroup: MyRadioGroup, checkedId : Int){
                // The free-text field is hidden on every change and shown again only for the other
                // option, whose code 0 makes setRelation require typed text.
                etRelation.visibility = View.GONE
                when(checkedId){
                    R.id.rb_father ->  mChooseRelation = 1
                    R.id.rb_mother -> mChooseRelation = 2
                    R.id.rb_grandpa -> mChooseRelation = 3
                    R.id.rb_grandma -> mChooseRelation = 4
                    R.id.rb_grandfather -> mChooseRelation = 5
                    R.id.rb_grandmother -> mChooseRelation = 6
                    R.id.rb_default -> mChooseRelation = 7
                    R.id.rb_other -> {
                        etRelation.visibility = View.VISIBLE
                        mChooseRelation = 0
                    }
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun getListSuccess(registerData: RegisterData) {
        mSetNumber = getSharedPref().setNumber
        // The index is list size minus the count. With 3 entries and a count of 3 this reads entry
        // 0, and later rounds read entries 1 and 2 as the count drops to 2 and 1.
        mParentId = registerData.list!![registerData.list!!.size - mSetNumber].studentParentsId.toString()
        tvName.text = "欢迎您！"+registerData.list!![registerData.list!!.size - mSetNumber].parentsName+"家长"
    }

    override fun setRelationSuccess() {
        // A count of 1 means this was the last entry. Otherwise the lowered count is saved before
        // the new instance starts, so its getListSuccess reads the next entry.
        if(mSetNumber == 1){
            start(PasswordSetActivity::class.java)
            finish()
        }else{
            getSharedPref().setNumber = mSetNumber - 1;
            start(Register2Activity::class.java)
            finish()
        }
    }

    private fun addPicture(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1更多参考Glide API
                .compress(true)// 是否压缩 true or false
                .compressSavePath(Environment.getExternalStorageDirectory().toString())// 压缩图片保存地址
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result is used only when it is OK and comes from the picker request. Since
        // maxSelectNum is 1, only the first selected item is read.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    // With compression on, images under 100 KB come back uncompressed and are used
                    // from their own path.
                    imgPath = if(selectList[0].isCompressed) selectList[0].compressPath else selectList[0].path
                    GlideImageLoader.loadImage(mContext,imgPath,ivHead)
                    ivCamera.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除缓存
        PictureFileUtils.deleteCacheDirFile(mContext)
    }

    private fun setRelation(){
        var params: MutableMap<String, RequestBody> = HashMap()
        // Code 0 comes from the other option, which needs a typed description sent as
        // relicationDes; an empty field stops the request with a toast.
        if(mChooseRelation == 0){
            if(etRelation.text.isEmpty()) {
                "请选择关系".toast()
                return
            }else{
                params["relicationDes"] = RequestBody.create(MediaType.parse("text/plain"), etRelation.text.toString()) //添加参数
            }
        }
        // mParentId is set only in getListSuccess, so a tap before the list has loaded sends
        // nothing.
        if (!::mParentId.isInitialized) return
        params["studentParentsId"] = RequestBody.create(MediaType.parse("text/plain"), mParentId) //添加参数


        if(imgPath != ""){
            //实例化file
            val file = File(imgPath)
            // 创建 RequestBody，用于封装构建RequestBody
            val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
            // The map key holds the part name file1 followed by the file's name inside the quotes,
            // so the name travels in the key string itself.
            params["file1\"; filename = \"${file.name}"] = requestFile
        }

        // The relation code is passed alongside the text and file parts collected above.
        mPresenter.setRelation(mChooseRelation,params)
    }

    @OnClick(R.id.iv_img,R.id.btn_next)
    fun onClick(v: View) {
        when (v.id) {
            // Tapping the head image opens the picker; its result comes back through
            // onActivityResult.
            R.id.iv_img -> addPicture()
            R.id.btn_next -> setRelation()
        }
    }
}
