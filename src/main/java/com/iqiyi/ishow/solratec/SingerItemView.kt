/*
 * Renders one singer entry of a ranked list and plays a floating vote animation for it. bindData
 * fills in the name, vote count, avatar, playing state, top-three rank badge and four supporter
 * slots, and keeps the Singer and SingerListAdapter it was given. Tapping the anchor area or the
 * user-rank row moves the adapter's selection to this singer, redraws the old and new rows, and
 * dispatches the singer through NotificationCenter. While attached to a window, the view listens
 * for notification 2277 and shows a "+N" popup when the payload names the bound singer. Taps do
 * nothing until bindData has run.
 */
package com.iqiyi.ishow.solratec

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.solratec.Singer
import com.iqiyi.ishow.liveroom.R
import com.iqiyi.ishow.view.StrokeTextNewView

import app.notify.NotificationCenter
import app.widget.DensityUtils
import app.log10.TextFormat
import image3.ImageHelper
import image3.ImageOptions
import solratec.SingerListAdapter

/**
 * Implements NotificationCenter.Observer so the attach and detach callbacks can register it for
 * vote notifications.
 */
class SingerItemView : FrameLayout, NotificationCenter.Observer{

    /**
     * Child views are looked up lazily on first access, so they resolve only after initViews has
     * inflated singer_item_layout into this frame, and each lookup happens once per instance.
     */
    private val rootLayout: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.root_layout);
    }
    private val anchorInfoRL: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.anchor_info_rl);
    }
    private val userRankLL: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.user_rank_ll);
    }

    private val rankIcon: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.rank_icon);
    }

    private val playingFl: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.playing_fl);
    }

    private val playingTag: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.playing_tag);
    }

    private val singerIcon: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.singer_icon);
    }

    private val icon1: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.icon1);
    }

    private val icon2: SimpleDraweeView by lazy {
       findViewById<SimpleDraweeView>(R.id.icon2);
    }
    private val icon3: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.icon3);
    }
    private val icon4: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.icon4);
    }
    private val singerName: TextView by lazy {
        findViewById<TextView>(R.id.singer_name);
    }
    private val voteNum: TextView by lazy {
        findViewById<TextView>(R.id.vote_num);
    }

    private val selectedFrame: ImageView by lazy {
        findViewById<ImageView>(R.id.selected_frame);
    }

    /**
     * Set by bindData; the click handlers check isInitialized before using it, and
     * didReceivedNotification compares its userId.
     */
    private lateinit var mSinger: Singer;

    /**
     * Adapter shared by all rows: headerText holds the selected singer's userId and footerText the
     * one selected before it.
     */
    private lateinit var adapter: SingerListAdapter;

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so inflation and click wiring happen once per
     * instance whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews();
    }

    /**
     * Moves the selection to this singer and redraws both affected rows. Example: with A selected,
     * tapping B sets footerText to A and headerText to B, then notifies B's row so it shows
     * selectedFrame and A's row so it hides it. If B was already selected, both calls refresh the
     * same row.
     */
    fun onAnchorInfoClick(view: View) {
        if (::adapter.isInitialized && ::mSinger.isInitialized) {
            // This copy must come before headerText is overwritten; otherwise the previous
            // selection is lost and its row is never cleared.
            adapter.footerText = adapter.headerText;

            adapter.headerText = mSinger.userId;
            adapter.notifyItemChanged(adapter.indexOfAnchor(adapter.headerText));
            adapter.notifyItemChanged(adapter.indexOfAnchor(adapter.footerText));

            // broadcast the tapped singer to observers
            NotificationCenter.getInstance().dispatch(2132, mSinger);
        }
    }

    /**
     * Same selection update as onAnchorInfoClick; only the dispatched notification id differs.
     */
    fun onUserRankClick(view: View) {
        if (::adapter.isInitialized && ::mSinger.isInitialized) {
            adapter.footerText = adapter.headerText;
            adapter.headerText = mSinger.userId;
            adapter.notifyItemChanged(adapter.indexOfAnchor(adapter.headerText));
            adapter.notifyItemChanged(adapter.indexOfAnchor(adapter.footerText));

            // broadcast the singer whose user rank was tapped
            NotificationCenter.getInstance().dispatch(2143, mSinger);
        }
    }

    /**
     * Adds a new StrokeTextNewView to rootLayout, pinned to its bottom, and animates it for one
     * second: it drifts up and to the right, grows from half size and fades in. Each call creates
     * its own view, so overlapping increments animate independently.
     */
    fun showVoteIncrement(num: Int) {
        var voteView = StrokeTextNewView(context);
        var rlParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rootLayout.addView(voteView, rlParams);

        // The length of the formatted string sets the final scale: up to 4 characters ends at
        // 1.8x, 5 at 1.3x, 6 at 1.1x, 7 at 0.6x, and anything longer at 1.0x.
        var voteStr = TextFormat.formatInt(num, 1);
        var scaleFactor: Float =
            if(voteStr.length <= 4) {
                1.8f;
            } else if(voteStr.length > 4 && voteStr.length <= 5) {
                1.3f;
            } else if(voteStr.length > 5 && voteStr.length <= 6) {
                1.1f;
            } else if(voteStr.length > 6 && voteStr.length <= 7) {
                0.6f;
            } else {
                1.0f;
            }

        // Offsets are converted from dp so the drift covers the same physical distance at any
        // screen density; Y is negated below so the label moves upward.
        var transDistanceX = DensityUtils.dpToPx(context, 30f).toFloat();
        var transDistanceY = DensityUtils.dpToPx(context, 26f).toFloat();

        var animatorSet = ObjectAnimator.ofPropertyValuesHolder(voteView,
            PropertyValuesHolder.ofFloat("translationX", 0F, transDistanceX),
            PropertyValuesHolder.ofFloat("translationY", 0F, -transDistanceY),
            PropertyValuesHolder.ofFloat("scaleX", 0.5F, scaleFactor),  //这两个控制放大倍率
            PropertyValuesHolder.ofFloat("scaleY", 0.5F, scaleFactor),  //这两个控制放大倍率
            PropertyValuesHolder.ofFloat("alpha", 0.2F, 1F));
        animatorSet.duration = 1000;
        animatorSet.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }
            // The label is hidden as soon as the animation ends, and removal from rootLayout is
            // posted to run 500 ms later instead of happening inside the callback.
            override  fun onAnimationEnd(animation: Animator?) {
                System.out.println("mira!! onAnimationEnd");
                voteView.visibility = View.GONE;
                postDelayed({
                    removeViewFromParent(voteView);
                }, 500);
            }
            override  fun onAnimationCancel(animation: Animator?) {

            }
            override  fun onAnimationStart(animation: Animator?) {
                System.out.println("mira!! onAnimationStart");
                voteView.visibility = View.VISIBLE;
            }
        });
        // Text and stroke are set after the animator is built but before start, so the first
        // animated frame already shows the "+value" label.
        voteView.setText("+${voteStr}");
        voteView.setBorderTextWidth(4f);
        voteView.setTextColor(Color.parseColor("#ff3fc0"));
        voteView.setBorderTextColor(R.color.color_FFFFFF);
        animatorSet.start();
    }

    /**
     * A view that has already been removed has no parent, so the cast yields null and nothing
     * happens.
     */
    private fun removeViewFromParent(voteView: StrokeTextNewView) {
        var groupParent: ViewGroup? = voteView.parent as? ViewGroup
        groupParent?.removeView(voteView);
    }

    private fun initViews() {
        // Inflating with this view as root attaches the layout's children to the frame; this must
        // precede the listener setup below, which triggers the first lazy lookups.
        LayoutInflater.from(context).inflate(R.layout.singer_item_layout, this);

        anchorInfoRL.setOnClickListener {
            onAnchorInfoClick(it);
        };

        userRankLL.setOnClickListener {
            onUserRankClick(it);
        };
    }

    /**
     * Acts only on id 2277 with at least two payload items: a Singer first and an Int count
     * second. Matching is by userId, so each attached view bound to that singer animates and the
     * others ignore the broadcast.
     */
    override fun didReceivedNotification(id: Int, vararg objects: Any?) {
        if ( id == 2277) {
            if (objects.size >= 2) {
                var singer = objects[0] as Singer;
                var count = objects[1] as Int;
                if(TextUtils.equals(mSinger.userId, singer.userId)) {
                    showVoteIncrement(count);
                }
            }
        }
    }

    /**
     * NewApi is suppressed for context.getDrawable(int), which needs API 21.
     */
    @SuppressLint("NewApi")
    fun bindData(singer: Singer, adapter: SingerListAdapter, pos: Int) {
        this.mSinger = singer;
        this.adapter = adapter;

        System.out.println("mira!! setData rootLayout ${rootLayout}  --  ${rootLayout.childCount}");
        singerName.text = singer.nickName;

        // Shows the raw score followed by the 票 suffix; unlike the popup, it is not passed through
        // TextFormat.
        voteNum.text = "${singer.score}票";

        ImageHelper.displayUrlWithOptions(
            singerIcon, singer.userIcon,
            ImageOptions.ImageOptionsBuilder()
                .setProgressiveEnabled(true)
                .build()
        )

        // Selection is read from adapter.headerText rather than stored in this item, so the rebind
        // triggered by the click handlers' notifyItemChanged calls draws the new state.
        var selected = TextUtils.equals(adapter.headerText, singer.userId);

        if (selected) {
            selectedFrame.visibility = View.VISIBLE;
        } else {
            // INVISIBLE rather than GONE keeps the frame's space, so rows do not change size when
            // selection moves.
            selectedFrame.visibility = View.INVISIBLE;
        }
        // Only playing == 1 counts as playing; any other value hides the playing tag and restores
        // the normal background.
        if(singer.playing == 1) {
            playingFl.visibility = View.VISIBLE;
            ImageHelper.displayResource(
                playingTag,
                R.drawable.singer_playing
            )
            rootLayout.background = context.getDrawable(R.drawable.singer_rl_playing_bg);
        } else {
            playingFl.visibility = View.GONE;
            rootLayout.background = context.getDrawable(R.drawable.singer_rl_bg);
        }

        // pos is the list position: 0, 1 and 2 get the first, second and third badges, and any
        // later position hides it (for example, pos 5 sets it to GONE).
        when(pos){
            0 -> {
                rankIcon.visibility = View.VISIBLE;
                ImageHelper.displayResource(
                    rankIcon,
                    R.drawable.ic_tag_no_1
                )
            }
            1 -> {
                rankIcon.visibility = View.VISIBLE;
                ImageHelper.displayResource(
                    rankIcon,
                    R.drawable.ic_tag_no_2
                )
            }
            2 -> {
                rankIcon.visibility = View.VISIBLE;
                ImageHelper.displayResource(
                    rankIcon,
                    R.drawable.ic_tag_no_3
                )
            }
            else -> {
                rankIcon.visibility = View.GONE;
            }
        }

        // Fills the four supporter slots in order, and slot i shows userList[i]'s avatar when that
        // entry exists. Example: with a list of two users, icon1 and icon2 load URLs while icon3
        // and icon4 get default_user_icon.
        for (i in 0..3) {
            singer.userList?.let { userList ->
                when (i) {
                    0 -> {
                        if (i < userList.size) {
                            ImageHelper.displayUrlWithOptions(
                                icon1,
                                userList.get(i).userIcon,
                                ImageOptions.ImageOptionsBuilder()
                                    .setProgressiveEnabled(true)
                                    .build()
                            )
                        } else {
                            ImageHelper.displayResource(
                                icon1,
                                R.drawable.default_user_icon
                            )
                        }
                    }
                    1 -> {
                        if (i < userList.size) {
                            ImageHelper.displayUrlWithOptions(
                                icon2,
                                userList.get(i).userIcon,
                                ImageOptions.ImageOptionsBuilder()
                                    .setProgressiveEnabled(true)
                                    .build()
                            )
                        } else {
                            ImageHelper.displayResource(
                                icon2,
                                R.drawable.default_user_icon
                            )
                        }
                    }
                    2 -> {
                        if (i < userList.size) {
                            ImageHelper.displayUrlWithOptions(
                                icon3,
                                userList.get(i).userIcon,
                                ImageOptions.ImageOptionsBuilder()
                                    .setProgressiveEnabled(true)
                                    .build()
                            )
                        } else {
                            ImageHelper.displayResource(
                                icon3,
                                R.drawable.default_user_icon
                            )
                        }
                    }
                    3 -> {
                        if (i < userList.size) {
                            ImageHelper.displayUrlWithOptions(
                                icon4,
                                userList.get(i).userIcon,
                                ImageOptions.ImageOptionsBuilder()
                                    .setProgressiveEnabled(true)
                                    .build()
                            )
                        } else {
                            ImageHelper.displayResource(
                                icon4,
                                R.drawable.default_user_icon
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Registration runs only while the view is attached, paired with the removal in
     * onDetachedFromWindow, so detached views neither receive vote notifications nor start
     * animations.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, 2277);
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, 2277);
    }

}
