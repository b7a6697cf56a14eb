package app.ui

import android.os.Bundle
import muses.launcher.MusesEntry

abstract class GuardActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize before asking whether MusesEntry is ready.
        if (!MusesEntry.initialized) {
            MusesEntry.init(application)
        }
        // Sends the page params to the loading screen and finishes without animation. Code after
        // finish() still runs, so this activity is pushed anyway.
        if (!MusesEntry.isReady()) {
            val intent = android.content.Intent(this, com.iqiyi.muses.ui.base.MusesLoadingActivity::class.java).apply {
                putExtra("extra_key_jump_params", getPageParam())
            }
            overridePendingTransition(0, 0)
            startActivity(intent)
            finish()
        }
        MusesEntry.pushActivity(this)
    }

    override fun onBackPressed() {
        // Pops before super so the stack is updated before the activity finishes.
        MusesEntry.popActivity(this)
        super.onBackPressed()
    }
}
