/*
 * Account-switching screen that hosts SwitchAccountFragment under a skinned title bar. onCreate
 * sets a white window background, inflates the layout, wires the title bar, sets up the status bar
 * and then adds the fragment; onDestroy releases the status bar setup. The back key goes to the
 * fragment first, which is found by the same tag used when adding it.
 */
package com.iqiyi.pui.account

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.iqiyi.passportsdk.utils.StatusBarUtils

import app.switchaccount.SwitchAccountFragment

import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.base.AccountBaseActivity

import psdk.otherway.PSTB

class PsdkNewAccountActivity : AccountBaseActivity() {
    private lateinit var topRightTv:TextView;
    private lateinit var skinTitleBar:PSTB;

    companion object {

    }

    /**
     * This must run after setContentView. The lateinit fields it sets back getTopRightTv and
     * getTitleView, which throw if they are called before it.
     */
    fun initView(){
        skinTitleBar = findViewById<PSTB>(R.id.skin_title_bar);
        topRightTv = skinTitleBar.rightTv;
        topRightTv.setTextColor(ContextCompat.getColor(this,R.color.base_level1_CLR))
        // Tapping the title bar logo closes the activity.
        skinTitleBar.logoView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        if (Build.VERSION.SDK_INT >= 24) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.psdk_new_account_activity)
        initView()
        StatusBarUtils.setupStatusBar(this,R.id.status_bar_mask)
        addSwitchAccountFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        StatusBarUtils.release(this);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            val f = supportFragmentManager.findFragmentByTag("SwitchAccountPage: ")
            // The key is consumed only when the fragment reports that it handled back; otherwise
            // the default handling runs.
            if ((f is SwitchAccountFragment && f.handleBack())) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun addSwitchAccountFragment(){
        val fragmentManager = supportFragmentManager
        val f = fragmentManager.findFragmentByTag("SwitchAccountPage: ")
        // Adding is skipped when a fragment with this tag already exists, such as one restored
        // after recreation, so that instance is kept instead of being replaced by a new one.
        if (f == null) {
            fragmentManager.beginTransaction().replace(R.id.psdk_new_layout, SwitchAccountFragment.newInstance(), "SwitchAccountPage: ").commit()
        }
    }

    fun getTopRightTv(): TextView {
        return topRightTv;
    }

    fun getTitleView(): TextView{
        return skinTitleBar.titleView
    }

}
