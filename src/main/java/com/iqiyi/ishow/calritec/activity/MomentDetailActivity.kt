/*
 * Hosts a moment detail fragment in a titled activity and turns the fragment's reason callback
 * into an activity result. The fragment is built lazily from the launching intent's extras, and
 * onCreate first creates it when placing it in the container. On reason flag 10001 the activity
 * returns RESULT_OK with that flag and the current item's id, then finishes.
 */
package com.iqiyi.ishow.calritec.activity

import android.content.Intent
import android.os.Bundle
import app.base2.BaseTitleBarActivity
import app.config6.RuntimeUtils
import app.moment.MomentDetailFragment
import callbacks2.ReasonListener
import com.iqiyi.ishow.liveroom.R

class MomentDetailActivity : BaseTitleBarActivity(), ReasonListener {

    /**
     * Lazy so the intent is read only after the activity has it; setting this activity as callback
     * is what lets the fragment reach onReason.
     */
    private val detailFragment: MomentDetailFragment by lazy {
        MomentDetailFragment.FACTORY.newInstance(
            intent?.getStringExtra("json_param"),
            intent.getBooleanExtra("IS_RANK", false),
            RuntimeUtils.getDebugBuild()
        ).also {
            it.setCallback(this)
        }
    }

    override fun onReason(reasonFlag: Int) {
        // Any other flag is ignored and the activity stays open.
        if (reasonFlag == 10001) {
            val intent = Intent()
            intent.putExtra("KEY_MOMENT_DETAIL_FLAG", 10001)
            // The extra is null when the fragment has no feed item.
            intent.putExtra("KEY_MOMENT_DETAIL_ID", detailFragment.getFeedItem()?.momentDetailId)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moment_detail)

        supportFragmentManager.beginTransaction().replace(R.id.container, detailFragment).commit()
    }

    override fun pluginMinAppsconfig() {
        super.pluginMinAppsconfig()
        titleBar.setTitle(R.string.title_moment_detail)
    }

    override fun findViews() {

    }

    override fun registerNotifications() {

    }

    override fun unRegisterNotifications() {
    }

    override fun showGlobalDialog(type: Int, vararg objects: Any?) {
    }
}
