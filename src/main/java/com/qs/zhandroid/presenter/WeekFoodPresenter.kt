/*
 * Loads a week's food data by a nutrition food id and checks whether a student has new messages.
 * Each request goes through DataManager with the merged header and sanitizeJson, and the results
 * go to separate view callbacks. Neither request shows a loading indicator. onCreate must run
 * before either call, as both dereference dataManager with !!.
 */
package com.qs.zhandroid.presenter

import android.content.Context
import com.qs.zhandroid.base.BasePresenter
import com.qs.zhandroid.extension.sanitizeJson
import com.qs.zhandroid.model.DataManager
import com.qs.zhandroid.model.bean.NewMessage
import com.qs.zhandroid.model.bean.WeekFood
import com.qs.zhandroid.model.http.CommonSubscriber
import com.qs.zhandroid.view.WeekFoodView

class WeekFoodPresenter(private val mContext: Context) : BasePresenter<WeekFoodView>() {
    private var dataManager: DataManager? = null

    override fun onCreate() {
        dataManager = DataManager();
    }

    fun getWeekFood(nutritiousFoodId: String) {
        val subscriber = dataManager!!.getWeekFood(mergeHeader(), nutritiousFoodId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<WeekFood>(mView) {
                    override fun onNext(data: WeekFood) {
                        mView!!.getWeekFoodSuccess(data)
                    }
                });
        addSubscribe(subscriber);
    }

    fun haveNewMsg(studentId: String) {
        val subscriber = dataManager!!.haveNewMsg(mergeHeader(), studentId)
                .sanitizeJson()
                .subscribeWith(object : CommonSubscriber<NewMessage>(mView) {
                    override fun onNext(data: NewMessage) {
                        // TodayFoodPresenter makes the same new-message request, so both food
                        // screens report it through a haveNewMsg view callback.
                        mView!!.haveNewMsg(data)
                    }
                });
        addSubscribe(subscriber);
    }
}
