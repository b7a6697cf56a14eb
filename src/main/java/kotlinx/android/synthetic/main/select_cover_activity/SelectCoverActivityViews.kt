// The views of layout select_cover_activity that SelectCoverActivity reads by their ids, as the
// Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_cover_activity

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.iqiyi.muses.ui.R
import com.iqiyi.muses.ui.view.slidingtab.PagerSlidingTabStrip

val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.tabLayout: PagerSlidingTabStrip get() = findViewById(R.id.tabLayout)
val Activity.cancel: View get() = findViewById(R.id.cancel)
val Activity.confirm: View get() = findViewById(R.id.confirm)
