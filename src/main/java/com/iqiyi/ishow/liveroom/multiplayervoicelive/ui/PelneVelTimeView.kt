/*
 * Presents a horizontal row of selectable durations, held in seconds, and records the last one
 * tapped in currentTime. The view and TimeAdapter share one list object. updateData rewrites that
 * list in place and asks the adapter to rebind. A tap in the adapter stores the tapped time as the
 * selection, reports it through the click callback and rebinds every row. Selection is tracked by
 * time value rather than by row index, so it survives reordering of the list.
 */
package com.iqiyi.ishow.liveroom.multiplayervoicelive.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.ishow.liveroom.R
import app.widget.DensityUtils
import app.log10.DrawableUtils
import app.topic.EdgeSpacingDecoration

class PelneVelTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Default choices in seconds (10, 20, 30 and 60 minutes); this same list object becomes the
     * adapter's times, so changes here show after a rebind.
     */
    val data: ArrayList<Int> = arrayListOf(10 * 60, 20 * 60, 30 * 60, 60 * 60)

    /**
     * Starts at 30 minutes even though no row is highlighted until a selection exists, and changes
     * only on taps, not in updateData.
     */
    var currentTime = 30 * 60

    val adapter: TimeAdapter by lazy {
        TimeAdapter(
            context,
            data,
            (DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 96 * 1f)) / 4
        ) { time ->
            currentTime = time
        }
    }

    private val recyclerView: RecyclerView

    init {
        LinearLayout.inflate(getContext(), R.layout.layout_group_battle_time_view, this)
        recyclerView = findViewById(R.id.rv_time)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(
            EdgeSpacingDecoration(
                DensityUtils.dp2px(
                    context,
                    10 * 1f
                )
            )
        )
        // Reading adapter here creates it lazily, which works because data is declared, and so
        // initialised, before this init block.
        recyclerView.adapter = adapter
    }


    fun updateData(newData: List<Int>?, defaultSelect: Int) {
        // A null or empty list leaves the current choices and selection as they were.
        if (newData.isNullOrEmpty()) return
        data.clear()
        data.addAll(newData)
        // An existing selection is kept; otherwise defaultSelect is used. Rows are matched by time
        // value, so it highlights a row only if it equals one of the new times, e.g. 1200 in [600,
        // 1200].
        adapter.selectedPosition =
            if (-1 != adapter.selectedPosition) adapter.selectedPosition else defaultSelect
        adapter.notifyDataSetChanged()
    }

    class TimeAdapter(
        private val context: Context,
        private val times: List<Int>,
        private val itemWidth: Int,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<TimeViewHolder>() {

        // Holds the selected time value in seconds, -1 when nothing is selected
        var selectedPosition: Int = -1
        var selectedColor: Int = Color.parseColor("#ff60c3")
        var selectedTextColor: Int = Color.WHITE
        var normalTextColor: Int = Color.parseColor("#333333")
        private val normalBackground: Drawable =
            context.resources.getDrawable(R.drawable.bg_cccccc_corner_11dp)
        /**
         * Built once from selectedColor when the adapter is created, so changing selectedColor
         * later does not recolour this background.
         */
        private val selectedBackground: GradientDrawable =
            DrawableUtils.createSolidGradient(
                null,
                DensityUtils.dp2px(context, 11 * 1f),
                selectedColor
            )

        override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
            val itemView = holder.itemView
            if (itemView is TextView) {
                val time = times[position]
                // Any row whose time equals the selection is highlighted, so equal times in the
                // list light up together.
                if (time == selectedPosition) {
                    itemView.setTextColor(selectedTextColor)
                    itemView.background = selectedBackground
                } else {
                    itemView.setTextColor(normalTextColor)
                    itemView.background = normalBackground
                }
                // Integer division of seconds by 60: 600 shows 10, and 90 shows 1.
                itemView.text = "${time / 60}分钟"

                itemView.setOnClickListener {
                    run {
                        // Stores the time rather than the row index, then rebinds every row so the
                        // previous highlight is cleared.
                        selectedPosition = time
                        onItemClick(selectedPosition)
                        notifyDataSetChanged()
                    }
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
            val textView = TextView(parent.context)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(normalTextColor)
            textView.textSize = 12f
            textView.background = normalBackground
            // Fixed width from itemWidth and a 22 dp height; items built here are TextViews, so
            // the TextView branch of onBindViewHolder applies to them.
            textView.layoutParams =
                ViewGroup.LayoutParams(itemWidth, DensityUtils.dp2px(parent.context, 22 * 1f))
            return TimeViewHolder(textView)
        }

        override fun getItemCount(): Int {
            return times.size
        }
    }

    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
