/*
 * Shows a row of makeup styles, restores the last chosen style and its strength from preferences,
 * and drives a shared strength seek bar. A click must first pass the advanced-beauty check and the
 * toast check. It then moves the selection from the old row to the new one and refreshes the seek
 * bar for the new style. Position 0 resets makeup, a style already on disk is applied at once, and
 * any other style is downloaded and applied only if it is still selected when the download ends.
 */
package app.beauty3

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beauty2.BeautyFilterDialog
import app.beauty2.StickerDownloader
import app.notify.AppHelper
import app.update.AppPrefs
import app.util4.AppPreferences
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.model.BeautyParamInfo
import com.iqiyi.melmetor.ui.beauty.seekBar.IndicatorSeekBar
import imageloader.ImageLoader2
import java.io.File
import seek.SeekChangeListener
import seek.SeekEvent

class MakeupStickerAdapter(
    val context: Context,
    private val stickerList: List<BeautyParamInfo.Sticker>,
    private val seekBar: IndicatorSeekBar,
    val changeListener: BeautyFilterDialog.ActionListener?
) : RecyclerView.Adapter<MakeupStickerAdapter.StickerViewHolder>() {

    companion object {}
    
    /**
     * Index into stickerList of the chosen style; it stays 0 when no saved key matches, so the
     * first row starts selected.
     */
    private var selectedPosition = 0
    
    /**
     * Set only while attached; it is used to find the old selected row's holder, which is null
     * when that row is off screen.
     */
    private var recyclerView: RecyclerView? = null
    
    init {
        if (stickerList.isNotEmpty()) {
            // A missing saved key becomes "-1", which leaves selectedPosition at 0 unless a style
            // carries that key.
            var tempKey = AppPrefs.getInstance(context).getString2( "key_makeup_key")
            if (tempKey == null) {
                tempKey = "-1"
            }
            for (i in stickerList.indices) {
                if (stickerList[i].key == tempKey) {
                    selectedPosition = i
                    break
                }
            }
            
            // Strength is stored under the prefix plus the style key and defaults to 80, so a
            // style never adjusted starts at 80.
            val tmp =  AppPreferences.getInstance().getIntValue("key_makeup_strength" + tempKey, 80)
            seekBar?.setProgress(tmp.toFloat())
            seekBar?.setOnSeekChangeListener(object : SeekChangeListener {
                // Saves only when the finger lifts, while onSeeking sends every value to the
                // listener, so a drag writes once to preferences.
                override fun onStopTouch(seekBar: IndicatorSeekBar) {
                    // Strength is stored per makeup key
                    AppPreferences.getInstance().putIntValue("key_makeup_strength" + stickerList[selectedPosition].key, seekBar.progress)
                }

                override fun onStartTouch(seekBar: IndicatorSeekBar) {
                }

                override fun onSeeking(seekParams: SeekEvent) {
                    changeListener?.onValueChanged("makeupstrength", seekParams.progress)
                }
            })
        } else {
            // With no styles there is nothing to adjust, so the bar is hidden.
            seekBar?.setVisibility(View.GONE)
        }
    }
    
    override fun getItemCount(): Int {
        return stickerList.size
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.style_item, parent, false)
        return StickerViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        // Selection comes from selectedPosition, not the sticker's own flag, so rebinding the
        // selected row also reapplies its saved strength through updateSeekBar.
        val isSelected = selectedPosition == position
        val sticker = stickerList[position]
        holder.bind(sticker, isSelected)
        
        if (isSelected) {
            updateSeekBar(sticker)
        }
        
        // The listener is replaced on each bind, so a recycled holder reports the position of its
        // new row.
        holder.itemView.setOnClickListener { v ->
            onStickerClick(holder, sticker, position, v)
        }
    }
    
    private fun onStickerClick(holder: StickerViewHolder, sticker: BeautyParamInfo.Sticker, position: Int, v: View) {
        // Stops when the style needs advanced beauty and the check fails; the tip text is the
        // advanced-require string with the set-text string inserted.
        if (!BeautyFilterDialog.checkAdvancedBeauty(context, holder.itemView, sticker.advanced, String.format(context.getString(R.string.advanced_require_tip), context.getString(R.string.set_text)))) {
            return
        }
        
        // A style with a toast only shows the tip and keeps the current selection.
        if (!StringUtils.isBlank(sticker.toast)) {
            BeautyFilterDialog.showTip(v, sticker.toast)
            return
        }
        
        // The old row is unselected in the data and redrawn if its holder is visible; an
        // off-screen row picks up the change when it is next bound.
        val lastSelectedSticker = stickerList[selectedPosition]
        lastSelectedSticker.setIsSelected(false)
        val lastViewHolder = recyclerView?.findViewHolderForAdapterPosition(selectedPosition)
        if (lastViewHolder is StickerViewHolder) {
            lastViewHolder.bind(lastSelectedSticker, false)
        }
        
        selectedPosition = position
        val currentSticker = stickerList[position]
        // The seek bar is refreshed before the style is applied, so the listener gets the saved
        // strength first.
        updateSeekBar(currentSticker)
        currentSticker.setIsSelected(true)
        holder.bind(currentSticker, true)
        
        // Row 0 is the reset entry: the listener resets and the saved key is cleared to an empty
        // string.
        if (position == 0) {
            changeListener?.onReset()
            AppPrefs.getInstance(context).putBoolean("key_makeup_ing", false)
            AppPrefs.getInstance(context).putString("key_makeup_key", "")
        } else if (sticker.isExisted) {
            AppPrefs.getInstance(context).putBoolean("key_makeup_ing", true)
            AppPrefs.getInstance(context).putString("key_makeup_key", sticker.key)

            changeListener?.onItemSelected(sticker.stickerPath, sticker.key)
        } else {
            // A second click during a download is ignored, because the loading overlay doubles as
            // the in-progress flag.
            if (!holder.isLoading()) {
                holder.setLoading(true)
                holder.setUndownloadVisible(false)
                
                // The file goes into the downloader's directory under the sticker's key, and the
                // same key stores the resulting path in preferences.
                val stickerPath = StickerDownloader.directory + File.separator + sticker.getStickerKey()
                StickerDownloader.getInstance().download(stickerPath, sticker.downloadUrl, object : StickerDownloader.DownloadCallback {
                    override fun onSuccess(file: File) {
                        sticker.setExisted(true)
                        sticker.setStickerPath(file.absolutePath)
                        AppPrefs.getInstance(context).putString(sticker.getStickerKey(), file.absolutePath)
                        // The sticker's data is updated in the callback, while view changes and
                        // applying the style are posted through AppHelper.
                        AppHelper.post(Runnable {
                            holder.setLoading(false)
                            // Apply only if the downloaded sticker is still the selected one
                            if (position == selectedPosition) {
                                AppPrefs.getInstance(context).putBoolean("key_makeup_ing", true)
                                AppPrefs.getInstance(context).putString("key_makeup_key", sticker.key)

                                changeListener?.onItemSelected(sticker.stickerPath, sticker.key)
                            }
                        })
                    }

                    // On failure the download badge comes back, so the user can tap again.
                    override fun onError(failMsg: String?) {
                        AppHelper.post(Runnable {
                            holder.setLoading(false)
                            holder.setUndownloadVisible(true)
                        })
                    }
                })
            }
        }
        // Runs for every click that passes the checks, even while a download is pending, so the
        // stored position can name a style not yet applied.
        AppPrefs.getInstance(context).putInt("key_makeup_position", selectedPosition)
    }
    
    fun updateSeekBar(sticker: BeautyParamInfo.Sticker) {
        // A key of "-1" or an empty key means there is no adjustable style, so the bar is hidden
        // and reset.
        if ("-1" == sticker.key || TextUtils.isEmpty(sticker.key)) {
            seekBar?.setVisibility(View.GONE)
            seekBar?.reset()
        } else {
            seekBar?.setVisibility(View.VISIBLE)
            // The range is fixed at 0 to 100; for example, a key "k1" with no saved value shows 80
            // and sends 80 to the listener.
            seekBar?.setStartInMinddle(false)
            seekBar?.setMin(0f)
            seekBar?.setMax(100f)
            val tmp = AppPreferences.getInstance().getIntValue("key_makeup_strength" + sticker.key, 80)
            seekBar?.setProgress(tmp.toFloat())
            changeListener?.onValueChanged("makeupstrength", tmp)
        }
    }
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
    
    /**
     * Holder for one style cell; the visibility of the loading overlay is its only download state.
     */
    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.sticker_iv)
        private val undownloadLayout: FrameLayout = itemView.findViewById(R.id.undownload_fl)
        private val loadingLayout: FrameLayout = itemView.findViewById(R.id.loading_fl)
        private val tagView: TextView = itemView.findViewById(R.id.tv_tag)
        private val nameView: TextView = itemView.findViewById(R.id.tv_style_name)
        
        fun bind(sticker: BeautyParamInfo.Sticker, isSelected: Boolean) {
            loadingLayout.visibility = View.GONE
            // The download badge shows only for a style that is not on disk and has a URL; a style
            // with neither shows no badge.
            undownloadLayout.visibility = if (!sticker.isExisted && !TextUtils.isEmpty(sticker.downloadUrl)) View.VISIBLE else View.GONE
            // Either the data flag or the adapter's choice highlights the cell, while the name
            // follows only the adapter's choice.
            itemView.isSelected = sticker.isSelected || isSelected
            tagView.text = if (TextUtils.isEmpty(sticker.expireMsg)) "" else sticker.expireMsg
            nameView.isSelected = isSelected
            nameView.text = sticker.name
            
            ImageLoader2.with(itemView.context)
                .load(sticker.icon)
                .placeholder(R.drawable.img_unload_paper)
                .error(R.drawable.img_unload_paper)
                .into(imageView)
        }
        
        fun isLoading(): Boolean {
            return loadingLayout.visibility == View.VISIBLE
        }
        
        fun setLoading(loading: Boolean) {
            loadingLayout.visibility = if (loading) View.VISIBLE else View.GONE
        }
        
        fun setUndownloadVisible(visible: Boolean) {
            undownloadLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
