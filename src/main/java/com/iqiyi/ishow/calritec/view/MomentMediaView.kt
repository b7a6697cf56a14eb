/*
 * Shows the media part of a moment: a nine-picture grid for picture posts, a video cover for short
 * videos, a square cover with a live-room badge for live posts, or an invalid placeholder.
 * initViews inflates the layout, binds the child views and wires grid clicks to store the preview
 * URLs, open the image preview at the clicked index and call pingbackPicAction. setData picks a
 * branch from the item's type and whether it is incomplete. For a lone picture, buildPicModels and
 * buildPicModelsFromUrls size it with computeImageSize; otherwise every cell uses imageSize.
 */
package com.iqiyi.ishow.calritec.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.widget.DensityUtils
import app.log10.TextFormat
import app.util4.BitmapUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.ishow.beans.imagePreview.ImageItem
import com.iqiyi.ishow.beans.calritec.FeedImg
import com.iqiyi.ishow.beans.calritec.FeedItem
import com.iqiyi.ishow.beans.calritec.NinePicModel
import com.iqiyi.ishow.core.aroute.QXRoute
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent
import com.iqiyi.ishow.liveroom.R
import calritec.NinePicDefaultListener
import com.iqiyi.ishow.player.view.PlayerMute
import image3.ImageHelper
import image3.ImageOptions

class MomentMediaView : FrameLayout {

    /**
     * Three cells share the screen width minus 36dp; e.g. 1080px at density 3 gives (1080 - 108) /
     * 3 = 324px.
     */
    var imageSize: Int =
        (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(
            getContext(),
            36f
        )) / 3     //九宫格图片边长

    /**
     * Short and long sides in pixels for a single picture, picked by computeImageSize.
     */
    private val  smallSide:Int = DensityUtils.dpToPx(
        getContext(),
        200f
    )
    private val  largeSide:Int = DensityUtils.dpToPx(
        getContext(),
        266f
    )
    //pingback 图片点击事件
    var pingbackPicAction: ((index: Int, model: NinePicModel) -> Unit)? = null

    lateinit var playerMute: PlayerMute
    lateinit var playerContainer: RelativeLayout
    lateinit var fl_video_cover: FrameLayout
    lateinit var iv_video_cover: SimpleDraweeView
    lateinit var goto_liveroom: SimpleDraweeView
    lateinit var fl_moment_invalid: FrameLayout
    lateinit var progress_bar: ProgressBar
    lateinit var ninePhotoLayout: NinePicLayout
    val videoContainer:RelativeLayout get() = playerContainer

    private fun initAttributes(attrs: AttributeSet? = null, defStyle: Int = 0) {

    }


    /**
     * Both constructors inflate right away, so every lateinit view is bound once construction
     * returns.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
        initViews()
    }

    /**
     * Width and height are in dp. The cover gets the same pixel size as the player container, so
     * the two match.
     */
    fun setPlayerSize(width: Float, height: Float) {
        var params = playerContainer.layoutParams
        params.width = DensityUtils.dpToPx(getContext(), width)
        params.height = DensityUtils.dpToPx(getContext(), height)

        playerContainer.layoutParams = params

        params = iv_video_cover.layoutParams
        params.width = DensityUtils.dpToPx(getContext(), width)
        params.height = DensityUtils.dpToPx(getContext(), height)
        iv_video_cover.layoutParams = params
    }

    /**
     * Returns [width, height] in pixels for a lone picture. Non-positive sizes count as square.
     * Example: 300x400 gives ratio 0.75, which is at most 0.75, so [smallSide, largeSide]
     * (portrait). 400x300 gives 1.333, above 1.33, so [largeSide, smallSide]. Anything between
     * gives a smallSide square.
     */
    fun computeImageSize(width: Float, height: Float): IntArray {
        var w = width
        var h = height
        if (w <= 0 || h <= 0) {
            w = 1f
            h = 1f
        }
        val ratio = w / h
        val IMAGE_RATIO_MAX = 1.33f
        val IMAGE_RATIO_MIN = 0.75f

        return if(ratio <= IMAGE_RATIO_MIN){ //最小比例 3:4
            intArrayOf(smallSide, largeSide)
        } else if(ratio >  IMAGE_RATIO_MAX){ //最大比例 4:3
            intArrayOf(largeSide, smallSide)
        } else { //普通比例
            intArrayOf(smallSide, smallSide)
        }
    }


    private fun setupPhotoCallback() {
        // The grid gets its cell size here, before any data is set.
        ninePhotoLayout.imageSize = imageSize
        ninePhotoLayout.photoClickCallback = object : NinePicDefaultListener() {
            override fun onItemClick(index: Int, item: NinePicModel) {
                super.onItemClick(index, item)
                // URLs are stored before routing so the preview screen can read them. Every model
                // built in this class has type 101, so the filtered list keeps the grid's indices
                // and index points to the clicked picture.
                storeImageUrls(ninePhotoLayout.getItems())
                QXRoute.toImagePreviewActivity(context, ImagePreviewIntent(index))
                pingbackPicAction?.invoke(index, item)

            }
        }
    }

    fun initViews() {
        // Clearing first keeps a repeated call from stacking a second inflated layout.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_moment_media, this)
        playerMute = findViewById<PlayerMute>(R.id.iv_player_mute)
        playerContainer = findViewById<RelativeLayout>(R.id.fl_player_container)
        ninePhotoLayout = findViewById<NinePicLayout>(R.id.ninePhotoLayout)
        fl_video_cover = findViewById<FrameLayout>(R.id.fl_video_cover)
        goto_liveroom = findViewById<SimpleDraweeView>(R.id.goto_liveroom)
        fl_moment_invalid = findViewById<FrameLayout>(R.id.fl_moment_invalid)
        iv_video_cover = findViewById<SimpleDraweeView>(R.id.iv_video_cover)
        progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
        setupPhotoCallback()

    }

    fun showCover(){
        iv_video_cover.setVisibility(View.VISIBLE)
        playerMute.setVisibility(View.GONE)
    }

    fun showCoverOnly(){
        iv_video_cover.setVisibility(View.VISIBLE)
    }

    fun hideMuteShowCover(){
        iv_video_cover.setVisibility(View.VISIBLE)
        playerMute.setVisibility(View.GONE)
    }

    fun showPlayerMute(){
        iv_video_cover.setVisibility(View.GONE)
        playerMute.setVisibility(View.VISIBLE)
    }
    /**
     * 保存动态图片地址
     *
     * @param picList
     */
    private fun storeImageUrls(picList: List<NinePicModel?>) {
        var items: ArrayList<ImageItem?> = ArrayList<ImageItem?>()
        for (pic in picList) {
            // Only type-101 entries go to the preview, and a null entry throws here through !!.
            if (pic!!.type != 101) {
                continue
            }
            items.add(ImageItem(pic!!.path))
        }
        ImagePreviewIntent.storeImageUrls(items, null)
    }



    fun buildPicModels(feedImgs: List<FeedImg>?): MutableList<NinePicModel> {
        val picList: MutableList<NinePicModel> = ArrayList<NinePicModel>()
        // A null list gives an empty list.
        if (feedImgs == null) return picList
        for (img in feedImgs) {
            var w = imageSize
            var h = imageSize
            // Only a lone picture uses its own ratio. With two or more, every cell is an imageSize
            // square. If the parsed width or height is not positive, the picture is shown square.
            if (feedImgs.size == 1) { //本地缩放大小图
                var size = computeImageSize(
                    TextFormat.parseInt(img.getW()).toFloat(),
                    TextFormat.parseInt(img.getH()).toFloat()
                )
                w = size[0]
                h = size[1]
            }

            val pic = NinePicModel(img.getSmall(), img.getBig(), w, h)
            pic.type = 101
            pic.editable = false
            picList.add(pic)
        }
        return picList
    }

    fun buildPicModelsFromUrls(picList: List<String>?): MutableList<NinePicModel> {
        val picModels: MutableList<NinePicModel> = ArrayList<NinePicModel>()
        if (picList == null) return picModels
        for (p in picList) {
            var w = imageSize
            var h = imageSize
            if (picList.size == 1) { //本地缩放大小图
                // Sizes are read from the local file path, and the same path serves as both small
                // and big image because the files are not uploaded yet.
                val size = BitmapUtils.getImageSize(p)
                val currentSize = computeImageSize(size[0].toFloat(), size[1].toFloat())
                w = currentSize[0]
                h = currentSize[1]
            }

            val pic = NinePicModel(p, p, w, h)
            pic.type = 101
            pic.editable = false
            picModels.add(pic)
        }
        return picModels
    }

    fun setUploadProgress(progress: Int) {
        progress_bar.setProgress(progress)
        // Both 0 and 100 hide the bar, so it shows only from 1 to 99.
        if (progress < 100 && progress > 0) {
            progress_bar.setVisibility(View.VISIBLE)
        } else {
            progress_bar.setVisibility(View.GONE)
        }
    }
    fun setData(feedItem: FeedItem?){
        // Made visible on each call because an earlier call may have hidden the whole view in the
        // unknown-type branch.
        visibility = VISIBLE
        showCover()
        // A null item takes this branch, but its set becomes {null, false}, which matches no type,
        // so the view ends up hidden.
        if(feedItem == null || feedItem.isValid()){
            fl_moment_invalid.setVisibility(View.GONE)
            // Default size of 150x200dp; the live branch resets it to 200x200.
            setPlayerSize(150f, 200f)

            // A two-element set of the type and whether incomplete is above 0; e.g. type 1 with
            // incomplete 2 gives {1, true}. Comparing with setOf works because an Int never equals
            // a Boolean.
            var type = setOf(feedItem?.type, (feedItem?.incomplete ?: 0) > 0)
            if(type == setOf(1, true)){ // 未上传完成的图文动态
                playerContainer.setVisibility(View.GONE)
                fl_video_cover.setVisibility(View.GONE)
                goto_liveroom.setVisibility(View.GONE)
                var hasImage = false
                // Pending local files decide whether the grid shows; an empty or null list hides
                // it.
                feedItem?.file_list_wait_upload?.let{
                    if(it.isNotEmpty()){
                        hasImage = true
                    }
                }
                if(hasImage){
                    ninePhotoLayout.setVisibility(View.VISIBLE)
                    ninePhotoLayout.setData(buildPicModelsFromUrls(feedItem?.file_list_wait_upload))
                }else{
                    ninePhotoLayout.setVisibility(View.GONE)
                }
            }else if(type == setOf(1, false)){ // 图文动态
                playerContainer.setVisibility(View.GONE)
                fl_video_cover.setVisibility(View.GONE)
                goto_liveroom.setVisibility(View.GONE)
                var hasImage = false
                // Server pictures from pic_list; none hides the grid.
                feedItem?.pic_list?.let{
                    if(it.isNotEmpty()){
                        hasImage = true
                    }
                }

                if(hasImage){
                    ninePhotoLayout.setVisibility(View.VISIBLE)
                    ninePhotoLayout.setData(buildPicModels(feedItem?.pic_list))
                }else{
                    ninePhotoLayout.setVisibility(View.GONE)
                }
            }else if(type == setOf(2, false) || type == setOf(2, true)){ // 短视频
                ninePhotoLayout.setVisibility(View.GONE)
                playerContainer.setVisibility(View.VISIBLE)
                fl_video_cover.setVisibility(View.VISIBLE)
                goto_liveroom.setVisibility(View.GONE)
                // While the item is incomplete, the cover comes from the local video's coverPath;
                // otherwise it comes from cover_image_url.
                ImageHelper.displayUrlWithOptions(
                    iv_video_cover,
                    if((feedItem?.incomplete ?: 0) > 0) feedItem?.videoFeed?.coverPath else feedItem?.cover_image_url,
                    ImageOptions.ImageOptionsBuilder()
                        .setDisplayDelay(R.drawable.img_feedlist_loading)
                        .setCornerRadius(DensityUtils.dpToPx(context, 8f).toFloat())
                        .build()
                )
            }else if(type == setOf(0, false) || type == setOf(0, true)){ // 直播动态
                // The live cover is square, so the player is resized before its views are shown.
                setPlayerSize(200f, 200f)
                ninePhotoLayout.setVisibility(View.GONE)
                goto_liveroom.setVisibility(View.VISIBLE)
                playerContainer.setVisibility(View.VISIBLE)
                fl_video_cover.setVisibility(View.VISIBLE)
                ImageHelper.displayUrlWithOptions(
                    iv_video_cover,
                    feedItem?.rec_image_1x1,
                    ImageOptions.ImageOptionsBuilder()
                        .setDisplayDelay(R.drawable.img_feedlist_loading)
                        .setCornerRadius(DensityUtils.dpToPx(context, 8f).toFloat())
                        .build()
                )
            }else{
                // Any other type hides the whole view.
                setVisibility(View.GONE)
            }
        }else{
            // An invalid item shows only the placeholder; playerContainer keeps whatever
            // visibility an earlier call gave it.
            fl_moment_invalid.setVisibility(View.VISIBLE)
            ninePhotoLayout.setVisibility(View.GONE)
            fl_video_cover.setVisibility(View.GONE)
            goto_liveroom.setVisibility(View.GONE)
        }
    }

}
