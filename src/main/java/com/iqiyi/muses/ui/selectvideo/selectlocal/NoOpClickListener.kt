/*
 * A single shared click listener that ignores every click.
 */
package com.iqiyi.muses.ui.selectvideo.selectlocal

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
