/*
 * Connects the app to the native PumaPlayer and the Cupid library. initPlayer loads native
 * libraries, sets up Cupid, builds MctoPlayerParams from a PlayerConfig and initializes
 * PumaPlayer, and it reports success only when both steps succeed. initP2PModule starts the P2P
 * module separately, while buildMovieParams and convertError map between the app's models and the
 * native types. No state is kept between calls.
 */
package app.player3

import android.content.Context
import app.player.model.PlayerError
import com.norvabex.cupid.Cupid
import com.norvabex.cupid.model.CupidInitParam
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage
import com.norvabex.player.mctoplayer.MctoPlayerError
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams
import com.norvabex.player.mctoplayer.MctoPlayerVideostream
import com.norvabex.player.mctoplayer.PumaPlayer
import org.json.JSONException
import org.json.JSONStringer
import java.io.File

/**
 * PumaPlayerHelper
 */
object PumaPlayerHelper {

    /**
     * Maps the app-level PlayerConfig, not this package's, into movie params. sourceName becomes
     * vid and playAddrOrUrl becomes filename, charge and cupid vvid are fixed at false and 0, and
     * a new setting with bitstream 500 and a default audio track language is attached.
     */
    fun buildMovieParams(config: app.player.model.PlayerConfig): MctoPlayerMovieParams {
        val builder = MovieParamsBuilder()
        val setting = MctoPlayerMovieSetting().apply {
            bitstream = MctoPlayerVideostream().apply {
                bitstream = 500
            }
            audiotrack_lang = MctoPlayerAudioTrackLanguage()
        }
        return builder.withType(config.type)
            .withTvid(config.tvid)
            .withVid(config.sourceName)
            .withCharge(false)
            .withFilename(config.playAddrOrUrl)
            .withExtendInfo(config.extendInfo)
            .withStartTime(config.startTime)
            .withSetting(setting)
            .withCupidVvid(0)
            .build()
    }

    /**
     * Returns false for a null context or when the native call throws UnsatisfiedLinkError;
     * otherwise it returns what InitializeMctoP2PModule reports. Other throwables propagate.
     */
    fun initP2PModule(context: Context?): Boolean {
        var ret = false
        if (context != null) {
            val params = MctoPlayerP2PParams().apply {
                max_cache_size = 0
                type = 3
                platform = 6
                platform_code = "<P2P_PLATFORM_CODE>"
            }
            try {
                ret = PumaPlayer.InitializeMctoP2PModule(params, context)
            } catch (e: UnsatisfiedLinkError) {
            }
        }
        return ret
    }

    /**
     * A null context returns false without loading anything, and a null config falls back to
     * PlayerConfig(context). For example, if Cupid is created so cupidRet is 0 but
     * InitializeMctoPlayer throws UnsatisfiedLinkError, ret stays -1 and the result is false.
     */
    fun initPlayer(context: Context?, config: PlayerConfig?): Boolean {
        var ret = -1
        var cupidRet: Int = -1
        if (context != null) {
            val playerConfig = config ?: PlayerConfig(context)
            val path = context.applicationInfo.nativeLibraryDir + File.separator
            var soCopyPath: String? = null
            try {
                // Libraries load by absolute path from nativeLibraryDir in this order. A failed
                // load throws UnsatisfiedLinkError, which is an Error, so the Exception catch
                // below does not take it and it leaves initPlayer.
                System.load("${path}libc++_shared.so")
                System.load("${path}libmctocurl.so")
                System.load("${path}libqtpclient.so")
                System.load("${path}libcupid.so")
                Cupid.initialise(context)
                val cupidInitParam = CupidInitParam(
                    2,
                    7,
                    "CupidUserId",
                    "UaaUserId",
                    "",
                    "3.0",
                    900,
                    800,
                    300,
                    "6.0",
                    "MobileKey",
                    "userAgent",
                    "",
                    ""
                )
                Cupid.createCupid(cupidInitParam)
                cupidRet = 0
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                cupidRet = -1
            }

            // PUMA共用底库通过mctoplayer.h里MctoPlayerParams.module_path_json字段传递so的路径
            val paramsBuilder = MctoPlayerParamsBuilder()
            val jsonStringer = JSONStringer()
            // Builds a JSON object that maps each library file name to its full path, such as
            // "libmctocurl.so" to nativeLibraryDir + "/libmctocurl.so". On JSONException the
            // module path stays unset and init still goes on.
            try {
                soCopyPath = jsonStringer.`object`()
                    .key("libmctocurl.so").value("${path}libmctocurl.so")
                    .key("libmctoffmpeg.so").value("${path}libmctoffmpeg.so")
                    .key("libmcto_media_player.so").value("${path}libmcto_media_player.so")
                    .key("liblivenet6.so").value("${path}liblivenet6.so")
                .endObject().toString()
                paramsBuilder.withModulePathJson(soCopyPath)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // logPath and configRoot are empty strings when the config was made without mounted
            // storage.
            val mctoPlayerParams = paramsBuilder
                .withPrintInConsole(playerConfig.printInConsole)
                .withPlatform(6)
                .withPlatformCode("<PLATFORM_CODE>")
                .withDeviceId(playerConfig.deviceId)
                .withP1Id(233)
                .withP2Id(1016)
                .withMaxMemorySize(4 * 1024 * 1024) // 缓冲最大值，单位：byte
                .withExtendInfo("{}")
                .withLogPathFile(playerConfig.logPath)
                .withConfigRootDirectory(playerConfig.configRoot)
                .withBusinessUser("demo_android_player")
                .build()
            try {
                ret = PumaPlayer.InitializeMctoPlayer(mctoPlayerParams, context)
            } catch (error: UnsatisfiedLinkError) {
            }
        }
        return ret == 0 && cupidRet == 0
    }

    /**
     * Copies the four fields into the app's PlayerError; a null input gives null.
     */
    fun convertError(error: MctoPlayerError?) : PlayerError? {
        if (error != null) {
            return PlayerError(
                error.business,
                error.type,
                error.details,
                error.extend_info
            )
        } else {
            return null
        }
    }
}
