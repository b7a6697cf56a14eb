/*
 * Converts between the timeline's segment mediators and the edit engine's clip and effect objects.
 * Each build method takes a mediator that pairs a resource with its Segment, and returns null
 * unless both are present. It then copies the resource fields plus the segment's track range, and
 * stamps the caller's order where it takes one. buildEffect picks a BaseEffect subclass from the
 * concrete ImageEffect2 type, and both buildFilter and buildEffect also filter on a resourceType
 * string. toMediator and toClip work in opposite directions for media clips: toMediator creates a
 * VideoItem and a Segment with fresh random ids, and toClip reads them back, filling in defaults
 * for missing parts.
 */
package app.nle.convert

import android.graphics.PointF
import app.imageeffect.AnimationEffect
import app.imageeffect.BaseEffect
import app.imageeffect.BlurBackground
import app.imageeffect.ColorAdjustEffect
import app.imageeffect.ColorBackground
import app.imageeffect.CompositeBackground
import app.imageeffect.CompositeEffect
import app.imageeffect.CropEffect
import app.imageeffect.FilterEffect
import app.imageeffect.FlipEffect
import app.imageeffect.ImageBackground
import app.imageeffect.ImageEffect
import app.imageeffect.ImageEffect2
import app.imageeffect.KeyFrameEffect
import app.imageeffect.MediaClip
import app.imageeffect.MusicClip
import app.imageeffect.OverlayRect
import app.imageeffect.PathTransitionEffect
import app.imageeffect.PositionEffect
import app.imageeffect.ResourceEffect
import app.imageeffect.TimedRectEffect
import app.imageeffect.TransitionEffect
import app.imageeffect.VideoBackground
import app.media.EditEngineUtil
import model2.Crop
import model2.Point2
import model2.Rect2
import model2.Segment
import model2.TimeRange
import model2.Transform
import model2.VideoItem
import timeline.SegmentMediator
import java.util.UUID

object TimelineConverter {
    // Java callers reach the object as TimelineConverter.instance.
    @JvmField
    val instance: TimelineConverter = this


    /**
     * Returns null when either the audio or its segment is missing. Otherwise the file details
     * come from the audio, and volume, speed, clip id and both the inner (resStart/resEnd) and
     * track ranges come from the segment.
     */
    fun buildAudioClip(order: Int, audioMediator: SegmentMediator.AudioMediator): MusicClip? {
        if (audioMediator.audio != null && audioMediator.segment != null) {
            // The properties are read again after the null check, so !! is needed here; the check
            // above is what makes these reads non-null unless the mediator changes in between.
            val audio = audioMediator.audio!!
            val segment = audioMediator.segment!!
            val musicClip = MusicClip(audio.materialId)
            musicClip.filePath = audio.filePath
            musicClip.displayName = audio.displayName
            musicClip.duration = audio.duration
            musicClip.resId = audio.musicId
            musicClip.volume = segment.volume
            musicClip.speed = segment.speed
            musicClip.clipId = segment.clipId
            musicClip.innerStart = segment.resStart
            musicClip.innerEnd = segment.resEnd
            musicClip.trackStart = segment.trackStart
            musicClip.trackEnd = segment.trackEnd
            musicClip.order = order
            return musicClip
        }
        return null
    }


    /**
     * Builds a FilterEffect from a filter resource and its segment's track range; a missing effect
     * or segment gives null.
     */
    fun buildFilter(effectMediator: SegmentMediator.EffectMediator): FilterEffect? {
        if (effectMediator.effect != null && effectMediator.segment != null) {
            val effect = effectMediator.effect!!
            val segment = effectMediator.segment!!
            // Only the resource types "effect_filter" and "filter" yield a filter; any other type
            // returns null.
            if (effect.resourceType == "effect_filter" || effect.resourceType == "filter") {
                val filterEffect = FilterEffect(effect.effectType)
                filterEffect.filterPath = effect.path
                filterEffect.filterType = effect.effectType
                filterEffect.videoOrder = effect.videoOrder
                filterEffect.filterName = effect.resourceName
                filterEffect.propertyName = effect.propertyName
                filterEffect.filterId = effect.identifyCode
                filterEffect.applyTargetType = effect.applyTargetType
                filterEffect.trackStart = segment.trackStart
                filterEffect.trackEnd = segment.trackEnd
                filterEffect.resId = effect.resId
                // The effect's intensity is converted to Float because FilterEffect stores it that
                // way.
                filterEffect.intensity = effect.intensity.toFloat()
                return filterEffect
            }
        }
        return null
    }

    /**
     * Builds the BaseEffect subclass that matches an image effect, then sets the shared fields
     * from the segment, the effect and the caller's order; a missing effect or segment, or a
     * non-image resource, gives null.
     */
    fun buildEffect(order: Int, effectMediator: SegmentMediator.EffectMediator): BaseEffect? {
        if (effectMediator.effect != null && effectMediator.segment != null) {
            val editInfo = effectMediator.effect!!
            val segment = effectMediator.segment!!

            // Only "image_effect" resources are built here; every other type falls through to
            // null.
            if (editInfo.resourceType == "image_effect") {
                // The first branch whose type matches wins. A subtype matched by no branch becomes
                // an empty ResourceEffect, which still gets the shared fields set below.
                val baseEffect: BaseEffect = when (editInfo) {
                    // 颜色背景
                    is ImageEffect2.BackgroundColor -> ColorBackground().apply {
                        colorR = editInfo.colorR
                        colorG = editInfo.colorG
                        colorB = editInfo.colorB
                        colorA = editInfo.colorA
                        resId = editInfo.resId
                    }

                    // 图片背景
                    is ImageEffect2.BackgroundImage -> ImageBackground().apply {
                        imagePath = editInfo.backgroundPath
                        imageBlur = editInfo.imageBlur
                        imageAlpha = editInfo.imageAlpha
                        resId = editInfo.resId
                    }

                    // 虚化背景
                    is ImageEffect2.BackgroundBlur -> BlurBackground().apply {
                        blurIntensity = editInfo.blurIntensity
                        resId = editInfo.resId
                    }

                    // 视频背景
                    is ImageEffect2.BackgroundVideo -> VideoBackground().apply {
                        videoBlur = editInfo.videoBlur
                        videoAlpha = editInfo.videoAlpha
                        videoRotation = editInfo.videoRotation
                        resId = editInfo.resId
                    }

                    // 组合背景
                    is ImageEffect2.BackgroundMix -> CompositeBackground().apply {
                        // 处理可空的color层
                        editInfo.color?.let { colorData ->
                            colorLayer = ColorBackground().apply {
                                colorR = colorData.colorR
                                colorG = colorData.colorG
                                colorB = colorData.colorB
                                colorA = colorData.colorA
                            }
                        }

                        // 处理可空的image层
                        editInfo.image?.let { imageData ->
                            imageLayer = ImageBackground().apply {
                                imagePath = imageData.backgroundPath
                                imageBlur = imageData.imageBlur
                                imageAlpha = imageData.imageAlpha
                            }
                        }

                        // 处理可空的video层
                        editInfo.video?.let { videoData ->
                            videoLayer = VideoBackground().apply {
                                videoBlur = videoData.videoBlur
                                videoAlpha = videoData.videoAlpha
                                videoRotation = videoData.videoRotation
                            }
                        }
                        // Only the composite gets resId here; the nested color, image and video
                        // layers built above are left without one, and a null source layer leaves
                        // that layer unset.
                        resId = editInfo.resId
                    }

                    // 视频裁剪
                    is ImageEffect2.VideoCut ->
                        CropEffect().apply {
                            cropLeft = editInfo.left
                            cropRight = editInfo.right
                            cropTop = editInfo.top
                            cropBottom = editInfo.bottom
                            cropWidth = editInfo.width
                            cropHeight = editInfo.height
                        }

                    // 变换（位置、大小、角度）
                    is ImageEffect2.VideoTransform ->
                        PositionEffect().apply {
                            positionLeft = editInfo.left
                            positionTop = editInfo.top
                            width = editInfo.width
                            height = editInfo.height
                            angle = editInfo.angle
                            anchorPreset = editInfo.ap
                            extMode = editInfo.extMode
                            positionX = editInfo.positionX
                            positionY = editInfo.positionY
                        }

                    // 动画
                    is ImageEffect2.FadeAnimation ->
                        AnimationEffect().apply {
                            duration = editInfo.duration
                            animationType = editInfo.animationType
                        }

                    // 合并效果
                    is ImageEffect2.Merge ->
                        CompositeEffect().apply {
                            rects.addAll(editInfo.rects)  // 列表拷贝
                            imageTransforms.addAll(editInfo.imageTransform)  // 列表拷贝
                            colorInfo = CompositeEffect.ColorInfo(editInfo.color)
                            zorders.addAll(editInfo.zorders)  // 列表拷贝
                            scaleMode = editInfo.scaleMode
                            // 处理可空的imageInputs列表
                            editInfo.imageInputs?.let { imageInputs = ArrayList(it) }  // 空安全拷贝
                        }

                    // 翻转
                    is ImageEffect2.Flip ->
                        FlipEffect().apply {
                            flipType = editInfo.flipType
                            propertyName = editInfo.propertyName
                            resourcePath = editInfo.path
                            loadTexturesAtOnce = editInfo.loadTexturesAtOnce
                            this.destViewport = PointF(editInfo.destViewport.x, editInfo.destViewport.y)  // 点对象拷贝
                        }

                    // 资源效果
                    is ImageEffect2.ViewportBase ->
                        ResourceEffect().apply {
                            this.propertyName = editInfo.propertyName
                            resourcePath = editInfo.path
                            loadTexturesAtOnce = editInfo.loadTexturesAtOnce
                            this.destViewport = PointF(editInfo.destViewport.x, editInfo.destViewport.y)
                        }

                    // 涂抹效果（列表拷贝）
                    is ImageEffect2.Smudge ->
                        TimedRectEffect().apply {
                            items = ArrayList(editInfo.items)  // 列表拷贝
                        }

                    // 颜色调整
                    is ImageEffect2.ColorAdjust ->
                        ColorAdjustEffect().apply {
                            this.propertyName = editInfo.propertyName
                            opacity = editInfo.opacity
                            exposure = editInfo.exposure
                            hue = editInfo.hue
                            saturation = editInfo.saturation
                            luminance = editInfo.luminance
                            contrast = editInfo.contrast
                            sharpen = editInfo.sharpen
                            colorTemperature = editInfo.cct
                        }

                    // 遮罩
                    is ImageEffect2.Mask ->
                        ImageEffect().apply {
                            mediaType = editInfo.maskType
                            blendMode = editInfo.maskMode
                            offsetX = editInfo.maskRotation
                            offsetY = editInfo.maskRadius
                            scale = editInfo.maskRoundedRatio
                            maskPath = editInfo.maskImagePath
                            animationOut = editInfo.maskScale
                            opacity = editInfo.maskFeatherWidth
                            animationIn = editInfo.maskPosition
                            animationLoop = editInfo.maskRadiusXY
                            style = editInfo.animation
                            fontPath = editInfo.customPropertyJson
                        }

                    // 关键帧动画
                    is ImageEffect2.KeyFrameAnim ->
                        KeyFrameEffect().apply {
                            bgFillMode = editInfo.bgFillMode
                            addKeyFrames = EditEngineUtil.mapList(editInfo.addKeyFrames, ItemUnwrapper)  // 逐个拷贝关键帧
                            removeKeyFrames = EditEngineUtil.copyList(editInfo.removeKeyFrames)
                            baseTime = editInfo.baseTime
                            clearKeyFrames = editInfo.clearKeyFrames
                        }

                    // 默认情况：空的资源效果
                    else -> ResourceEffect()
                }

                // 设置基类属性
                baseEffect.apply {
                    this.resourceType = segment.resourceType
                    this.id = segment.resourceId
                    this.trackStart = segment.trackStart
                    this.trackEnd = segment.trackEnd
                    this.effectType = editInfo.effectType
                    this.videoOrder = editInfo.videoOrder
                    this.applyTargetType = editInfo.applyTargetType
                    this.videoMaterialId = segment.videoMaterialId
                    this.identifyCode = editInfo.identifyCode
                    this.resId = editInfo.resId
                    // The order passed by the caller is stored unchanged; this method does not
                    // check it for duplicates or range.
                    this.order = order
                }

                return baseEffect
            }
        }

        return null
    }


    /**
     * Always builds a PathTransitionEffect constructed with 1 and type 12, whatever the transition
     * item holds. Only the path, duration, overlap flag, track range and resId come from the
     * mediator, and a missing transition or segment gives null.
     */
    fun buildTransition(transitionMediator: SegmentMediator.TransitionMediator): TransitionEffect? {
        if (transitionMediator.transition != null && transitionMediator.segment != null) {
            val transitionItem = transitionMediator.transition!!
            val segment = transitionMediator.segment!!
            val transition = PathTransitionEffect(1)
            transition.type = 12
            transition.transitionPath = transitionItem.transitionPath
            transition.duration = transitionItem.duration
            transition.isOverlap = transitionItem.isOverlap
            transition.trackStart = segment.trackStart
            transition.trackEnd = segment.trackEnd
            transition.resId = transitionItem.resId
            return transition
        }
        return null
    }




    /**
     * Builds a new VideoItem and Segment for a clip. Each call generates new random ids, so
     * converting the same clip twice gives two mediators that share no ids. The video is marked
     * local-only and non-temporary, and its crop is reset to a fresh Crop.
     */
    fun toMediator(clip: MediaClip): SegmentMediator.VideoMediator {
        val video = VideoItem()
        // mediaType 0 gets the "video_" id prefix and anything else gets "image_". The stored
        // value is then inverted (0 becomes 1, others become 0); toClip inverts it back, so 0 and
        // 1 round-trip, while any other value returns as 1.
        video.id = if (clip.mediaType == 0) {
            "video_" + UUID.randomUUID().toString()
        } else "image_" + UUID.randomUUID().toString()
        video.filePath = clip.filePath
        video.origDuration = clip.origDuration
        video.isLocalOnly = true
        video.mediaType = if (clip.mediaType == 0) {
            1
        } else {
            0
        }
        video.imageExtType = clip.imageExtType
        video.fps = clip.fps
        video.isLoop = clip.isLoop
        video.isTemporary = false
        video.crop = Crop()
        video.fileLength = clip.fileLength
        video.hasBgm = clip.hasBgm
        video.bitDepth = clip.bitDepth

        val segment = Segment()
        segment.id = "segment_" + UUID.randomUUID().toString()

        // Speed is source length over track length. For example, innerStart 0, innerEnd 4000,
        // trackStart 1000 and trackEnd 3000 give 4000/2000 = 2.0. An empty or reversed track range
        // gives 1.0 instead of dividing by zero or going negative.
        segment.speed = if (clip.trackEnd <= clip.trackStart) {
            1.0f
        } else (clip.innerEnd - clip.innerStart) / (clip.trackEnd - clip.trackStart).toFloat()
        // Volume and pan are fixed at 50 and mute is off; the clip's own values for these are not
        // read.
        segment.volume = 50
        segment.pan = 50
        segment.isMuted = false
        segment.videoId = video.id

        // This range holds the clip's source span: it starts at innerStart and lasts innerEnd
        // minus innerStart, so 500..2500 gives a duration of 2000.
        val track = TimeRange()
        track.start = clip.innerStart
        track.duration = clip.innerEnd - track.start
        segment.sourceRange = track

        // This range is the timeline placement starting at trackStart. If trackEnd lies before
        // trackStart, it falls back to the source duration: trackStart 3000, trackEnd 1000 and a
        // source span of 2000 give duration 2000. An equal trackEnd gives duration 0.
        val resource = TimeRange()
        segment.timeRange = resource
        resource.start = clip.trackStart
        if (clip.trackEnd < resource.start) {
            resource.duration = track.duration
        } else {
            resource.duration = clip.trackEnd - resource.start
        }

        val transform = Transform()
        segment.transform = transform
        // The overlay rect is stored twice. Its x and y become transform.position and its width
        // and height become transform.scale, and toClip reads exactly these back into overlayRect.
        transform.position = Point2(
            clip.overlayRect.x.toDouble(),
            clip.overlayRect.y.toDouble()
        )
        transform.rotation = 0.0
        transform.scale = Point2(
            clip.overlayRect.width.toDouble(),
            clip.overlayRect.height.toDouble()
        )

        val rect = Rect2()
        rect.x = clip.overlayRect.x
        rect.y = clip.overlayRect.y
        rect.width = clip.overlayRect.width
        rect.height = clip.overlayRect.height
        segment.overlayRect = rect
        segment.isOverlayOrder = true
        // The segment's resource is the video made above (videoId); a clip carries no resource id.
        segment.resourceType = clip.resourceType
        segment.isCurve = clip.isCurve
        segment.curveSpeed = clip.curveSpeed

        return SegmentMediator.VideoMediator(video, segment)
    }

    /**
     * Builds a MediaClip from a mediator and tolerates a null video or segment by using defaults:
     * 0 for lengths, types and times, 30 fps, bit depth 8, no loop and no curve.
     */
    fun toClip(order: Int, mediator: SegmentMediator.VideoMediator): MediaClip {
        val video: VideoItem? = mediator.video
        val clip = MediaClip.MediaClipBuilder(video?.filePath).build()
        clip.origDuration = video?.origDuration ?: 0
        // A missing video, or any video mediaType other than 1, yields clip mediaType 1; only 1
        // maps to 0.
        clip.mediaType = if (video?.mediaType == 1) {
            0
        } else {
            1
        }
        clip.imageExtType = video?.imageExtType ?: 0
        clip.fps = video?.fps ?: 30
        clip.isLoop = video?.isLoop ?: false
        clip.fileLength = video?.fileLength ?: 0
        clip.bitDepth = video?.bitDepth ?: 8

        val segment: Segment? = mediator.segment
        clip.resourceType = segment?.resourceType ?: 0
        clip.innerStart = segment?.resStart ?: 0
        clip.innerEnd = segment?.resEnd ?: 0
        clip.trackStart = segment?.trackStart ?: 0
        clip.trackEnd = segment?.trackEnd ?: 0
        clip.isCurve = segment?.isCurve ?: false
        // curveSpeed is copied as-is and is null when the segment is missing.
        clip.curveSpeed = segment?.curveSpeed
        clip.order = order

        // Without a segment transform, overlayRect keeps whatever the builder set. A missing
        // position or scale is written back onto the segment's Transform as (0,0) or (1,1), so
        // this call changes the mediator, and the !! reads below then see non-null values.
        segment?.transform?.let {
            if (it.position == null) {
                it.position = Point2(0.0, 0.0)
            }
            if (it.scale == null) {
                it.scale = Point2(1.0, 1.0)
            }

            val x = it.position!!.x.toFloat()
            val y = it.position!!.y.toFloat()
            val width = it.scale!!.x.toFloat()
            val height = it.scale!!.y.toFloat()
            // Position becomes x and y, and scale becomes width and height, which mirrors
            // toMediator; a defaulted scale of (1,1) gives a 1 by 1 rect.
            clip.overlayRect = OverlayRect(x, y, width, height)
        }

        return clip
    }
}
