// The views of layout select_video_selected_local_item_layout that SelectedVideoLocalItemView reads
// by their ids, as the Kotlin Android extensions plugin (not available to this build) would give them.
package kotlinx.android.synthetic.main.select_video_selected_local_item_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.iqiyi.muses.ui.R

val View.img_thumbnail: ImageView get() = findViewById(R.id.img_thumbnail)
val View.tv_video_duration: TextView get() = findViewById(R.id.tv_video_duration)
val View.sv_video_down_retry: ImageView get() = findViewById(R.id.sv_video_down_retry)
val View.sv_video_down_progress: ProgressBar get() = findViewById(R.id.sv_video_down_progress)
val View.iv_close_btn: ImageView get() = findViewById(R.id.iv_close_btn)
