/*
 * Base view holder for list rows, whose subclasses fill their views in bind from a LoginInfoBean
 * and its adapter position.
 */
package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login4.LoginInfoBean

abstract class BeanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(bean: LoginInfoBean, position: Int)
}
