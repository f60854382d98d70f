/*
 * Runs each fragment's setup in a fixed order once its view exists. It binds the views with
 * ButterKnife, then reads the chosen child's id and head from the shared preferences. Next the
 * subclass creates mPresenter, this fragment is attached as its view and its onCreate runs, and
 * the subclass's initData comes last. onDestroyView undoes this: it detaches the presenter, which
 * clears its requests, unbinds the views and drops any EventBus registration.
 */
package com.qs.zhandroid.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.qs.zhandroid.extension.getSharedPref
import com.qs.zhandroid.extension.toast
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus

/**
 * Base of the fragments: inflates the layout, binds the views, creates the presenter and reads
 * the chosen child before initData.
 */
abstract class BaseFragment<P : BasePresenter<*>> : SupportFragment(), BaseView {

    lateinit var mPresenter: P
    lateinit var mContext: Context
    lateinit var mActivity: FragmentActivity
    /**
     * Copied once each time the view is created; a later change in the preferences is not seen
     * until the view is made again.
     */
    var mChooseStudentId = ""
    var mChooseStudentHead = ""
    private var mUnBinder: Unbinder? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = context as FragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root the layout's own layout_ attributes are not applied here; the container
        // supplies params when the view is added.
        return inflater.inflate(getLayoutId(), null)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mUnBinder = ButterKnife.bind(this, view)
        mChooseStudentId = mContext.getSharedPref().chooseStudentId
        mChooseStudentHead = mContext.getSharedPref().chooseStudentHead
        // initPresenter must assign mPresenter, because attachView and onCreate below read the
        // lateinit field.
        initPresenter()
        (mPresenter as BasePresenter<BaseView>).attachView(this)
        mPresenter.onCreate()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
        mUnBinder?.unbind()
        // Fragments that register for events in initData stop receiving them here.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun showErrorMsg(msg: String) {
        mContext.toast(msg)
    }

    abstract fun getLayoutId(): Int

    abstract fun initPresenter()

    abstract fun initData()
}
