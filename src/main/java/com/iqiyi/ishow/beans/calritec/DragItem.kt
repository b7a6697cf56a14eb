/*
 * Open base type with a draggable flag, true by default.
 */
package com.iqiyi.ishow.beans.calritec

open class DragItem(
    var draggable: Boolean = true
)
