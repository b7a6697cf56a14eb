/*
 * Keeps cache, download and version state for native libraries and models as properties delegated
 * to PrefsProvider.getPref. Each property gets a default of either an empty string or false, and
 * reads and writes go through that delegate.
 */
package app.prefs

object LibCacheState {

    var last_check_sum_version by PrefsProvider.getPref("")
    var last_check_sum_version_v2 by PrefsProvider.getPref("")

    /**
     * library init version
     */
    var last_muses_init_version by PrefsProvider.getPref("")
    var lib_basic_so_cached by PrefsProvider.getPref(false)
    var video_ar_face_model_cached by PrefsProvider.getPref(false)
    var lib_ocr_so_cached by PrefsProvider.getPref(false)
    /**
     * The OCR library and the OCR model each pair a Boolean cached flag with a string version
     * property beside it.
     */
    var lib_ocr_so_cached_ver by PrefsProvider.getPref("")
    var lib_ocr_model_cached by PrefsProvider.getPref(false)
    var lib_ocr_model_cached_ver by PrefsProvider.getPref("")



    var basic_lib_machine_running by PrefsProvider.getPref(false)
    var use_arm_64_so by PrefsProvider.getPref(false)

    var high_level_model_cached by PrefsProvider.getPref(false)
    var high_level_model_downloading by PrefsProvider.getPref(false)


    var high_level_model_info by PrefsProvider.getPref("")


    private var lib_ocr_json by PrefsProvider.getPref("")
    var lib_basic_json by PrefsProvider.getPref("")

    var lib_patch_loaded by PrefsProvider.getPref(false)

    var lib_all_file_json by PrefsProvider.getPref("")
    var lib_all_file_cached by PrefsProvider.getPref(false)
}
