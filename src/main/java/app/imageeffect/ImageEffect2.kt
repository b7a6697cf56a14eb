/*
 * Models the image effects of an editor as data classes: each sets a numeric effectType in its
 * init block and builds a JSON parameter string in toJson. The SerializedName annotations name the
 * fields for Gson persistence, while toJson emits separate keys, built either from string
 * templates or with org.json objects. The background kinds all take the background zip path at
 * construction and share effectType 14. Mask, PicInPicRender, Merge, Smudge and KeyFrameAnim turn
 * their lists and maps into nested arrays. ViewportBase returns rawJson as it stands, ColorAdjust
 * prefers a non-empty rawJson, and Mask prefers a non-empty customPropertyJson over its own
 * fields.
 */
package app.imageeffect

import android.graphics.PointF
import android.text.TextUtils
import app.info2.AppContextHolder
import app.media.MediaUtil
import app.media.util2.toTransitionId
import com.google.gson.annotations.SerializedName
import model2.EffectItem
import model2.Point2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Parent of every effect in this file. Each concrete subclass sets effectType in its own init
 * block, which runs after this one, and must supply toJson. The Gson names are separate from the
 * keys toJson writes: BackgroundBlur stores blur_intensity but writes blur.intensity.
 */
abstract class ImageEffect2 : EffectItem() {
    // Every image effect is of the "image_effect" kind, as EffectAdapter reads them back.
    init {
        type = "image_effect"
    }

    /**
     * Returns the effect's parameters as JSON text. Implementations differ on failure: Mask
     * returns an empty string when building fails, while Smudge and Merge log the JSONException
     * and return what they have assembled so far.
     */
    abstract fun toJson(): String

    /**
     * Shared parent of the single-kind backgrounds and BackgroundMix. Its init runs on every
     * construction, including the nested backgrounds held by BackgroundMix, so each one resolves
     * the zip path through the context from AppContextHolder.
     */
    abstract class Background : ImageEffect2() {
        init {
            val lutFile = MediaUtil.getBackgroundEffectZip(AppContextHolder.getAppContext())
            // None of the subclasses here sets filePath afterwards, so this absolute path is the
            // value every background keeps.
            filePath = lutFile.absolutePath
        }
    }

    /**
     * Blur background. Only blurIntensity reaches toJson; backgroundType is kept as a persisted
     * field and never appears in the JSON.
     */
    data class BackgroundBlur(
        @SerializedName("blur_intensity")
        var blurIntensity: Int = 20
    ) : Background() {

        @SerializedName("background_type")
        var backgroundType: Int = 2

        override fun toJson(): String {
            // trimIndent strips the indentation and the blank first and last lines, so the default
            // intensity of 20 yields {"blur":{"intensity":20}} on one line.
            var json = """
            {"blur":{"intensity":$blurIntensity}}
        """.trimIndent()
            return json
        }

        /**
         * Runs after backgroundType has been initialised to 2. All the background kinds share
         * effectType 14, so only their JSON text tells them apart.
         */
        init {
            effectType = 14
        }


    }

    /**
     * Solid colour background. The four channels go straight into lua_user_event.color, and with
     * the defaults every channel is written as 1.0.
     */
    data class BackgroundColor(
        @SerializedName("color_r")
        var colorR: Float = 1.0f,
        @SerializedName("color_g")
        var colorG: Float = 1.0f,
        @SerializedName("color_b")
        var colorB: Float = 1.0f,
        @SerializedName("color_a")
        var colorA: Float = 1.0f
    ) : Background() {

        override fun toJson(): String {

            // Floats print through Kotlin's toString, so 0.5f becomes 0.5 and every channel lands
            // as a JSON number.
            var json = """
            {
                "lua_user_event":
                {
                    "color":
                    {
                        "r":$colorR,
                        "g":$colorG,
                        "b":$colorB,
                        "a":$colorA
                    }
                }
            }
        """.trimIndent()

            // Only the line breaks are removed. The indentation spaces that trimIndent left stay
            // in, and JSON treats them as whitespace, so the text remains valid on one line.
            json = json.replace("\n", "")
            return json

        }

        init {

            effectType = 14
        }


    }

    /**
     * Image background. toJson escapes the path with JSONObject.quote, so quotes or backslashes in
     * it cannot break the string, and a null path is written as an empty string.
     */
    data class BackgroundImage(
        /**
         * 背景图片路径
         */
        @SerializedName("background_path")
        var backgroundPath: String? = null,

        /**
         * 图片模糊度
         */
        @SerializedName("image_blur")
        var imageBlur: Float = 0.0f,

        /**
         * 图片透明度
         */
        @SerializedName("image_alpha")
        var imageAlpha: Float = 0.0f

    ) : Background() {

        override fun toJson(): String {
            // Here blur and alpha are wrapped in quotes, so they reach the JSON as strings, for
            // example "blur":"0.0". BackgroundMix.imageJson writes the same two values as numbers.
            var json = """
            {
                "lua_user_event":
                {
                    "image":
                    {
                        "path":${JSONObject.quote(backgroundPath ?: "")},
                        "blur":"$imageBlur",
                        "alpha":"$imageAlpha"
                    }
                }
            }
        """.trimIndent()

            json = json.replace("\n", "")
            return json

        }


        init {

            effectType = 14
        }


    }

    /**
     * Video background. It has no path field, so only blur, alpha and rotation reach toJson, and
     * backgroundType 3 stays out of the JSON.
     */
    data class BackgroundVideo(
        /**
         * 视频模糊度
         */
        @SerializedName("video_blur")
        var videoBlur: Float = 0.0f,

        /**
         * 视频透明度
         */
        @SerializedName("video_alpha")
        var videoAlpha: Float = 1.0f,

        /**
         * 视频旋转角度
         */
        @SerializedName("video_rotation")
        var videoRotation: Float = 0.0f

    ) : Background() {

        @SerializedName("background_type")
        var backgroundType: Int = 3

        override fun toJson(): String {
            // Once the line breaks are dropped, the defaults produce "video": {"blur": 0.0,
            // "alpha": 1.0, "rotation": 0.0} inside lua_user_event.
            var json = """
            {
                "lua_user_event":
                    {
                        "video":
                        {
                            "blur": $videoBlur,
                            "alpha": $videoAlpha,
                            "rotation": $videoRotation
                        }
                    }
            }
        """.trimIndent()

            json = json.replace("\n", "")
            return json

        }

        init {

            effectType = 14
        }
    }

    /**
     * Combines up to three backgrounds, each optional. toJson emits one lua_user_event object that
     * holds whichever of color, image and video are present, using the same member names as the
     * single-kind classes.
     */
    data class BackgroundMix(
        /***
         * 颜色背景
         */
        @SerializedName("color")
        val color: BackgroundColor? = null,

        /**
         * 图片背景
         */
        @SerializedName("image")
        val image: BackgroundImage? = null,

        /**
         * 视频背景
         */
        @SerializedName("video")
        val video: BackgroundVideo? = null

    ) : Background() {

        /**
         * Set to 4 here, beside 2 in BackgroundBlur and 3 in BackgroundVideo. As in those classes,
         * it is not written by toJson.
         */
        @SerializedName("background_type")
        var backgroundType: Int = 4

        override fun toJson(): String {
            // Each helper returns an empty string when its part is null, so blank results are
            // skipped and only the present parts are joined.
            val parts = mutableListOf<String>()
            colorJson().also {
                if (it.isNotBlank()) parts.add(it)
            }
            imageJson().also {
                if (it.isNotBlank()) parts.add(it)
            }
            videoJson().also {
                if (it.isNotBlank()) parts.add(it)
            }

            // joinToString uses its default ", " separator. With color and video set, the result
            // is {"lua_user_event":{"color":{...}, "video":{...}}}, and with all three null,
            // lua_user_event is an object with no members. The parts are interpolated before
            // trimIndent runs, which works because each helper has already removed its own line
            // breaks.
            val json = """
            {
                "lua_user_event":
                {
                    ${parts.joinToString { it }}
                }
            }
        """.trimIndent().replace("\n", "")

            return json
        }

        fun colorJson(): String {
            // Returns early on null. Because color is a val, Kotlin smart-casts it to non-null for
            // the template below.
            color ?: return ""
            val json = """
                    "color":
                    {
                        "r":${color.colorR},
                        "g":${color.colorG},
                        "b":${color.colorB},
                        "a":${color.colorA}
                    }
                """.trimIndent()
            return json.replace("\n", "")
        }

        fun imageJson(): String {
            image ?: return ""
            // Blur and alpha are unquoted here, so they are JSON numbers. The path is escaped with
            // JSONObject.quote and falls back to an empty string when null.
            val json = """
                    "image":
                    {
                        "path": ${JSONObject.quote(image.backgroundPath ?: "")},
                        "blur": ${image.imageBlur},
                        "alpha": ${image.imageAlpha}
                    }
                """.trimIndent()
            return json.replace("\n", "")
        }

        fun videoJson(): String {
            video ?: return ""
            // Like the other helpers, this returns only the member text without surrounding
            // braces, so toJson must place it inside an object.
            val json = """
                    "video": 
                    {
                        "blur":${video.videoBlur},
                        "alpha":${video.videoAlpha},
                        "rotation":${video.videoRotation}
                    }
                """.trimIndent()
            return json.replace("\n", "")
        }

        init {

            effectType = 14
        }
    }


    /**
     * Mask effect. maskType decides which of these fields toJson emits, and animation, when
     * present, adds key frames whose fields also depend on maskType. A non-empty
     * customPropertyJson replaces the whole result.
     */
    data class Mask(
        // 类型，如 Line|DoubleLine|Rect|Image|Circle
        @SerializedName("mask_type")
        var maskType: String = "Image",

        // 模式
        @SerializedName("mask_mode")
        var maskMode: String = "normal",

        // 中心点
        @SerializedName("mask_position")
        var maskPosition: Point2? = null,

        // 旋转角度
        @SerializedName("mask_rotation")
        var maskRotation: Float = 0f,

        // maskType = DoubleLine 时该字段生效
        @SerializedName("mask_radius")
        var maskRadius: Float = 0f,

        // mask_type = Rect, Image 时该字段生效
        @SerializedName("mask_scale")
        var maskScale: Point2? = null,

        // mask_type = Rect时该字段生效
        @SerializedName("mask_rounded_ratio")
        var maskRoundedRatio: Float = 0f,

        // mask_type : DoubleLine | Line | Rect | Circle
        @SerializedName("mask_feather_width")
        var maskFeatherWidth: Float = 0f,

        // 椭圆的长短轴,只有mask_type为circle时才有
        @SerializedName("mask_radius_xy")
        var maskRadiusXY: Point2? = null,

        // Image 类型蒙版的图片路径
        @SerializedName("mask_image_path")
        var maskImagePath: String = "",

        @SerializedName("animation")
        var animation: KeyFrameList? = null


    ) : ImageEffect2() {

        init {
            effectType = 25
        }

        override fun toJson(): String {
            // A non-empty customPropertyJson is returned unchanged, and none of the mask fields
            // are read in that case.
            if (customPropertyJson.isNotEmpty()) {
                return customPropertyJson
            }

            // runCatching swallows any exception thrown while building, including a key-frame
            // template that JSONObject cannot parse, and the result then becomes an empty string.
            return runCatching {
                val json = JSONObject()
                var temp: JSONArray
                // The mask kind is written under the key type, not under mask_type as in the Gson
                // name.
                json.put("type", maskType)
                json.put("mask_mode", maskMode)

                // 中心点
                maskPosition?.let {
                    // The position is written as a two-element array [x, y], and only when set; a
                    // null maskPosition leaves the key out.
                    temp = JSONArray().apply {
                        put(it.x); put(it.y)
                    }
                    json.put("mask_position", temp)
                }

                // Only these five exact, case-sensitive names add fields. Any other maskType
                // yields just type, mask_mode and the optional position. For example, maskType
                // "Line" with rotation 30 gives mask_rotation 30 and mask_feather_width, but no
                // radius, scale or rounded ratio.
                when (maskType) {
                    "DoubleLine" -> {
                        json.put("mask_rotation", maskRotation)
                        json.put("mask_feather_width", maskFeatherWidth)
                        json.put("mask_radius", maskRadius)
                    }

                    "Line" -> {
                        json.put("mask_rotation", maskRotation)
                        json.put("mask_feather_width", maskFeatherWidth)
                    }

                    "Rect" -> {
                        json.put("mask_rotation", maskRotation)
                        json.put("mask_feather_width", maskFeatherWidth)

                        // Rect is the only kind that emits mask_rounded_ratio.
                        json.put("mask_rounded_ratio", maskRoundedRatio)

                        maskScale?.let { scale ->
                            val temp1 = JSONArray().apply {
                                put(scale.x); put(scale.y)
                            }
                            json.put("mask_scale", temp1)
                        }
                    }

                    "Image" -> {
                        // Image has no feather width. It carries the image path, which is written
                        // even when it is empty.
                        json.put("mask_rotation", maskRotation)
                        json.put("mask_image_path", maskImagePath)

                        maskScale?.let { scale ->
                            val temp1 = JSONArray().apply {
                                put(scale.x); put(scale.y)
                            }
                            json.put("mask_scale", temp1)
                        }
                    }

                    "Circle" -> {
                        json.put("mask_feather_width", maskFeatherWidth)
                        json.put("mask_rotation", maskRotation)

                        // 短轴和长轴的半径
                        maskRadiusXY?.let {
                            // Circle writes the two radii as separate scalar keys rather than as
                            // an array, and skips both when maskRadiusXY is null.
                            json.put("mask_radius_x", it.x)
                            json.put("mask_radius_y", it.y)
                        }

                    }
                }

                // animation
                animation?.let { animation ->
                    val jsonObj = JSONObject()

                    // Each key frame is rendered from a template and parsed back into a
                    // JSONObject. A null point prints as null, for example
                    // "mask_position":[null,null], which still parses. The keys mirror the static
                    // fields for the same maskType, except that Rect frames carry no rounded
                    // ratio.
                    animation.keyFrames?.let { keyFrames ->
                        val array = JSONArray()
                        keyFrames.forEach {
                            val obj = when (maskType) {
                                "DoubleLine" -> {
                                    JSONObject(
                                        """
                                {"time":${it.time},"mask_position":[${it.maskPosition?.x},${it.maskPosition?.y}],
                                "mask_rotation":${it.maskRotation},"mask_feather_width":${it.maskFeatherWidth},"mask_radius":${it.maskRadius}}
                            """.trimIndent()
                                    )
                                }

                                "Line" -> {
                                    JSONObject(
                                        """
                                {"time":${it.time},"mask_position":[${it.maskPosition?.x},${it.maskPosition?.y}],
                                "mask_rotation":${it.maskRotation},"mask_feather_width":${it.maskFeatherWidth}}
                            """.trimIndent()
                                    )
                                }

                                "Rect" -> {
                                    JSONObject(
                                        """
                                {"time":${it.time},"mask_position":[${it.maskPosition?.x},${it.maskPosition?.y}],"mask_feather_width":${it.maskFeatherWidth},
                                "mask_rotation":${it.maskRotation},"mask_scale":[${it.maskScale?.x},${it.maskScale?.y}]}
                            """.trimIndent()
                                    )
                                }

                                "Image" -> {
                                    JSONObject(
                                        """
                                {"time":${it.time},"mask_position":[${it.maskPosition?.x},${it.maskPosition?.y}],
                                "mask_rotation":${it.maskRotation},"mask_scale":[${it.maskScale?.x},${it.maskScale?.y}]}
                            """.trimIndent()
                                    )
                                }

                                "Circle" -> {
                                    JSONObject(
                                        """
                                {"time":${it.time},"mask_position":[${it.maskPosition?.x},${it.maskPosition?.y}],"mask_rotation":${it.maskRotation},
                                "mask_feather_width":${it.maskFeatherWidth},"mask_radius_x":${it.maskRadiusXY?.x},"mask_radius_y":${it.maskRadiusXY?.y}}
                            """.trimIndent()
                                    )
                                }

                                else -> {
                                    // For an unknown maskType no frame object is made, so
                                    // add_key_frames is still written but stays empty.
                                    null
                                }
                            }
                            obj?.let { array.put(it) }
                        }
                        // add_key_frames is written only when keyFrames is non-null; a null list
                        // leaves the key out entirely.
                        jsonObj.put("add_key_frames", array)
                    }

                    animation.indexes?.let { indexes ->
                        val array = JSONArray().apply {
                            // Each index is narrowed with toInt before it goes into
                            // remove_key_frames.
                            indexes.forEach { put(it.toInt()) }
                        }
                        jsonObj.put("remove_key_frames", array)
                    }
                    // The key name includes the leading hash, so any reader must match it exactly.
                    // Its value comes from animation.isValid, and base_time comes from
                    // animation.count.
                    jsonObj.put("#clear_key_frames", animation.isValid)
                    jsonObj.put("base_time", animation.count)
                    json.put("animation", jsonObj)

                }

                return@runCatching json.toString()
            }.getOrElse {
                ""
            }

        }


        /**
         * 自定义的属性Json，非空时直接作为 toJson 的结果
         */
        @SerializedName("custom_property_json")
        var customPropertyJson: String = ""
    }


    /**
     * Picture-in-picture layout. A fixed base layer with id 0 is emitted first, then one layer per
     * clipInputMap entry, whose id is looked up under the same key in clipRenderMap.
     */
    data class PicInPicRender(
        @SerializedName("clip_input_map")
        var clipInputMap: MutableMap<String, Int> = mutableMapOf(),

        @SerializedName("clip_render_map")
        var clipRenderMap: MutableMap<String, RenderInfo> = mutableMapOf()

    ) : ImageEffect2() {

        // 0:铺满 1:适应 2:裁剪
        @SerializedName("scale_mode")
        var scaleMode: Int = 1

        /**
         * Overall background colour, transparent black by default. It becomes the top-level
         * bg_color, while each layer's own bg_color is always four zeros.
         */
        @SerializedName("bg_color")
        var bgColor: RgbaColor = RgbaColor(0f, 0f, 0f, 0f)

        init {
            effectType = 24
        }

        /**
         * Builds four parallel arrays, image_inputs, rects, scale_mode and image_transform, with
         * one entry per layer under the same id, and adds the top-level colour.
         */
        override fun toJson(): String {
            val json = JSONObject()
            val rects2 = JSONArray()
            val imageInputs2 = JSONArray()
            val scaleModeJson = JSONArray()
            val imageTransForms2 = JSONArray()
            var temp: JSONArray
            val bgColor2 = JSONArray().apply {
                put(bgColor.red.toDouble())
                put(bgColor.green.toDouble())
                put(bgColor.blue.toDouble())
                put(bgColor.alpha.toDouble())
            }

            // The same mapping as in Merge: 0 gives FullFilled, 1 gives KeepRatio and any other
            // value, negatives included, gives KeepRatioClipped. Every layer receives this one
            // mode.
            val scale2 = when (scaleMode) {
                0 -> "FullFilled"
                1 -> "KeepRatio"
                else -> "KeepRatioClipped"
            }

            // 填充底板数据
            val temp1 = JSONObject()
            // The base layer always has id 0, and its input comes from toTransitionId of a fixed
            // value rather than from either map.
            temp1.put("id", 0)
            temp1.put("input", toTransitionId(709999))
            imageInputs2.put(temp1)
            val temp6 = JSONObject()
            temp6.put("id", 0)
            temp6.put("mode", scale2)
            scaleModeJson.put(temp6)
            val temp7 = JSONObject()
            temp7.put("id", 0)
            temp7.put("left", 0.0)
            temp7.put("top", 0.0)
            temp7.put("width", 1.0)
            temp7.put("height", 1.0)
            // Every layer, the base and the clips alike, spans the full frame: left 0, top 0,
            // width and height 1.0, centred at 0.5, 0.5 with unit scale and no rotation.
            rects2.put(temp7)
            val temp8 = JSONObject()
            temp8.put("id", 0)
            temp = JSONArray().apply {
                put(0.5); put(0.5)
            }
            temp8.put("position", temp)
            temp = JSONArray().apply {
                put(1.0); put(1.0)
            }
            temp8.put("scale", temp)
            temp8.put("rotation", 0.0)
            temp = JSONArray().apply {
                repeat(4) { put(0.0) }
            }
            temp8.put("bg_color", temp)
            imageTransForms2.put(temp8)

            // 填充数据
            clipInputMap.entries.forEach {
                // A key with no entry in clipRenderMap gets id 0, the same id as the base layer.
                // mutableMapOf keeps insertion order, so the layers follow the order the clips
                // were put in. For example, {"a": 3} with renderIndex 1 yields image_inputs [{id
                // 0, base input}, {id 1, input 3}].
                val render = clipRenderMap[it.key]
                val temp2 = JSONObject()
                temp2.put("id", render?.renderIndex ?: 0)
                temp2.put("input", it.value)
                imageInputs2.put(temp2)

                val temp3 = JSONObject()
                temp3.put("id", render?.renderIndex ?: 0)
                temp3.put("left", 0.0)
                temp3.put("top", 0.0)
                temp3.put("width", 1.0)
                temp3.put("height", 1.0)
                rects2.put(temp3)

                val temp4 = JSONObject()
                temp4.put("id", render?.renderIndex ?: 0)
                temp4.put("mode", scale2)
                scaleModeJson.put(temp4)

                val temp5 = JSONObject()
                temp5.put("id", render?.renderIndex ?: 0)
                temp = JSONArray().apply {
                    put(0.5); put(0.5)
                }
                temp5.put("position", temp)
                temp = JSONArray().apply {
                    put(1.0); put(1.0)
                }
                temp5.put("scale", temp)
                temp5.put("rotation", 0.0)
                temp = JSONArray().apply {
                    repeat(4) { put(0.0) }
                }
                temp5.put("bg_color", temp)
                imageTransForms2.put(temp5)
            }


            // scale_mode and image_transform hold per-layer arrays here, even though scale_mode
            // comes from the single scaleMode field.
            json.apply {
                put("bg_color", bgColor2)
                put("scale_mode", scaleModeJson)
                put("image_transform", imageTransForms2)
                put("rects", rects2)
                put("image_inputs", imageInputs2)
            }
            return json.toString()
        }

        /**
         * Channels are stored as Float and widened to Double when written, so 0.1f appears with
         * float rounding as 0.10000000149011612.
         */
        data class RgbaColor(
            @SerializedName("r") var red: Float,
            @SerializedName("g") var green: Float,
            @SerializedName("b") var blue: Float,
            @SerializedName("a") var alpha: Float
        )
    }

    /**
     * Viewport effect with effectType 19. Its toJson returns rawJson unchanged, so
     * loadTexturesAtOnce and destViewport are persisted fields only and never enter the output.
     */
    open class ViewportBase(
        // 一次性加载纹理，默认为 true
        @SerializedName("load_textures_at_once")
        var loadTexturesAtOnce: Boolean = true
    ) : ImageEffect2() {
        init {
            effectType = 19
        }

        @SerializedName("dest_viewport")
        var destViewport: PointF = PointF(1f, 1f)

        override fun toJson(): String {
            val json = rawJson
            return json
        }
    }

    /**
     * The ViewportBase init sets 19 first, then this init sets 23, which is the value that
     * remains. toJson is inherited, so the output is rawJson and flipType does not appear in it.
     */
    data class Flip(
        /**
         * 翻转类型
         */
        @SerializedName("flip_type")
        var flipType: Int = 0,
    ) : ViewportBase() {
        init {
            effectType = 23
        }
    }

    /**
     * Colour adjustment with eight float parameters: opacity defaults to 1.0 and the rest to 0.
     */
    data class ColorAdjust(
        // 透明度
        @SerializedName("opacity")
        var opacity: Float = 1.0f,

        @SerializedName("exposure")
        var exposure: Float = 0f,

        @SerializedName("hue")
        var hue: Float = 0f,

        @SerializedName("saturation")
        var saturation: Float = 0f,

        @SerializedName("luminance")
        var luminance: Float = 0f,

        @SerializedName("contrast")   // 对比度
        var contrast: Float = 0f,

        @SerializedName("sharpen")
        var sharpen: Float = 0f,

        @SerializedName("cct")   // 色温
        var cct: Float = 0f

    ) : ImageEffect2() {
        init {
            effectType = 22
        }

        // rawJson 非空时优先使用
        override fun toJson(): String {
            var json = rawJson
            if (json.isNullOrEmpty()) {
                // trimMargin strips the indentation and the | on the second line but keeps the
                // line break, so the text spans two lines; the break falls between members, which
                // JSON allows. The defaults give {"opacity":1.0,"exposure":0.0,...,"cct":0.0}.
                json = """{"opacity":$opacity,"exposure":$exposure,"hue":$hue,"saturation":$saturation,"luminance":$luminance,
                    |"contrast":$contrast,"sharpen":$sharpen,"cct":$cct}""".trimMargin()
            }
            return json
        }
    }


    /**
     * Smudge regions over time. Each item has a time span and a list of rects, written as
     * start_time, end_time and rects, with top, bottom, left and right widened to Double.
     */
    data class Smudge(
        @SerializedName("items")
        var items: ArrayList<TimedRectEffect.TimedRects> = arrayListOf()
    ) : ImageEffect2() {

        init {
            effectType = 20
        }

        override fun toJson(): String {

            val allItem = JSONObject()
            try {
                var smudge = JSONArray()
                for (i in 0 until items.size) {

                    val item = JSONObject()
                    var rectArr = JSONArray()
                    val rects = items[i].rects
                    for (j in 0 until rects.size) {

                        var rect = JSONObject()
                        rect.put("top", rects[j].top.toDouble())
                        rect.put("bottom", rects[j].bottom.toDouble())
                        rect.put("left", rects[j].left.toDouble())
                        rect.put("right", rects[j].right.toDouble())
                        rectArr.put(rect)
                    }
                    item.put("start_time", items[i].startTime.toDouble())
                    item.put("end_time", items[i].endTime.toDouble())
                    item.put("rects", rectArr)
                    smudge.put(item)
                }
                // type and items are added only after every item has been built, so a
                // JSONException inside the loop leaves allItem empty and toJson returns {}.
                allItem.put("type", 0)
                allItem.put("items", smudge)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return allItem.toString()
        }

    }

    /**
     * Key-frame transform that passes 1 to Transform, so its transformType is 1, while it shares
     * effectType 16 with VideoTransform. toJson writes every field, plus dest_viewport copied from
     * rawJson.
     */
    data class KeyFrameAnim(
        @SerializedName("bg_fill_mode")
        var bgFillMode: String = "none",
        
        @SerializedName("add_key_frames")
        var addKeyFrames: List<KeyFrame>? = null,
        
        @SerializedName("remove_key_frames")
        var removeKeyFrames: List<Long>? = null,
        
        @SerializedName("base_time")
        var baseTime: Long = 0L,
        
        @SerializedName("clear_key_frames")
        var clearKeyFrames: Boolean = false
    ) : Transform(1) {
        
        init {
            effectType = 16
            // A list left null at construction is replaced with an empty one, so after
            // construction both are non-null. Lists passed to the constructor are kept.
            addKeyFrames = addKeyFrames ?: ArrayList<KeyFrame>()
            removeKeyFrames = removeKeyFrames ?: ArrayList<Long>()
        }

        override fun toJson(): String {
            val result = JSONObject()
            
            // 如果有 rawJson，先解析其中的 dest_viewport
            if (!TextUtils.isEmpty(rawJson)) {
                // dest_viewport is copied from rawJson as whatever value it holds. opt returns
                // null when the key is missing, and put with a null value stores nothing, so the
                // key is then absent. rawJson that cannot be parsed is logged and skipped.
                try {
                    val rawObj = JSONObject(rawJson)
                    val destViewport = rawObj.opt("dest_viewport")
                    result.put("dest_viewport", destViewport)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            
            result.put("bg_fill_mode", bgFillMode)
            result.put("base_time", baseTime)
            result.put("clear_key_frames", clearKeyFrames)
            
            // 处理 removeKeyFrames
            val removeKeyFramesArray = JSONArray()
            // The non-null assertion relies on the init block having replaced null lists.
            // Assigning null to either list afterwards makes toJson throw a NullPointerException.
            for (time in removeKeyFrames!!) {
                removeKeyFramesArray.put(time)
            }
            result.put("remove_key_frames", removeKeyFramesArray)
            
            // 处理 addKeyFrames
            val addKeyFramesArray = JSONArray()
            for (keyFrame in addKeyFrames!!) {
                val keyFrameObj = JSONObject()
                keyFrameObj.put("time", keyFrame.time)
                keyFrameObj.put("rotation", keyFrame.rotation)
                keyFrameObj.put("alpha", keyFrame.alpha)
                
                // scale
                if (keyFrame.scale == null) {
                    // A missing scale is set to (1, 1) on the KeyFrame itself, so toJson changes
                    // the frames it serialises, not just its output.
                    keyFrame.scale = Point2(1.0, 1.0)
                }
                val scaleArray = JSONArray()
                scaleArray.put(keyFrame.scale?.x)
                scaleArray.put(keyFrame.scale?.y)
                keyFrameObj.put("scale", scaleArray)
                
                // position
                if (keyFrame.position == null) {
                    // Likewise, a missing position is written back as the centre (0.5, 0.5) before
                    // being emitted.
                    keyFrame.position = Point2(0.5, 0.5)
                }
                val positionArray = JSONArray()
                positionArray.put(keyFrame.position?.x)
                positionArray.put(keyFrame.position?.y)
                keyFrameObj.put("position", positionArray)
                
                // ease modes
                keyFrameObj.put("position_ease_mode", keyFrame.positionEaseMode)
                keyFrameObj.put("alpha_ease_mode", keyFrame.alphaEaseMode)
                keyFrameObj.put("rotation_ease_mode", keyFrame.rotationEaseMode)
                keyFrameObj.put("scale_ease_mode", keyFrame.scaleEaseMode)
                
                addKeyFramesArray.put(keyFrameObj)
            }
            result.put("add_key_frames", addKeyFramesArray)
            
            return result.toString()
        }
        
    }

    /**
     * Fade animation with effectType 7, holding a duration and a type name.
     */
    data class FadeAnimation(
        @SerializedName("duration")
        var duration: Float = 0f,

        @SerializedName("animation_type")
        var animationType: String = "FadeIn"
    ) : ImageEffect2() {
        init {
            effectType = 7
        }

        override fun toJson(): String {
            // With duration 0.5 and the default type, this gives {"duration":0.5,"type":"FadeIn"}.
            val json = """{"duration":$duration,"type":"$animationType"}""".trimIndent()
            return json
        }

    }

    /**
     * Crop region with an optional output size, effectType 15.
     */
    data class VideoCut(
        @SerializedName("left")
        var left: Float = 0f,

        @SerializedName("right")
        var right: Float = 0f,

        @SerializedName("top")
        var top: Float = 0f,

        @SerializedName("bottom")
        var bottom: Float = 0f,

        @SerializedName("width")
        var width: Float = 1f,

        @SerializedName("height")
        var height: Float = 1f

    ) : ImageEffect2() {
        init {
            effectType = 15
        }

        override fun toJson(): String {
            // dest_size is included only when both width and height are positive. For example,
            // width 0 with height 1 emits src_region alone, while the defaults of 1 and 1 keep it.
            val json = if (width > 0 && height > 0) {
                """{"src_region":{"left":$left,"right":$right,"top":$top,"bottom":$bottom},"dest_size":{"width":$width,"height":$height}}"""
            } else {
                """{"src_region":{"left":$left,"right":$right,"top":$top,"bottom":$bottom}}"""
            }

            return json
        }
    }

    /**
     * Common parent of VideoTransform, which keeps transformType 0, and KeyFrameAnim, which passes
     * 1. toJson is left to each subclass.
     */
    abstract class Transform(
        // 变换类型
        @SerializedName("transform_type")
        var transformType: Int = 0
    ) : ImageEffect2()

    /**
     * Position, size and rotation of an image inside its parent, with effectType 16. extMode picks
     * one of two JSON layouts, and each layout ignores the fields that only the other one uses.
     */
    data class VideoTransform(
        // 图片相对父容器左上角的位置
        @SerializedName("left")
        var left: Float = 0f,

        @SerializedName("top")
        var top: Float = 0f,

        // 图片相对父容器总宽与高的比例
        @SerializedName("width")
        var width: Float = 1f,

        @SerializedName("height")
        var height: Float = 1f,

        // 旋转角度，单位度
        @SerializedName("angle")
        var angle: Int = 0,

        // 内容适配模式
        // 0: 全铺满（拉伸）
        // 1: 完整显示（不裁剪，根据源纹理与目标纹理比例自动适配宽或高的方式进行缩放）
        // 2: 裁剪适配模式（裁剪不必要的区域，其它同 1）
        @SerializedName("ap")
        var ap: Int = 1,

        // 位置和尺寸模式
        // 0: 表示旧的方式
        // 其它: 表示使用 ap + ext 的方式，对应的属性放在 ext 节点下（1 为 Center，其它为 LeftTop）
        @SerializedName("ext_mode")
        var extMode: Int = 0,

        // 扩展变换: 原点坐标，Center 中心点或 LeftTop 左上角顶点
        @SerializedName("position_x")
        var positionX: Float = 0f,

        @SerializedName("position_y")
        var positionY: Float = 0f

    ) : Transform() {
        init {
            effectType = 16
        }

        /**
         * Any non-zero extMode switches to transform_ext, where left and top are unused. Mode 1
         * gives Center and every other value gives LeftTop. The quotes are part of positionMode,
         * so it drops in as a JSON string. For example, extMode 1 with positionX 0.5 gives
         * "position":{"mode":"Center","x":0.5,...}. The raw template's line break falls between
         * members, which JSON allows.
         */
        override fun toJson(): String {
            // extMode 0 emits the older layout, with left and top under position and positionX and
            // positionY unused. The defaults yield
            // {"position":{"left":0.0,"top":0.0},"scale":{"width":1.0,"height":1.0},"rotation":{"angle":0},"ap":1}.
            val json: String = if (extMode == 0) {
                """
            {"position":{"left":$left,"top":$top},"scale":{"width":$width,"height":$height},"rotation":{"angle":$angle},"ap":$ap}
        """.trimIndent()
            } else {
                // 使用扩展模式
                val positionMode = if (extMode == 1)
                    "\"Center\""
                else
                    "\"LeftTop\""

                """
            {"ap":$ap,"transform_ext":{"position":{"mode":$positionMode,
            "x":$positionX,"y":$positionY},"scale":{"width":$width,"height":$height},"rotation":{"angle":$angle}}}
        """.trimIndent()
            }


            return json

        }

    }

    /**
     * Multi-window composition. rects define the windows, image_transform places each frame, and
     * zorders orders them. color serves both as the top-level bg_color and inside every
     * image_transform entry.
     */
    data class Merge(
        // 每个窗口的区域
        @SerializedName("rects")
        var rects: ArrayList<CompositeEffect.RectInfo> = ArrayList(),

        // 帧在每个窗口中的位置变换
        @SerializedName("image_transform")
        var imageTransform: ArrayList<CompositeEffect.ImageTransform> = ArrayList(),

        // 底板边框的颜色
        @SerializedName("color")
        var color: CompositeEffect.ColorInfo = CompositeEffect.ColorInfo(),

        // 在 rects 中的摆放顺序
        @SerializedName("zorders")
        var zorders: ArrayList<CompositeEffect.ZOrder> = ArrayList(),

        // 每个窗口中帧的填充模式
        @SerializedName("scale_mode")
        var scaleMode: Int = 2,

        @SerializedName("image_inputs")
        var imageInputs: ArrayList<CompositeEffect.ImageInput>? = null
    ) : ImageEffect2() {

        // 是否兼容旧的方式
        var useImageInputs: Boolean = false

        init {
            effectType = 18
            if (useImageInputs) {
                imageInputs = arrayListOf()
            }
        }

        /**
         * All arrays are built first and added to allItem only at the end, so a JSONException in
         * any loop leaves the result as {}.
         */
        override fun toJson(): String {
            val allItem = JSONObject()
            try {
                val rectArr = JSONArray()
                val scaleModeArr = JSONArray()
                val imageTransformArr = JSONArray()
                val colorArr = JSONArray()

                // Each rect yields one rect entry and one scale_mode entry, both keyed by rectId.
                // scaleMode maps as in PicInPicRender, so every window gets the same mode.
                for (i in 0 until rects.size) {
                    val rect = JSONObject()
                    rect.put("id", rects[i].rectId)
                    rect.put("left", rects[i].left.toDouble())
                    rect.put("top", rects[i].top.toDouble())
                    rect.put("width", rects[i].width.toDouble())
                    rect.put("height", rects[i].height.toDouble())
                    rectArr.put(rect)

                    val scaleModeObj = JSONObject()
                    val modeString = when (scaleMode) {
                        0 -> "FullFilled"
                        1 -> "KeepRatio"
                        else -> "KeepRatioClipped"
                    }

                    scaleModeObj.put("id", rects[i].rectId)
                    scaleModeObj.put("mode", modeString)
                    scaleModeArr.put(scaleModeObj)
                }

                for (i in 0 until imageTransform.size) {
                    val imageTransformJson = JSONObject()
                    imageTransformJson.put("id", imageTransform[i].imageId)
                    val position = JSONArray()
                    // position and scale are copied element by element whatever their length, with
                    // each value widened to Double.
                    for (j in 0 until imageTransform[i].position.size) {
                        position.put(imageTransform[i].position[j].toDouble())
                    }
                    imageTransformJson.put("position", position)
                    val scale = JSONArray()
                    for (j in 0 until imageTransform[i].scale.size) {
                        scale.put(imageTransform[i].scale[j].toDouble())
                    }
                    imageTransformJson.put("scale", scale)
                    val angle = imageTransform[i].rotation
                    imageTransformJson.put("rotation", angle.toDouble())

                    // Every transform's bg_color repeats the shared color, so all windows get the
                    // same background.
                    val bgColor = JSONArray()
                    bgColor.put(color.red.toDouble())
                    bgColor.put(color.green.toDouble())
                    bgColor.put(color.blue.toDouble())
                    bgColor.put(color.alpha.toDouble())
                    imageTransformJson.put("bg_color", bgColor)
                    imageTransformArr.put(imageTransformJson)
                }

                val zorderArr = JSONArray()
                // Each zorder entry writes imageId as its id, the same field that image_transform
                // entries use for theirs.
                for (i in 0 until zorders.size) {
                    val zorder = JSONObject()
                    zorder.put("id", zorders[i].imageId)
                    zorder.put("zorder", zorders[i].zorder)
                    zorderArr.put(zorder)
                }

                colorArr.put(color.red.toDouble())
                colorArr.put(color.green.toDouble())
                colorArr.put(color.blue.toDouble())
                colorArr.put(color.alpha.toDouble())

                // When useImageInputs is true and imageInputs is null, image_inputs is written
                // as an empty array.
                if (useImageInputs) {
                    // image_inputs is written only when useImageInputs is true, and each entry
                    // maps an imageId to its inputIndex.
                    val imageSourceArr = JSONArray()
                    for (i in 0 until (imageInputs?.size ?: 0)) {
                        val imageSourceJson = JSONObject()
                        imageSourceJson.put("id", imageInputs!![i].imageId)
                        imageSourceJson.put("input", imageInputs!![i].inputIndex)
                        imageSourceArr.put(imageSourceJson)
                    }

                    allItem.put("image_inputs", imageSourceArr)
                }

                allItem.put("bg_color", colorArr)
                allItem.put("scale_mode", scaleModeArr)
                allItem.put("image_transform", imageTransformArr)
                allItem.put("rects", rectArr)
                allItem.put("zorders", zorderArr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }


            return allItem.toString()
        }

    }



}
