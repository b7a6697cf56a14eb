/*
 * Inflates item_empty_status as a RecyclerView row holder, without attaching it to the parent, and
 * adds no binding or click handling.
 */
package app.follow

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.ishow.liveroom.R

internal class EmptyStatusHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
                R.layout.item_empty_status,
                parent,
                false
        )
)
