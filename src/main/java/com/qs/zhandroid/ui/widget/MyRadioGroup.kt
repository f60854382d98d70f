/*
 * Keeps at most one RadioButton checked among the buttons found anywhere below the views added to
 * this layout. addView walks each new child, gives buttons without an id a generated one and hooks
 * childListener into them. A user check unchecks the previous button by its id, and check() does
 * the same from code. Every change of selection goes through setCheckedId, which stores the id and
 * notifies the listener.
 */
package com.qs.zhandroid.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * 可嵌套的单选组：像 RadioGroup 一样同一时间只选中一个 RadioButton，
 * 但 RadioButton 可以放在任意层级的子布局里（布局加入本组时即被接管）
 */
class MyRadioGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * 选中项的 id，没有选中时为 View.NO_ID
     */
    var checkedRadioButtonId = View.NO_ID
        private set

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    /** 代码改动选中状态时不再回调 childListener */
    private var protectFromCheckedChange = false

    private val childListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (protectFromCheckedChange) return@OnCheckedChangeListener
        if (isChecked) {
            // Example: A is checked and the user checks B. A is unchecked by its id, then B's id
            // is stored and reported once.
            if (checkedRadioButtonId != View.NO_ID && checkedRadioButtonId != button.id) {
                setCheckedStateForView(checkedRadioButtonId, false)
            }
            setCheckedId(button.id)
        } else if (button.id == checkedRadioButtonId) {
            setCheckedId(View.NO_ID)
        }
    }

    /**
     * 选中 id 对应的 RadioButton（View.NO_ID 表示清除选中）
     */
    fun check(id: Int) {
        // Checking the id that is already checked does nothing, while check(View.NO_ID) always
        // clears the selection and reports NO_ID.
        if (id != View.NO_ID && id == checkedRadioButtonId) return
        if (checkedRadioButtonId != View.NO_ID) {
            setCheckedStateForView(checkedRadioButtonId, false)
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true)
        }
        setCheckedId(id)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        onCheckedChangeListener = listener
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Buttons are taken over only when their branch is added here; a button added later inside
        // a nested layout that is already in the group gets no listener.
        attachRadioButtons(child)
        super.addView(child, index, params)
    }

    /**
     * 接管 view 及其子布局中的所有 RadioButton；已选中的成为本组的选中项
     */
    private fun attachRadioButtons(view: View) {
        if (view is RadioButton) {
            // A generated id lets the group find the button again with findViewById.
            if (view.id == View.NO_ID) {
                view.id = View.generateViewId()
            }
            if (view.isChecked) {
                if (checkedRadioButtonId != View.NO_ID && checkedRadioButtonId != view.id) {
                    setCheckedStateForView(checkedRadioButtonId, false)
                }
                setCheckedId(view.id)
            }
            view.setOnCheckedChangeListener(childListener)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                attachRadioButtons(view.getChildAt(i))
            }
        }
    }

    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        // findViewById searches the whole subtree and returns the first match, so ids must be
        // unique within the group; an id that is not found is ignored.
        val view = findViewById<View>(viewId)
        if (view is RadioButton) {
            protectFromCheckedChange = true
            view.isChecked = checked
            protectFromCheckedChange = false
        }
    }

    private fun setCheckedId(id: Int) {
        checkedRadioButtonId = id
        onCheckedChangeListener?.onCheckedChanged(this, id)
    }

    /**
     * 选中项改变的回调
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MyRadioGroup, checkedId: Int)
    }
}
