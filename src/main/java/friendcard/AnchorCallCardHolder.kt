/*
 * Binds one home-feed friend card for an anchor, covering album thumbnails, live badge, name, sex
 * and age, chips, a heart or chat button, a voice clip, social tags and online status. bindCard
 * sets visibility and click listeners again on each call, since a recycled holder still carries
 * the previous item's state. Voice playback uses the AudioPlayer from getInstance(). This holder
 * passes itself as the tag on load and compares that tag, together with isPlaying, to decide
 * whether to restart, reload, stop or release. Clicks go to chat, the gallery, the item's action
 * or the HomeGroupListener, and each one reports a suffix through HomeBlockReporter.
 */
package friendcard

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.account2.ServiceConfig
import app.action.ActionRouter
import app.card.bindable.CardBindable
import app.common.util.AudioPlayer
import app.config6.RuntimeUtils
import app.widget.DensityUtils
import app.exposure.ExposureAware
import app.feed4.HomeBlockReporter
import homegroup.HomeGroupListener
import app.home.card2.BaseCardHolder
import app.log10.DrawableUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.card.CardItem
import com.iqiyi.ishow.beans.card.HomeGroupItem
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.ChatIntent
import com.iqiyi.melmetor.R
import com.iqiyi.melmetor.friend.AnchorPhotoGalleryActivity
import image3.ImageHelper

/**
 * Views are looked up once at construction and reused for every item bound to this holder.
 */
class AnchorCallCardHolder(parent: ViewGroup) :
    BaseCardHolder<HomeGroupItem>(parent, R.layout.vh_home_card_new_call_anchor), CardBindable, ExposureAware {
    private val albumFirst: SimpleDraweeView = itemView.findViewById(R.id.sdv_album_first)
    private val albumSecond: SimpleDraweeView = itemView.findViewById(R.id.sdv_album_second)
    private val albumThird: SimpleDraweeView = itemView.findViewById(R.id.sdv_album_third)

    private val livingCover: SimpleDraweeView = itemView.findViewById(R.id.sdv_living)
    private val livingGroup: Group = itemView.findViewById(R.id.group_living)
    private val nameText: TextView = itemView.findViewById(R.id.tv_name)

    private val ageGroup: Group = itemView.findViewById(R.id.group_age)
    private val ageBackground: View = itemView.findViewById(R.id.view_age)
    private val sexIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_age)
    private val ageText: TextView = itemView.findViewById(R.id.tv_age)
    private val constellationText: TextView = itemView.findViewById(R.id.tv_constellation)
    private val occupationText: TextView = itemView.findViewById(R.id.tv_occupation)

    private val soundView: View = itemView.findViewById(R.id.view_sound)
    private val soundGroup: Group = itemView.findViewById(R.id.group_sound_layout)
    private val soundPlayIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_sound_play)
    private val soundWaveIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_play_effect)
    private val soundDurationText: TextView = itemView.findViewById(R.id.tv_sound_duration)
    /**
     * Created on the first voice click and not cleared here; null means this holder has not
     * touched the player yet.
     */
    private var player: AudioPlayer? = null
    /**
     * This holder's own view of whether its clip is playing; clicks and player callbacks flip it,
     * and updateSoundIcons mirrors it.
     */
    private var isPlaying = false

    private val socialTagsText: TextView = itemView.findViewById(R.id.tv_social_tags)

    private val heartGroup: Group = itemView.findViewById(R.id.group_heart)
    private val heartView: View = itemView.findViewById(R.id.view_heart)
    private val heartText: TextView = itemView.findViewById(R.id.tv_heart_beat)
    private val heartIcon: SimpleDraweeView = itemView.findViewById(R.id.sdv_heart_beat)

    private val onlineStatusText: TextView = itemView.findViewById(R.id.tv_online_status)

    /**
     * Receives heart clicks when the card is not in chat mode; while it is null, such a click only
     * reports.
     */
    private var listener: HomeGroupListener? = null

    /**
     * 8dp in pixels, used as the card corner radius, halved for chip corners, and as the width and
     * height of the online dot.
     */
    private val cornerRadius = DensityUtils.dp2px(itemView.context, 8f)

    override fun onBind(item: HomeGroupItem?) = bindCard(item)

    override fun bindCard(item: HomeGroupItem?) {
        if (item == null) return
        val cardItem = item.cardItem ?: return
        // The gradient is chosen from the adapter position, so neighbouring cards get different
        // colours.
        itemView.background = createCardBackground(absoluteAdapterPosition)
        // Hide the extra thumbnails first so a recycled holder does not keep the previous item's
        // photos; with two album URLs, the first and second slots show and the third stays gone.
        albumSecond.visibility = View.GONE
        albumThird.visibility = View.GONE
        // With no album, the avatar fills the first slot.
        if (cardItem.minAlbum.isNullOrEmpty()) {
            ImageHelper.displayUrl(albumFirst, cardItem.anchorIcon)
        } else {
            ImageHelper.displayUrl(albumFirst, cardItem.minAlbum[0])
            if (cardItem.minAlbum.size >= 2) {
                albumSecond.visibility = View.VISIBLE
                ImageHelper.displayUrl(albumSecond, cardItem.minAlbum[1])
            }
            if (cardItem.minAlbum.size >= 3) {
                albumThird.visibility = View.VISIBLE
                ImageHelper.displayUrl(albumThird, cardItem.minAlbum[2])
            }
        }
        livingGroup.visibility = if (cardItem.isLive == 1) {
            ImageHelper.displayUrl(livingCover, "https://img.example/fix/sc/xl_anchor_living.webp")
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!TextUtils.isEmpty(cardItem.anchorName)) {
            var name = cardItem.anchorName
            // The cut starts at length 7, so a six-character name is shown whole.
            if (name != null && name.length >= 7) {
                // 只保留前 6 个字符并添加省略号
                name = name.substring(0, 6) + "..."
            }
            nameText.text = name
        }
        ageGroup.visibility = View.VISIBLE
        // Only sex 2 gets the female icon and pink background; any other value, including 0, gets
        // the male styling.
        if (cardItem.sex == 2) {
            ImageHelper.displayUrl(sexIcon, "https://img.example/fix/sc/qx_match_female@3x.png")
            ageText.text = cardItem.age.toString()
            ageBackground.setBackgroundResource(R.drawable.bg_ff99e7_ff72ba_4)
        } else {
            ImageHelper.displayUrl(sexIcon, "https://img.example/fix/sc/qx_match_male@3x.png")
            ageText.text = cardItem.age.toString()
            ageBackground.setBackgroundResource(R.drawable.bg_85ccff_7287ff_4)
        }
        if (!TextUtils.isEmpty(cardItem.constellation)) {
            constellationText.visibility = View.VISIBLE
            constellationText.text = cardItem.constellation
            // Chip corners use cornerRadius / 2 with integer division.
            constellationText.background = DrawableUtils.createSolidGradient(null, cornerRadius / 2, Color.parseColor("#ba8eff"))
        } else {
            constellationText.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(cardItem.occupation)) {
            occupationText.visibility = View.VISIBLE
            occupationText.text = cardItem.occupation
            occupationText.background = DrawableUtils.createSolidGradient(null, cornerRadius / 2, Color.parseColor("#73d9ff"))
        } else {
            occupationText.visibility = View.GONE
        }
        // On the viewer's own card the heart button is hidden.
        val selfUid = ServiceConfig.getInstance().conSource.uid
        if (TextUtils.equals(selfUid, cardItem.userId)) {
            heartGroup.visibility = View.GONE
        } else {
            heartGroup.visibility = View.VISIBLE
            // cardiac 1 turns the button into a private chat entry, and test builds show a
            // different icon for it.
            if (cardItem.cardiac == 1) {
                if (RuntimeUtils.getTestBuild()) {
                    ImageHelper.displayUrl(heartIcon, "https://img.example/fix/sc/xl_friends_anchor_chat@3x.png")
                } else {
                    ImageHelper.displayUrl(heartIcon, "https://img.example/fix/sc/ic_jysiliao@3x.png")
                }
                heartText.text = "私聊"
            } else {
                ImageHelper.displayUrl(heartIcon, "https://img.example/fix/sc/ic_jyxindong@3x.png")
                heartText.text = "心动"
            }
            heartView.setOnClickListener {
                // A logged-out user is sent to login, and the click does nothing else.
                if (!ServiceConfig.getInstance().conSource.isLogin) {
                    ServiceConfig.getInstance().auxSource.login(it.context)
                    return@setOnClickListener
                }
                if (cardItem.cardiac == 1) {
                    QXRoute.toChatActivity(
                        it.context, ChatIntent(
                            null, cardItem.userId, cardItem.anchorName, cardItem.anchorIcon, false, false
                        )
                    )
                    HomeBlockReporter.reportCardClickWithSuffix(item, "chat")
                } else {
                    // The adapter position is read at click time, not at bind time.
                    listener?.onHomeGroupItemClick(item, absoluteAdapterPosition)
                    HomeBlockReporter.reportCardClickWithSuffix(item, "heart")
                }
            }
        }
        // A zero duration hides the clip even when a URL is present.
        if (cardItem.soundCard == null || cardItem.soundDuration == 0) {
            soundGroup.visibility = View.GONE
        } else {
            soundGroup.visibility = View.VISIBLE
            // Duration followed by a double quote, e.g. 15 becomes 15".
            soundDurationText.text = "${cardItem.soundDuration}\""
            // The recycled holder may still be playing the previous item's clip, so it is paused
            // and the icons reset before the new URL is bound.
            if (isPlaying) {
                isPlaying = false
                player?.pause()
            }
            updateSoundIcons(false)
            bindSound(item, cardItem.soundCard)
        }
        if (cardItem.socialTags.isNullOrEmpty()) {
            socialTagsText.text = ""
        } else {
            // Tags ["a", "b"] become "a/b"; an empty list clears the text so stale tags do not
            // remain.
            socialTagsText.text = TextUtils.join("/", cardItem.socialTags)
        }
        // A live anchor never shows as online even when the idle flag is set; it falls through to
        // offlineTime.
        if (cardItem.onlineIdle == 1 && cardItem.isLive != 1) {
            onlineStatusText.text = "在线"
            val draw = onlineStatusText.context.getDrawable(R.drawable.bg_21d420_oval)
            if (draw != null) {
                // setCompoundDrawables draws nothing without bounds, so the dot is sized here as a
                // cornerRadius square.
                draw.setBounds(0, 0, cornerRadius, cornerRadius)
                onlineStatusText.setCompoundDrawables(draw, null, null, null)
            }
        } else {
            onlineStatusText.text = cardItem.offlineTime
            onlineStatusText.setCompoundDrawables(null, null, null, null)
        }
        // Only the first thumbnail opens the gallery, and it passes the whole item.
        albumFirst.setOnClickListener {
            AnchorPhotoGalleryActivity.start(itemView.context, item)
            HomeBlockReporter.reportCardClickWithSuffix(item, "pic")
        }
        // A click anywhere else on the card follows the item's action.
        itemView.setOnClickListener {
            ActionRouter.getInstance().navigate(it.context, cardItem.action)
            HomeBlockReporter.reportCardClickWithSuffix(item, "zone")
        }
        item.cardItem?.setRpageStrategy { "xiutvfriends" }
    }

    override fun exposureCardItem(): CardItem? {
        // Exposure tracking gets the card of the item held by BaseCardHolder.
        return item.cardItem
    }

    fun setListener(friendCardFragment: HomeGroupListener?) {
        this.listener = friendCardFragment
    }

    /**
     * Hiding is handled the same as losing exposure.
     */
    override fun onHidden() = onExposureLost()

    override fun onExposureLost() {
        // There is nothing to stop if this holder never created the player.
        val p = player ?: return
        if (isPlaying) {
            isPlaying = false
            p.stop()
            updateSoundIcons(false)
        }
        // Release only when the player's tag is this holder; another tag means a different holder
        // loaded the current source.
        if (p.tag == this) {
            p.release()
        }
    }

    /**
     * true shows the pause button and the animated wave; false shows the play button and the
     * static wave.
     */
    private fun updateSoundIcons(isPlay: Boolean) {
        if (isPlay) {
            ImageHelper.displayUrl(soundPlayIcon, "https://img.example/fix/sc/qx_audio_card_pausejy@3x.png")
            ImageHelper.displayUrl(soundWaveIcon, "https://img.example/fix/sc/qx_audio_card_wavingjy.webp")
        } else {
            ImageHelper.displayUrl(soundPlayIcon, "https://img.example/fix/sc/qx_audio_card_playjy@3x.png")
            ImageHelper.displayUrl(soundWaveIcon, "https://img.example/fix/sc/qx_audio_card_wavejy.png")
        }
    }

    private fun createCardBackground(pos: Int): Drawable {
        // The five pairs cycle with position, e.g. position 7 → 7 % 5 = 2 → third pair.
        val colorIndex = pos % GRADIENT_COLORS.size
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                Color.parseColor(GRADIENT_COLORS[colorIndex].first), Color.parseColor(GRADIENT_COLORS[colorIndex].second)
            )
        )
        gradient.cornerRadius = cornerRadius * 1f
        return gradient
    }

    /**
     * The click handler has three cases: pause, restart the same clip, or load a new one.
     */
    private fun bindSound(item: HomeGroupItem, soundUrl: String) {
        soundView.setOnClickListener {
            if (player == null) {
                player = AudioPlayer.getInstance()
            }
            // Playing: pause, and the toggle at the end sets isPlaying to false.
            if (isPlaying) {
                player!!.pause()
            } else if (!TextUtils.isEmpty(player!!.dataSource) && player!!.tag === this@AnchorCallCardHolder &&
                TextUtils.equals(player!!.dataSource, soundUrl)) {
                player!!.seekTo(0)
                player!!.play()
                isPlaying = !isPlaying
                updateSoundIcons(isPlaying)
                HomeBlockReporter.reportCardClickWithSuffix(item, "voice")
                return@setOnClickListener
            } else {
                // Different source or owner: install a fresh listener and load with this holder as
                // the tag, then the toggle below marks it playing.
                player!!.setListener(object : AudioPlayer.PlayerListener {
                    // If the source that was replaced belonged to this holder, its icons go back
                    // to play.
                    override fun onSourceChanged(lastTag: Any?, currentTag: Any?) {
                        if (lastTag === this@AnchorCallCardHolder) {
                            isPlaying = false
                            updateSoundIcons(isPlaying)
                        }
                    }

                    override fun onPrepared2(duration: Int) {

                    }

                    // When the clip ends, the card returns to the not-playing state.
                    override fun onCompletion2() {
                        isPlaying = false
                        updateSoundIcons(isPlaying)
                    }

                    override fun onProgress(currentPosition: Int, duration: Int) {

                    }

                    override fun onError() {

                    }
                })
                player!!.load(soundUrl, this@AnchorCallCardHolder)
            }
            isPlaying = !isPlaying
            updateSoundIcons(isPlaying)
            HomeBlockReporter.reportCardClickWithSuffix(item, "voice")
        }
    }

    companion object {
        /**
         * Start and end colours for the left-to-right card gradient, indexed by adapter position.
         */
        val GRADIENT_COLORS = arrayOf(
            Pair("#cffdfd", "#e3fcff"),
            Pair("#ffdedd", "#fff1ef"),
            Pair("#d4ffe2", "#e6fff2"),
            Pair("#fff4cc", "#fcf9e2"),
            "#ffe6ff" to "#fceefc"
        )
    }
}
