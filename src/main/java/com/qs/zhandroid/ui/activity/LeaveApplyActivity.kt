/*
 * Collects a leave request from a form (reason type, start and end date and time, a free-text
 * description and an optional image) and submits it through the presenter as a map of request
 * bodies. Clicks arrive in onClick, which opens the reason dialog, a date or time picker, or the
 * gallery picker. Each picker callback writes its formatted value both into a field and into the
 * matching text view. applyLeave checks that the views are filled and that AppUtils.isRight
 * accepts the two timestamps before building the parts. On success an event is posted on EventBus
 * and the screen closes.
 */
package com.qs.zhandroid.ui.activity

import android.app.Activity
import android.app.Dialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.qs.zhandroid.R
import com.qs.zhandroid.base.BaseActivity
import com.qs.zhandroid.extension.logE
import com.qs.zhandroid.extension.sharedPref
import com.qs.zhandroid.extension.toast
import com.qs.zhandroid.model.helper.MessageEvent
import com.qs.zhandroid.presenter.LeaveApplyPresenter
import com.qs.zhandroid.utils.AppUtils
import com.qs.zhandroid.utils.GlideImageLoader
import com.qs.zhandroid.view.LeaveApplyView
import java.io.File
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

class LeaveApplyActivity : BaseActivity<LeaveApplyPresenter>(), LeaveApplyView {

    /**
     * Empty means no picture has been picked; applyLeave adds a file part only when this is
     * non-empty.
     */
    private var imgPath = ""
    /**
     * Date fields hold zero-padded yyyy-MM-dd text and time fields hold HH:mm text, as the pickers
     * write them; applyLeave joins each pair with a space.
     */
    private var mStartDate = ""
    private var mStartTime = ""
    private var mEndDate = ""
    private var mEndTime = ""
    /**
     * Sent as reasonType: "1" when the sick button is checked and "2" for any other choice; it
     * stays "1" until the dialog's listener changes it.
     */
    private var mReasonType = "1"
    /**
     * Assigned in initData; applyLeave reads it, so initData must have run before the form is
     * submitted.
     */
    private lateinit var mStudentId : String
    @BindView(R.id.tv_title)
    lateinit var tvTitle : TextView

    @BindView(R.id.et_message)
    lateinit var etMessage : EditText

    @BindView(R.id.tv_reason)
    lateinit var tvReason : TextView

    @BindView(R.id.tv_start_date)
    lateinit var tvStartDate : TextView

    @BindView(R.id.tv_start_time)
    lateinit var tvStartTime : TextView

    @BindView(R.id.tv_end_date)
    lateinit var tvEndDate : TextView

    @BindView(R.id.tv_end_time)
    lateinit var tvEndTime : TextView

    @BindView(R.id.iv_pic)
    lateinit var ivPic : ImageView

    /**
     * Only the reason dialog is kept in a field, so that onDestroy can dismiss it if it is still
     * showing; the pickers use local dialogs.
     */
    private var dialog: Dialog? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_leave_apply
    }

    override fun initPresenter() {
        mPresenter = LeaveApplyPresenter(mContext)
    }

    override fun initData() {
        tvTitle.text = "申请请假"
        mStudentId = sharedPref.chooseStudentId
    }

    /**
     * The event is posted before finish(), so subscribers hear of the new request while this
     * screen closes.
     */
    override fun applyLeaveSuccess() {
        "申请成功".toast()
        EventBus.getDefault().post(MessageEvent("leaveApply"))
        finish()
    }

    /**
     * A new dialog is built on every call and replaces the previous reference.
     */
    private fun chooseReason() {
        dialog = Dialog(mContext, R.style.CustomDialog)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_reason, null)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        val btnSure = view.findViewById<Button>(R.id.btn_sure)
        val group = view.findViewById<RadioGroup>(R.id.rg_reason)
        // Confirm refuses to close while nothing is checked (id -1). Otherwise it labels tvReason
        // from mReasonType, which the change listener below has already updated.
        btnSure.setOnClickListener {
            when {
                group.checkedRadioButtonId == -1 -> "请选择请假原因".toast()
                else -> {
                    dialog!!.dismiss()
                    when (mReasonType) {
                        "1" -> tvReason.text = "病假"
                        else -> tvReason.text = "事假"
                    }
                }

            }
        }
        // Runs on every selection change, so mReasonType always follows the last checked button
        // even if the dialog is then dismissed without confirming.
        group.setOnCheckedChangeListener { radioGroup, i ->
            mReasonType = if (radioGroup.checkedRadioButtonId == R.id.rb_sick) {
                "1"
            } else "2"
        }

        dialog!!.show()
    }

    private fun chooseDate() {
        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar.get(Calendar.DAY_OF_MONTH)
        // The picker opens on today and reports a zero-based month, hence month + 1; for example,
        // month 2 and day 5 give "Y-03-05" for year Y.
        val dialog = DatePickerDialog(this, 0, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            mStartDate = if (month + 1 < 10) "$year-0${month + 1}" else "$year-${month + 1}"
            mStartDate = if (day < 10) "$mStartDate-0$day" else "$mStartDate-$day"
            tvStartDate.text = mStartDate
        }, mYear, mMonth, mDay)
        dialog.show()
    }

    private fun chooseDate2() {
        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar.get(Calendar.DAY_OF_MONTH)
        // Same formatting as the start date, but it writes only the end fields; neither picker
        // limits its range against the other.
        val dialog = DatePickerDialog(this, 0, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            mEndDate = if (month + 1 < 10) "$year-0${month + 1}" else "$year-${month + 1}"
            mEndDate = if (day < 10) "$mEndDate-0$day" else "$mEndDate-$day"
            tvEndDate.text = mEndDate
        }, mYear, mMonth, mDay)
        dialog.show()
    }

    private fun chooseTime() {
        // The picker opens at 00:00 in 24-hour mode; hour 7 and minute 5 give "07:05".
        val dialog = TimePickerDialog(this, -2, TimePickerDialog.OnTimeSetListener { timePicker, hour, minutes ->
            mStartTime = if (hour < 10) "0$hour" else "$hour"
            mStartTime = if (minutes < 10) "$mStartTime:0$minutes" else "$mStartTime:$minutes"
            tvStartTime.text = mStartTime
        }, 0, 0, true)
        dialog.show()
    }
    private fun chooseTime2() {
        // Same formatting as the start time, stored in the end fields.
        val dialog = TimePickerDialog(this, -2, TimePickerDialog.OnTimeSetListener { timePicker, hour, minutes ->
            mEndTime = if (hour < 10) "0$hour" else "$hour"
            mEndTime = if (minutes < 10) "$mEndTime:0$minutes" else "$mEndTime:$minutes"
            tvEndTime.text = mEndTime
        }, 0, 0, true)
        dialog.show()
    }


    private fun applyLeave() {
        when {
            // These checks test the text views, not the fields. A non-empty view means its picker
            // callback or dialog has already set the matching field, and every gap shows the same
            // message.
            etMessage.text.isEmpty() -> "请完善信息".toast()
            tvReason.text.isEmpty() -> "请完善信息".toast()
            tvEndDate.text.isEmpty() -> "请完善信息".toast()
            tvStartDate.text.isEmpty() -> "请完善信息".toast()
            tvEndTime.text.isEmpty() -> "请完善信息".toast()
            tvStartTime.text.isEmpty() -> "请完善信息".toast()
            else -> {
                val params = HashMap<String,RequestBody>()
                // For example, "Y-03-05 07:05" is passed to isRight and sent as is.
                val startDate = "$mStartDate $mStartTime"
                val endDate = "$mEndDate $mEndTime"
                startDate.logE()
                endDate.logE()
                // If isRight rejects the pair, nothing is sent and the form stays open.
                if (!AppUtils.isRight(startDate,endDate)) {
                    "请输入正确的时间".toast()
                    return
                }
                // Every text value goes as a text/plain body keyed by its field name.
                params["startDate"] = RequestBody.create(MediaType.parse("text/plain"), startDate)
                params["endDate"] = RequestBody.create(MediaType.parse("text/plain"), endDate)
                params["reasonType"] = RequestBody.create(MediaType.parse("text/plain"), mReasonType)
                params["reasonDes"] = RequestBody.create(MediaType.parse("text/plain"),etMessage.text.toString())
                params["studentId"] = RequestBody.create(MediaType.parse("text/plain"), mStudentId)

                if (imgPath != "") {
                    val file = File(imgPath)
                    val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                    // The key puts a quoted filename after the part name. Where the key is written
                    // into a Content-Disposition header, the part is then named file1 and carries
                    // the image's file name.
                    params["file1\"; filename = \"${file.name}"] = requestFile
                }
                mPresenter.applyLeave(params)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns no OK result and leaves imgPath and the preview unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Only the first entry is read, which matches maxSelectNum(1).
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // If the library skipped compression (images under 100 kb), the picture is
                    // used from its own path.
                    imgPath = if (selectList[0].isCompressed) selectList[0].compressPath else selectList[0].path
                    GlideImageLoader.loadImage(mContext, imgPath, ivPic)
                }
            }
        }
    }

    /**
     * The pick comes back through onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private fun choosePic() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量
            .imageSpanCount(3)// 每行显示个数
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
            .sizeMultiplier(0.5f)// glide 加载图片大小
            .compress(true)// 是否压缩
            .compressSavePath(Environment.getExternalStorageDirectory().toString())//压缩图片保存地址
            .minimumCompressSize(100)// 小于 100kb 的图片不压缩
            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // Clears the picker library's cache files when the screen is destroyed.
        PictureFileUtils.deleteCacheDirFile(this)

    }

    @OnClick(R.id.iv_back,R.id.tv_reason,R.id.btn_apply,R.id.tv_start_date,R.id.tv_start_time,R.id.tv_end_date,R.id.tv_end_time,R.id.iv_pic)
    fun onClick(v:View) {
        // One handler serves every bound view; ids that are not listed here are ignored.
        when(v.id) {
            R.id.iv_back -> finish()
            R.id.tv_reason -> chooseReason()
            R.id.btn_apply -> applyLeave()
            R.id.tv_start_date -> chooseDate()
            R.id.tv_start_time -> chooseTime()
            R.id.tv_end_date -> chooseDate2()
            R.id.tv_end_time -> chooseTime2()
            R.id.iv_pic -> choosePic()
        }
    }
}
