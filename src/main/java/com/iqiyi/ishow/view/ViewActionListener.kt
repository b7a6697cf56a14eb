/*
 * Callbacks for a view being shown, hidden, clicked or given string data.
 */
package com.iqiyi.ishow.view

import android.view.View

interface ViewActionListener {
    fun onViewShow(view: View?)
    fun onViewHide(view: View?)
    fun onViewData(view: View?, data: String?)
    fun onViewClick(view: View?)
}
