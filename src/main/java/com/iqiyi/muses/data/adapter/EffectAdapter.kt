/*
 * Converts effect JSON to EffectItem objects and back for Gson. Deserialization reads the string
 * "type" and the integer "effect_type", plus "background_type" or "transform_type" for some effect
 * types, to pick a TypeToken subclass. It then passes the same JSON object back to the context to
 * decode as that concrete ImageEffect2 class. Serialization writes strict subclasses through
 * SegmentMediator.gson and builds plain EffectItem objects by hand. The adapter holds no state, so
 * one instance can serve every call.
 */
package com.iqiyi.muses.data.adapter

import app.imageeffect.ImageEffect2
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import model2.EffectItem
import timeline.SegmentMediator
import java.lang.reflect.Type

class EffectAdapter : JsonDeserializer<EffectItem>, JsonSerializer<EffectItem> {

    /**
     * 图片特效解析配置
     */

    class ImageEffectDefaultType : TypeToken<ImageEffect2.ViewportBase>()
    /**
     * Each empty TypeToken subclass captures its type argument, and its .type gives the
     * java.lang.reflect.Type for Gson. Several tokens resolve to the same class, such as
     * ViewportBase for effect types 19, 21 and unmatched values.
     */
    class ImageEffect7Type : TypeToken<ImageEffect2.FadeAnimation>()
    class ImageEffect18Type : TypeToken<ImageEffect2.Merge>()
    class ImageEffect15Type : TypeToken<ImageEffect2.VideoCut>()

    class TransformEffectType : TypeToken<ImageEffect2.VideoTransform>()
    class TransformOneEffectType : TypeToken<ImageEffect2.KeyFrameAnim>()
    class TransformFallbackEffectType : TypeToken<ImageEffect2.VideoTransform>()

    class ImageBackground0EffectType : TypeToken<ImageEffect2.BackgroundColor>()
    class ImageBackground1EffectType : TypeToken<ImageEffect2.BackgroundImage>()
    class ImageBackground2EffectType : TypeToken<ImageEffect2.BackgroundBlur>()
    class ImageBackground3EffectType : TypeToken<ImageEffect2.BackgroundVideo>()
    class ImageBackground4EffectType : TypeToken<ImageEffect2.BackgroundMix>()
    class ImageBackgroundDefaultEffectType : TypeToken<ImageEffect2.BackgroundColor>()

    class ImageEffect19Type : TypeToken<ImageEffect2.ViewportBase>()
    class ImageEffect20Type : TypeToken<ImageEffect2.Smudge>()
    class ImageEffect21Type : TypeToken<ImageEffect2.ViewportBase>()
    class ImageEffect22Type : TypeToken<ImageEffect2.ColorAdjust>()
    class ImageEffect23Type : TypeToken<ImageEffect2.Flip>()
    class ImageEffect24Type : TypeToken<ImageEffect2.PicInPicRender>()
    class ImageEffect25Type : TypeToken<ImageEffect2.Mask>()
    class ImageEffectOtherType : TypeToken<ImageEffect2.ViewportBase>()

    /**
     * 声音特效解析配置
     * Audio effects have no class of their own and decode as ViewportBase, as unknown types do.
     */
    class AudioEffectDefaultType : TypeToken<ImageEffect2.ViewportBase>()
    class AudioEffectZeroType : TypeToken<ImageEffect2.ViewportBase>()
    class AudioEffectNonZeroType : TypeToken<ImageEffect2.ViewportBase>()


    class UnknownEffectType : TypeToken<ImageEffect2.ViewportBase>()


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext
    ): EffectItem {
        // Null or non-object input, such as a JSON array or a bare number, yields a default
        // EffectItem instead of throwing.
        if (json == null || !json.isJsonObject) {
            return EffectItem()
        }

        val jsonObject = json.asJsonObject
        val item = when {
            // The match is exact and case-sensitive, so an object without "type", or with any
            // other string, goes to the unknown branch.
            jsonObject.has("type") && jsonObject["type"].asString == "image_effect" -> {
                // 图片特效
                if (!jsonObject.has("effect_type")) {
                    ImageEffectDefaultType().type
                } else {
                    // Example: {"type":"image_effect","effect_type":14,"background_type":2}
                    // follows this branch and then the background lookup, and decodes as
                    // BackgroundBlur.
                    when (jsonObject["effect_type"].asInt) {
                        7 -> ImageEffect7Type().type
                        // Only values 0 to 4 select distinct background classes. Any other value
                        // falls back to BackgroundColor, the same class as 0.
                        14 -> when (jsonObject["background_type"].asInt) {
                            0 -> ImageBackground0EffectType().type
                            1 -> ImageBackground1EffectType().type
                            2 -> ImageBackground2EffectType().type
                            3 -> ImageBackground3EffectType().type
                            4 -> ImageBackground4EffectType().type
                            else -> ImageBackgroundDefaultEffectType().type
                        }
                        15 -> {
                            ImageEffect15Type().type
                        }
                        16 -> {
                            // If reading "transform_type" throws, for example because it is
                            // missing or not numeric, the catch picks VideoTransform. Example: 1
                            // gives KeyFrameAnim, 3 gives VideoTransform, and absent gives
                            // VideoTransform through the catch.
                            try {
                                when (jsonObject["transform_type"].asInt) {
                                    1 -> TransformOneEffectType().type
                                    else -> TransformEffectType().type
                                }
                            }catch (e : Throwable) {
                                TransformFallbackEffectType().type
                            }
                        }
                        18 -> {
                            ImageEffect18Type().type
                        }
                        19 -> ImageEffect19Type().type
                        20 -> ImageEffect20Type().type
                        21 -> ImageEffect21Type().type
                        22 -> ImageEffect22Type().type
                        23 -> ImageEffect23Type().type
                        24 -> ImageEffect24Type().type
                        25 -> ImageEffect25Type().type
                        else -> {
                            ImageEffectOtherType().type
                        }
                    }
                }
            }
            jsonObject.has("type") && jsonObject["type"].asString == "audio_effect" -> {
                // 声音特效
                if (!jsonObject.has("effect_type")) {
                    AudioEffectDefaultType().type
                } else {
                    // "effect_type" is still read as an int here, although both branches resolve
                    // to ViewportBase.
                    when (jsonObject["effect_type"].asInt) {
                        0 -> {
                            AudioEffectZeroType().type
                        }
                        else -> {
                            AudioEffectNonZeroType().type
                        }
                    }
                }
            }
            else -> {
                // Objects with no "type" key reach this branch and decode as the base viewport
                // class.
                UnknownEffectType().type
            }
        }
        // The context decodes the whole object as the chosen concrete type, and the result is
        // returned typed as EffectItem.
        return context.deserialize(jsonObject, item)
    }

    override fun serialize(
        src: EffectItem?,
        typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement {
        if (src != null && typeOfSrc != null) {
            // An instance of a strict subclass of EffectItem goes through SegmentMediator.gson so its own
            // fields are written. An exact EffectItem is written field by field below, with
            // snake_case keys.
            return if (EffectItem::class.java.isAssignableFrom(src::class.java)
                && !src::class.java.isAssignableFrom(EffectItem::class.java)
            ) {
                // Trace of the check: when src is exactly EffectItem, both isAssignableFrom calls
                // return true, the negation makes the condition false, and the manual branch runs.
                // When src is a strict subclass, the second call returns false and this line runs.
                SegmentMediator.gson.toJsonTree(src)
            } else {
                // The manual keys include "type" and "effect_type", which deserialize uses to pick
                // a class. "background_type" and "transform_type" are not written.
                JsonObject().apply {
                    addProperty("id", src.id)
                    addProperty("type", src.type)
                    addProperty("effect_id", src.effectId)
                    addProperty("effect_type", src.effectType)
                    addProperty("change_type", src.changeType)
                    addProperty("value", src.value)
                    addProperty("path", src.path)
                    addProperty("name", src.name)
                    addProperty("property", src.property)
                    addProperty("outer_id", src.outerId)
                    addProperty("apply_target_type", src.applyTargetType)
                    addProperty("muses_res_id", src.musesResId)
                }
            }
        } else {
            // A null src, or a call without a declared type, is left to the context. For a null
            // src, Gson's context returns JsonNull.
            return context.serialize(src)
        }
    }

}
