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
        // Sends the page params to the loading screen and finishes without animation. Returns after
        // finish() so this activity is not pushed.
        if (!MusesEntry.isReady()) {
            val intent = android.content.Intent(this, com.iqiyi.muses.ui.base.MusesLoadingActivity::class.java).apply {
                putExtra("extra_key_jump_params", getPageParam())
            }
            startActivity(intent)
            finish()
            overridePendingTransition(0, 0)
            return
        }
        MusesEntry.pushActivity(this)
    }

    override fun onBackPressed() {
        // Pops before super so the stack is updated before the activity finishes.
        MusesEntry.popActivity(this)
        super.onBackPressed()
    }
}
