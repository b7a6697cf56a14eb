/*
 * Dialog that pages through a list of detail pictures from a starting index, with left and right
 * arrows, and fills the screen in portrait. create sets the list and the index that findViews
 * reads, so instances come from create before showDialog. findViews loads the current picture and
 * shows only the arrows that lead somewhere. Each arrow click moves currentIndex by one, updates
 * both arrows and reloads the picture.
 */
package app.recharge

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import app.base2.BaseDialogFragment

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.liveroom.R

import image3.ImageHelper

class RewardDetailDialog : BaseDialogFragment() {
    //成员变量
    private lateinit var tvClose: Button
    private lateinit var sdvFull: SimpleDraweeView
    private var fragmentManager: FragmentManager? = null
    /**
     * Read by index, so currentIndex must always stay within it.
     */
    lateinit var detailPics: List<String>
    private lateinit var sdvLeft: SimpleDraweeView
    private lateinit var sdvRight: SimpleDraweeView
    var currentIndex = 0

    companion object Factory {
        /**
         * With pos 2 of 5 pictures, the dialog opens on the third picture with both arrows
         * visible.
         */
        fun create(pos: Int, detailPics: List<String>): RewardDetailDialog {
            val dialog = RewardDetailDialog()
            dialog.currentIndex = pos
            dialog.detailPics = detailPics
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim)
    }

    fun showDialog(manager: FragmentManager?) {
        fragmentManager = manager
        // A null manager is still stored, and the call returns without showing anything.
        if (manager == null) {
            return
        }
        show(manager, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_reward_detail, container, false)
    }


    override fun findViews(view: View) {
        tvClose = view.findViewById(R.id.btn_close)
        sdvFull = view.findViewById(R.id.sdv_full)
        sdvLeft = view.findViewById(R.id.sdv_left)
        sdvRight = view.findViewById(R.id.sdv_right)
        tvClose.setOnClickListener(::onCloseClick)
        ImageHelper.displayUrl(sdvFull,detailPics[currentIndex])
        // Captured once and passed to every right click, so it is the list length seen when the
        // views were found.
        val size = detailPics.size
        if (currentIndex == 0) {
            sdvLeft.visibility = View.GONE
            sdvRight.visibility = View.VISIBLE
        } else if (currentIndex == size - 1) {
            sdvRight.visibility = View.GONE
            sdvLeft.visibility = View.VISIBLE
        } else {
            sdvLeft.visibility = View.VISIBLE
            sdvRight.visibility = View.VISIBLE
        }
        sdvLeft.setOnClickListener(::onLeftClick)
        sdvRight.setOnClickListener {
            onRightClick(size,it)
        }
    }

    override fun onConfigWindow(lp: WindowManager.LayoutParams) {
        super.onConfigWindow(lp)
        // Only portrait makes the window fill the screen; other orientations keep the width and
        // height in lp as passed in.
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        lp.windowAnimations = android.R.style.Animation_Dialog
        // The edited params take effect only once written back to the window, which needs the
        // dialog to exist.
        dialog!!.window!!.attributes = lp
    }

    //--------------------------------------------------------------------------
    //事件回调
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onLeftClick(view: View) {
        // With 3 pictures at index 2, a left click moves to 1 and shows both arrows; a second
        // click moves to 0 and hides the left arrow.
        if (currentIndex == 0) {
            sdvLeft.visibility = View.GONE
            sdvRight.visibility = View.VISIBLE
        } else {
            currentIndex--
            if (currentIndex == 0) {
                sdvLeft.visibility = View.GONE
                sdvRight.visibility = View.VISIBLE
            } else {
                sdvLeft.visibility = View.VISIBLE
                sdvRight.visibility = View.VISIBLE
            }
        }

        ImageHelper.displayUrl(sdvFull,detailPics[currentIndex])
    }

    private fun onRightClick(size: Int, view: View) {
        // At the last index nothing moves; otherwise the index rises by one and the right arrow
        // hides on reaching size - 1.
        if (currentIndex == size - 1) {
            sdvRight.visibility = View.GONE
            sdvLeft.visibility = View.VISIBLE
        } else {
            currentIndex++
            if (currentIndex == size - 1) {
                sdvLeft.visibility = View.VISIBLE
                sdvRight.visibility = View.GONE
            } else {
                sdvLeft.visibility = View.VISIBLE
                sdvRight.visibility = View.VISIBLE
            }
        }

        ImageHelper.displayUrl(sdvFull,detailPics[currentIndex])

    }


}
