package com.iqiyi.melmetor.live.view

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.iqiyi.ishow.calritec.view.PubFunctionBtn
import com.iqiyi.melmetor.R
import live.ui.FunLayoutClickListener

class LinearFunLayout : LinearLayout {

    var taskAction : String? = null
        @JvmName("applyTaskAction") set(value) {
            field = value
            taskBtn.visibility = if (value != null && value.length > 0) VISIBLE else GONE
        }
    lateinit var taskBtn: PubFunctionBtn
    lateinit var btn_notify: PubFunctionBtn
    lateinit var btn_distance: PubFunctionBtn
    lateinit var btn_task: PubFunctionBtn

    var itemClickListener: ItemClickListener? = null
        private set

    /** The category's task action, set by a call of this name (LivePreviewFragment). */
    fun setTaskAction(actionType: String) {
        taskAction = actionType
    }

    /** The listener is set by a call of this name (LivePreviewFragment). */
    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }
    private val itemViews = ArrayMap<Int, View>()


    private val clickHandler = FunLayoutClickListener(this);

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    fun isItemSelected(id: Int): Boolean {
        return when (id) {
            0 -> btn_notify.isSelected()
            1 -> btn_distance.isSelected()
            2 -> btn_task.isSelected()
            else -> true
        }
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.layout_linear_function, this)
        gravity = Gravity.START
        taskBtn = findViewById(R.id.btn_task)
        btn_notify = findViewById(R.id.btn_notify)
        btn_distance = findViewById(R.id.btn_distance)
        btn_task = findViewById(R.id.btn_task)

        registerItemViews()

        btn_notify.setOnClickListener(clickHandler)
        btn_distance.setOnClickListener(clickHandler)
        btn_task.setOnClickListener(clickHandler)

    }

    fun setItemSelected(id: Int, isSelected: Boolean) {
        when (id) {
            0 -> btn_notify.setSelected(isSelected)
            1 -> btn_distance.setSelected(isSelected)
            2 -> btn_task.setSelected(isSelected)
        }
    }

    // Item keys: 0 notify, 1 distance, 2 task
    private fun registerItemViews() {
        itemViews[0] = btn_notify
        itemViews[1] = btn_distance
        itemViews[2] = btn_task
    }

    fun getItemView(itemId: Int): View? {
        return itemViews.get(itemId)
    }

    /** The click callback under the name live/ui/FunLayoutClickListener reads the listener by. */
    public interface OnItemClickListener {
        fun onItemClick(item: View, itemId: Int)
    }

    public interface ItemClickListener : OnItemClickListener {
        /**
         * 点击事件回调
         * @param item   被点击的功能项
         * @param itemId 被点击的功能项id
         */
        public abstract override fun onItemClick(item: View, itemId: Int)
    }

}
