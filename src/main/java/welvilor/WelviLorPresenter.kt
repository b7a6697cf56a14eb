/*
 * Backs a publish screen that edits a grid of NinePicModel items and then posts a feed. In the
 * grid, type 100 marks the leading add placeholder, 101 a picture and 102 a video thumbnail, and
 * the conversion helpers add or strip that placeholder when moving between album items and grid
 * models. publish first sends the text to checkIllegalWords, whose HittingCallback answers success
 * only for unflagged text. buildFeedItem then copies topic, address, files, location and ext into
 * a FeedItem for FeedPublisher. The topic and address fields and ext must therefore be set before
 * publish runs for them to be included.
 */
package welvilor

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log

import app.widget.DensityUtils
import app.base2.ErrorCallback
import app.base2.ResponseCallback
import app.callback5.CallbackRegistry
import app.net2.ApiHolder
import app.util4.AppUtils
import app.util4.LocationUtils
import app.util4.ToastHelper
import feed.FeedPublisher
import video.VideoDraft

import com.iqiyi.ishow.beans.imagePreview.ImageItem
import com.iqiyi.ishow.beans.calritec.BaseFeed
import com.iqiyi.ishow.beans.calritec.FeedItem
import com.iqiyi.ishow.beans.calritec.FeedLocation
import com.iqiyi.ishow.beans.calritec.NinePicModel
import com.iqiyi.ishow.beans.calritec.PublishIntentBase
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent
import com.iqiyi.ishow.mobileapi.QXApi
import com.iqiyi.ishow.calritec.model.AlbumImageItem
import com.iqiyi.ishow.utils.StringUtils
import com.iqiyi.melmetor.R

import java.io.File

class WelviLorPresenter constructor(private val context: Context) {

    /**
     * Set only by readIntentParams. It stays 0 when no model parses.
     */
    var fromType: Int = 0
        private set

    /**
     * One grid cell is a third of the screen width after 72dp is taken off. For example, if 72dp
     * came to 216px on a 1080px screen, each cell would be 288px.
     */
    val picSize =
        (DensityUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 72f)) / 3
    private val thumbWidth = DensityUtils.dp2px(this.context, 200f)
    private val thumbHeight = DensityUtils.dp2px(this.context, 266f)

    private var maxVideoSeconds = 60
    var ext = ""
    var topicId = ""
    var addressCity = ""

    //话题信息
    var topicTitle = ""
    var addressName = ""

    //地址信息
    var addressArea = ""

    /**
     * Only type 101 entries are stored as preview URLs, so the placeholder and any video thumbnail
     * are left out.
     */
    public fun openImagePreview(picList: List<NinePicModel>) {
        val imageItems: MutableList<ImageItem> = ArrayList<ImageItem>()
        for (model in picList) {
            if (model.type == 101) {
                imageItems.add(ImageItem(model.path))
            }
        }
        ImagePreviewIntent.storeImageUrls(imageItems, null)
    }

    /**
     * Builds the add-picture tile at one cell's size. It is neither editable nor draggable, and
     * its type 100 is how the other helpers recognise it.
     */
    fun createAddPlaceholder(): NinePicModel {
        val placeholder = NinePicModel(R.drawable.ic_add_pic_placeholder, picSize, picSize)
        placeholder.editable = false
        placeholder.type = 100
        placeholder.draggable = false
        return placeholder
    }

    /**
     * Returns a copy, so the caller's list is untouched. Only index 0 is checked, because
     * toNinePicModels puts the placeholder first.
     */
    fun copyWithoutPlaceholder(dataList: List<NinePicModel>): ArrayList<NinePicModel> {
        val temp = ArrayList<NinePicModel>()
        temp.addAll(dataList)
        if (temp.size > 0 && temp[0].type == 100) {
            temp.removeAt(0)
        }
        return temp
    }

    /**
     * Skips placeholders at any position. Null input gives an empty list.
     */
    fun toAlbumImages(itemList: List<NinePicModel>?): List<AlbumImageItem> {
        val dataList = mutableListOf<AlbumImageItem>()
        itemList?.apply {
            for (item in this) {
                if (item.type == 100) {
                    continue
                }
                dataList.add(AlbumImageItem(item.path))
            }
        }
        return dataList
    }

    fun toNinePicModels(itemList: List<AlbumImageItem>?): List<NinePicModel> {
        val dataList = mutableListOf<NinePicModel>()
        itemList?.apply {
            val size = this.size
            // A placeholder is added only for 1 to 8 images. An empty list gets no add tile, and 9
            // or more images get none either. For example, 3 images give 4 models with the
            // placeholder at index 0.
            if (size in 1..8) {
                dataList.add(createAddPlaceholder())
            }

            for (item in this) {
                val model = NinePicModel(item.path, picSize, picSize)
                model.draggable = true
                model.editable = true
                model.type = 101
                dataList.add(model)
            }
        }
        return dataList
    }

    fun publish(
        content: String?,
        addLocation: Boolean,
        dataList: List<NinePicModel>,
        successCall: ResponseCallback<Any?>?,
        errorCall: ErrorCallback?,
    ) {

        // Blank content shows a toast and returns before any network call.
        if (StringUtils.isBlank(content)) {
            ToastHelper.showText("您还未添加动态内容哦～")
            return
        }

        // Each call stamps lastPublishTime. Both callbacks compare their captured now against it,
        // so if publish is called again before the check answers, the earlier response is ignored
        // and only the latest call acts.
        val now = SystemClock.elapsedRealtime()
        lastPublishTime = now

        val type = getPublishType(dataList)
        checkIllegalWords(content, type, { s: Any? ->
            if (now != lastPublishTime) {
                return@checkIllegalWords
            }
            // The placeholder is removed here, so it never reaches the feed's file list.
            val feedItem = buildFeedItem(content, copyWithoutPlaceholder(dataList), addLocation)

            val result = FeedPublisher.getInstance().publishFeed2(
                feedItem,
                false
            )

            // An empty result text counts as success. Any other text is passed on as the error
            // message.
            if (result.isTextEmpty) {
                successCall?.response(null)
                CallbackRegistry.getSecondaryCallback().log("PublishLog", "WelviLorPresenter", "publishMoment， 检查敏感词完成 ")
            } else {
                errorCall?.error(Throwable(result.text))
                CallbackRegistry.getSecondaryCallback().log("PublishLog", "AliyunSVideoRecordView", "publishMoment， 检查敏感词失败 :" + result.text)
            }

        }, { throwable: Throwable? ->
            if (now != lastPublishTime) {
                return@checkIllegalWords
            }
            // This path also receives the flagged-content error raised by HittingCallback, not
            // only network failures.
            errorCall?.error(throwable)
            var errorMsg = Log.getStackTraceString(throwable)
            CallbackRegistry.getSecondaryCallback().log("PublishLog", "AliyunSVideoRecordView", "publishMoment， 获取调用堆栈信息 :" + errorMsg)

        })
    }

    /**
     * 将显示的position转换为去掉占位后的实际position。
     * @param pos position
     */
    fun toRealPosition(pos: Int, picList: List<NinePicModel>): Int {
        // With the placeholder first, display position 3 maps to 2, while without it 3 stays 3.
        // pos is not range-checked, so position 0 over a placeholder gives -1.
        return if (picList.isNotEmpty()
            && picList[0].type == 100
        ) pos - 1 else pos
    }

    /**
     * Flagged text, invalid responses and transport failures all reach errorCall through
     * HittingCallback. successCall receives only the unflagged model.
     */
    fun checkIllegalWords(
        content: String?,
        type: Int,
        successCall: ResponseCallback<Any?>?,
        errorCall: ErrorCallback?,
    ) {
        ApiHolder.getInstance().getService(QXApi::class.java)
            .illegalWordFilter(content, type)
            .enqueue(HittingCallback(errorCall, successCall))
    }

    fun getPublishType(dataList: List<NinePicModel>): Int {
        // Only a list holding exactly one type 102 item gives 2. Every other list, including an
        // empty one, gives 1.
        return if (dataList.size == 1
            && dataList[0].type == 102
        ) 2 else 1
    }

    fun buildFeedItem(
        content: String?,
        dataList: List<NinePicModel>,
        addLocation: Boolean,
    ): FeedItem {
        val feedItem = FeedItem()
        feedItem.share_content = content

        val type = getPublishType(dataList)
        feedItem.type = type
        if (type == 2) {
            // Index 0 exists here because type 2 requires exactly one item.
            feedItem.videoFeed = BaseFeed.VideoFeed(dataList[0].imgUrl)
        }
        // topicTitle is copied only when a topicId is present.
        if (!StringUtils.isBlank(topicId)) {
            feedItem.topicId = topicId
            feedItem.topicTitle = topicTitle
        }
        if (!StringUtils.isBlank(addressCity)) {
            feedItem.address_city = addressCity
        }
        if (!StringUtils.isBlank(addressName)) {
            feedItem.address_name = addressName
        }
        if (!StringUtils.isBlank(addressArea)) {
            feedItem.address_area = addressArea
        }

        val fileList: MutableList<String> = ArrayList()
        for (item in dataList) {
            // Items with a blank path are skipped, so they never reach the upload list.
            if (StringUtils.isBlank(item.path)) {
                continue
            }
            fileList.add(item.path)
        }
        feedItem.file_list_wait_upload = fileList

        if (addLocation) {
            // Coordinates are stored as strings and read from LocationUtils at build time,
            // together with the province.
            val feedLocation = FeedLocation(LocationUtils.getLongitude().toString(),
                LocationUtils.getLatitude().toString())
            feedLocation.province = LocationUtils.getProvinceName()
            feedItem.feedLocation = feedLocation
        }

        // An empty ext falls back to the fixed tag "content_type_3".
        if (ext.length > 0) {
            feedItem.ext = ext
        } else {
            feedItem.ext = "content_type_3"
        }

        return feedItem
    }

    fun readIntentParams(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing extra becomes an empty string, and Gson returns null for empty input, so
        // fromType falls back to 0.
        val jsonStr = StringUtils.nullToEmpty(intent.getStringExtra("json_param"))
        val model = AppUtils.gson.fromJson(jsonStr, PublishIntentBase::class.java)
        fromType = model?.fromType ?: 0
    }

    fun createVideoModel(item: VideoDraft): NinePicModel? {
        // A draft whose thumbnail file is missing on disk yields null instead of a model.
        if (!File(item.thumbnail).exists()) {
            return null
        }
        // The video tile uses the fixed 200x266dp size rather than picSize, and it keeps the
        // draft's json path.
        val model = NinePicModel(item.thumbnail, item.jsonPath, thumbWidth, thumbHeight)
        model.type = 102
        return model
    }

    /**
     * Holds the elapsedRealtime of the latest publish call and is 0 until the first one.
     */
    private var lastPublishTime = 0L

}
