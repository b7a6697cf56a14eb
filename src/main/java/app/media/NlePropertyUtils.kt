/*
 * Builds JSON property strings for video resources and segment effects. getResourceJson wraps a
 * video path with playback settings, and getEffectProperties enriches an effect's own JSON with
 * input tracks depending on its kind. JSON errors are logged through Logger2 rather than thrown.
 */
package app.media

import app.log3.Logger2

import app.imageeffect.ImageEffect2
import app.media.util2.toTransitionId
import model2.VideoItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timeline.SegmentMediator

object NlePropertyUtils {
    @JvmStatic
    fun getResourceJson(video: VideoItem): String {
        val path = video.path
        if (video.extType == 0) {
            // For extType 0 the bare path is returned, not JSON.
            return path
        } else {
            val jobj = JSONObject()
            try {
                // get material resource path
                jobj.put("resource_path", path)

                // add playing param
            if (video.extType == 1) {
                    // extType 1 gets play_mode 3 and no fps; every other non-zero extType gets
                    // play_mode 0 or 1 from loop, plus fps.
                    jobj.put("play_mode", 3)
                } else {
                    // looping player
                    if (video.loop) {
                        jobj.put("play_mode", 0)
                    } else {
                        // non-looping player
                        jobj.put("play_mode", 1)
                    }

                    jobj.put("fps", video.fps)
                }
            } catch (e: JSONException) {
                val msg = e.message
                // On a JSON error the partly filled object is still returned after logging.
                Logger2.b("EditorNlePropertyUtils", "generateImageMaterialJson error, extType: ${video.extType} message: $msg")
            }

            return jobj.toString()
        }
    }

    @JvmStatic
    fun getEffectProperties(effectMediator: SegmentMediator.EffectMediator): String {
            // The effect's own JSON is the base; effect kinds other than 19 and 14 get it back
            // unchanged.
            val json = (effectMediator.effect as ImageEffect2).toJson()

            if (effectMediator.effect!!.kind == 19) {
                try {
                    // An empty string starts a fresh object, while malformed JSON throws and
                    // returns the unchanged original.
                    val jobj = if (json.isEmpty()) JSONObject() else JSONObject(json)
                    val imageEffect = effectMediator.effect as? ImageEffect2.ViewportBase
                    // The key is only added when absent, so a value already present in the
                    // effect's JSON wins.
                    if (!jobj.has("load_textures_at_once") && imageEffect !== null) {
                        if (!imageEffect.loadTexturesAtOnce) {
                            // ==true 时不设置，空表示 true
                            jobj.put("load_textures_at_once", false)
                        }
                    }

                    // set input track
                    val inputs = effectMediator.segment!!.inputs
                    // A single input track adds just the "inputs" array. Several tracks also set
                    // inputs_mode and inputs_top to 1, so [a, b] gives
                    // {"inputs":[a,b],"inputs_mode":1,"inputs_top":1}. A null or empty input list
                    // leaves "inputs" unset.
                    if (inputs != null && inputs.isNotEmpty()) {
                        val inputTracks = JSONArray()
                        if (inputs.size == 1) {
                            inputTracks.put(inputs[0])
                            jobj.put("inputs", inputTracks)
                        } else {
                            for (trackId in inputs) {
                                inputTracks.put(trackId)
                            }
                            jobj.put("inputs", inputTracks)
                            jobj.put("inputs_mode", 1)
                            jobj.put("inputs_top", 1)
                        }
                    }

                    return jobj.toString()
                } catch (e: JSONException) {
                    Logger2.b("EditorNlePropertyUtils", "getEffectProperties error: ${e.message}")
                    return json
                }
            } else if (effectMediator.effect!!.kind == 14) {
                try {
                    val jobj = if (json.isEmpty()) JSONObject() else JSONObject(json)

                    // 为转场绑定默认输入轨道
                    val inputTracks = JSONArray()
                    inputTracks.put(249999.toTransitionId())
                    inputTracks.put(459997.toTransitionId())
                    // This replaces any "inputs" already in the effect's JSON.
                    jobj.put("inputs", inputTracks)
                    return jobj.toString()
                } catch (e: JSONException) {
                    Logger2.b("EditorNlePropertyUtils", "getEffectProperties error: ${e.message}")
                    return json
                }
            }

        return json
        }
}
