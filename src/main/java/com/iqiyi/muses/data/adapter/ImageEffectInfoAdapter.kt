/*
 * Decodes JSON into concrete image-effect objects and encodes them back, as a Gson adapter for
 * BaseEffect. Deserialization reads the numeric "effect_type" code and, for codes 12 and 14, a
 * second "transition_type" or "background_type" code. Each code picks one nested TypeToken
 * subclass, and that subclass's runtime type is then handed back to Gson's context to build the
 * object. Serialization does no work of its own and defers to the context. No state is kept
 * between calls, so one instance can serve any number of documents.
 */
package com.iqiyi.muses.data.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import app.imageeffect.AnimationEffect
import app.imageeffect.BaseEffect
import app.imageeffect.BlurBackground
import app.imageeffect.ColorBackground
import app.imageeffect.CompositeEffect
import app.imageeffect.CropEffect
import app.imageeffect.FlipEffect
import app.imageeffect.ImageBackground
import app.imageeffect.PositionEffect
import app.imageeffect.ResourceEffect
import java.lang.reflect.Type

/**
 * Serves both directions for the BaseEffect type, so one registration with Gson covers reading and
 * writing.
 */
@Deprecated("Useless. Ready to be removed")
class ImageEffectInfoAdapter : JsonSerializer<BaseEffect>, JsonDeserializer<BaseEffect> {

    /**
     * Each subclass exists only so that .type reports its type argument at runtime. Codes with no
     * class of their own carry ResourceEffect, the class a non-object decodes to below.
     */
    class DefaultEffectType : TypeToken<ResourceEffect?>()
    class JitterType : TypeToken<ResourceEffect?>()
    class FourSquaresType : TypeToken<ResourceEffect?>()
    class BadSignalType : TypeToken<ResourceEffect?>()
    class WhirligigType : TypeToken<ResourceEffect?>()
    class MirrorType : TypeToken<ResourceEffect?>()
    class ScaleType : TypeToken<ResourceEffect?>()
    class OldFilmType : TypeToken<ResourceEffect?>()
    /**
     * Code 7 is the only effect code here that decodes to AnimationEffect.
     */
    class AnimationType : TypeToken<AnimationEffect?>()
    class MultiGridType : TypeToken<ResourceEffect?>()
    class ZoomType : TypeToken<ResourceEffect?>()
    class BadTVType : TypeToken<ResourceEffect?>()
    class FlyInType : TypeToken<ResourceEffect?>()
    class BurrType : TypeToken<ResourceEffect?>()
    class Transition20Type : TypeToken<ResourceEffect?>()
    class Transition21Type : TypeToken<ResourceEffect?>()
    class Transition22Type : TypeToken<ResourceEffect?>()
    class Transition23Type : TypeToken<ResourceEffect?>()
    class Transition24Type : TypeToken<ResourceEffect?>()
    class Transition25Type : TypeToken<ResourceEffect?>()
    class DefaultTransitionType : TypeToken<ResourceEffect?>()
    class ColorBackgroundType : TypeToken<ColorBackground?>()
    class ImageBackgroundType : TypeToken<ImageBackground?>()
    class BlurBackgroundType : TypeToken<BlurBackground?>()
    /**
     * The background fallback uses the same class as background code 0, so an unknown background
     * code still yields a ColorBackground.
     */
    class DefaultBackgroundType : TypeToken<ColorBackground?>()
    /**
     * The four tokens from here down map single effect codes (15, 23, 18, 16) to their own
     * classes; the rest above fall back to ResourceEffect.
     */
    class VideoCutType : TypeToken<CropEffect?>()
    class FlipType : TypeToken<FlipEffect?>()
    class MergeType : TypeToken<CompositeEffect?>()
    class VideoTransformType : TypeToken<PositionEffect?>()
    class ExternalType : TypeToken<ResourceEffect?>()

    override fun serialize(src: BaseEffect?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        /**
         * Returns null when no context is given; otherwise the context encodes the object.
         */
        return context?.serialize(src)
    }

    // Picks the concrete effect type from "effect_type" (and the transition/background sub-type).
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): BaseEffect {
        // A null or non-object element never reaches the code lookup.
        return if (json?.isJsonObject == true) {
            val jsonObject = json.asJsonObject
            var type: Type?
            when (jsonObject.get("effect_type").asInt) {
                0 -> {
                    type = JitterType().type
                }
                1 -> {
                    type = FourSquaresType().type
                }
                2 -> {
                    type = BadSignalType().type
                }
                3 -> {
                    type = WhirligigType().type
                }
                4 -> {
                    type = MirrorType().type
                }
                5 -> {
                    type = ScaleType().type
                }
                6 -> {
                    type = OldFilmType().type
                }
                7 -> {
                    type = AnimationType().type
                }
                8 -> {
                    type = MultiGridType().type
                }
                9 -> {
                    type = ZoomType().type
                }
                // Code 11 is listed before 10, which has no effect because each value is compared
                // for equality.
                11 -> {
                    type = BadTVType().type
                }
                10 -> {
                    type = FlyInType().type
                }
                13 -> {
                    type = BurrType().type
                }
                12 -> {
                    // The sub-type is read only for code 12. For example, effect 12 with
                    // transition 22 yields Transition22Type, and transition 30 falls to
                    // DefaultTransitionType.
                    type = when (jsonObject.get("transition_type").asInt) {
                        20 -> {
                            Transition20Type().type
                        }
                        21 -> {
                            Transition21Type().type
                        }
                        22 -> {
                            Transition22Type().type
                        }
                        23 -> {
                            Transition23Type().type
                        }
                        24 -> {
                            Transition24Type().type
                        }
                        25 -> {
                            Transition25Type().type
                        }
                        else -> {
                            DefaultTransitionType().type
                        }
                    }
                }
                14 -> {
                    // For example, effect 14 with background 1 gives ImageBackground, while
                    // background 5 gives the ColorBackground default.
                    type = when (jsonObject.get("background_type").asInt) {
                        0 -> {
                            ColorBackgroundType().type
                        }
                        1 -> {
                            ImageBackgroundType().type
                        }
                        2 -> {
                            BlurBackgroundType().type
                        }
                        else -> {
                            DefaultBackgroundType().type
                        }
                    }
                }
                15 -> {
                    type = VideoCutType().type
                }
                16 -> {
                    type = VideoTransformType().type
                }
                // Flip uses code 23, so code 17 has no case of its own and takes the else branch.
                23 -> {
                    type = FlipType().type
                }
                18 -> {
                    type = MergeType().type
                }
                19 -> {
                    type = ExternalType().type
                }
                else -> {
                    // Any unlisted code, such as 17 or -1, decodes as a ResourceEffect.
                    type = DefaultEffectType().type
                }
            }
            // This return leaves the function directly, and Gson builds an instance of the chosen
            // concrete class from the same object.
            return context.deserialize<Any>(jsonObject, type) as BaseEffect
        } else {
            // A plain ResourceEffect built without reading any JSON is the result for all
            // non-object input.
            ResourceEffect()
        }
    }
}
