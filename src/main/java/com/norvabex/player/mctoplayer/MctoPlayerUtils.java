/*
 * Probes the device's decoders, audio effects and display through Android media APIs to report
 * codec and HDR capabilities. Five yes/no checks scan MediaCodecList at most once per process and
 * cache the answer in a static tri-state int, so later calls return without rescanning. Four of
 * them look at AVC or HEVC decoders, and one at E-AC-3 audio; the 1080P and 4k checks differ only
 * in the AVC level threshold. GetMediacodecList builds a readable string per decoder type and, for
 * HEVC types, appends a line of display HDR data using HDRCapabilityToString. Decoders whose names
 * contain "OMX.google" are skipped by every video check, while the Dolby checks do not filter on
 * name.
 */
package com.norvabex.player.mctoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.view.Display;

import java.util.Vector;

public class MctoPlayerUtils {
    /**
     * Tri-state caches for the Is...Supported checks: -1 means not yet probed, 0 means probed and
     * not found, and 1 means found. Each check writes 0 before scanning, so a scan that throws
     * still counts as done and is not retried.
     */
    private static int  mc_supported  = -1;
    private static int  mc_1080p_supported  = -1;
    private static int  mc_4k_supported  = -1;
    private static int  mc_hevc_supported = -1;
    private static int  ddp_supported  = -1;

    /**
    * description：Android native api，obtain decoder list
    * param：context
    * return：decoder list，each entry: name[type levels:<Profile:.. Level:..>], plus HDR display info for HEVC decoders
    */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Vector<String> GetMediacodecList(Context context) {
        // Entries are appended in MediaCodecList order. If any call throws, the catch ends the
        // scan, and the entries built so far are still returned.
        Vector<String> outVector = new Vector<String>();
        try {
            int _mediacodecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < _mediacodecCount; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String[] types = codecInfo.getSupportedTypes();
                if (!codecInfo.isEncoder()) {
                    // Decoders whose name contains "OMX.google" are left out entirely, including
                    // their HDR line; encoders are already skipped by the check above.
                    if (codecInfo.getName().contains("OMX.google")) {
                        continue;
                    }
                    for (String type : types) {
                        String mediacodecResult = codecInfo.getName() + "[" + type + " levels:";
                        MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                        MediaCodecInfo.CodecProfileLevel[] levels = codecCapabilities.profileLevels;
                        for (MediaCodecInfo.CodecProfileLevel lev : levels) {
                            // Profile and level are written in hex. For example, a decoder named
                            // dec.a with one entry of profile 1 and level 512 yields
                            // "dec.a[video/avc levels:<Profile:1 Level:200>]".
                            mediacodecResult += "<Profile:" + Integer.toHexString(lev.profile) + " Level:" + Integer.toHexString(lev.level) + ">";
                        }
                        mediacodecResult += "]";
                        outVector.add(mediacodecResult);

                        /* get HDR capabilities of the current display */
                        if (type.equalsIgnoreCase("video/hevc")) {
                            // Display.getHdrCapabilities needs API 24, while the method is only
                            // marked for API 17, so older devices get the codec line without an
                            // HDR line.
                            int sdk_version = android.os.Build.VERSION.SDK_INT;
                            DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                            if (sdk_version >= 24) {
                                Display mDisplay = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
                                Display.HdrCapabilities mHdrCapabilities = mDisplay.getHdrCapabilities();
                                int[] mHdrTypes = mHdrCapabilities.getSupportedHdrTypes();
                                String hdrCapbiltiesResult = "hdrdisplay:[";
                                // Luminance values are floats, so a display could give
                                // "hdrdisplay:[maxavg:500.0, max:1000.0, min:0.05,
                                // hdrtypes:HDR_TYPE_HDR10,HDR_TYPE_HLG,]", with a comma after
                                // every type. One such line is added per HEVC decoder type, so two
                                // HEVC decoders produce two HDR lines.
                                hdrCapbiltiesResult += "maxavg:" + String.valueOf(mHdrCapabilities.getDesiredMaxAverageLuminance());
                                hdrCapbiltiesResult += ", max:" + String.valueOf(mHdrCapabilities.getDesiredMaxLuminance());
                                hdrCapbiltiesResult += ", min:" + String.valueOf(mHdrCapabilities.getDesiredMinLuminance());
                                hdrCapbiltiesResult += ", hdrtypes:";
                                for (int j = 0; j < mHdrTypes.length; j++) {
                                    hdrCapbiltiesResult += HDRCapabilityToString(mHdrTypes[j]);
                                    hdrCapbiltiesResult += ",";
                                }
                                hdrCapbiltiesResult += "]";
                                outVector.add(hdrCapbiltiesResult);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outVector;
    }

    /**
     * Returns true as soon as any installed audio effect has an implementor string that, once
     * lowercased, contains one of four substrings; the test is a plain substring match, so "ds"
     * matches anywhere in the name. The result is not cached, unlike the other checks, and any
     * Throwable, not only Exception, yields false.
     */
    public static boolean IsDolbyAudioPostprocessingSupported() {
        try{
            // queryEffects is called twice: once for the null check and again to iterate over the
            // result.
            if (AudioEffect.queryEffects() != null) {
                for (AudioEffect.Descriptor effect : AudioEffect.queryEffects()) {
                    if (effect != null) {
                        if (effect.implementor != null) {
                            if (effect.implementor.toLowerCase().contains("dolby laboratories") ||
                                    effect.implementor.toLowerCase().contains("dap full") ||
                                    effect.implementor.toLowerCase().contains("ds") ||
                                    effect.implementor.toLowerCase().contains("dolby mobile")) {
                                return true;
                            }
                        }
                    }
                }
            }

            return false;
        }catch(Throwable e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans decoders for the audio/eac3 or audio/ec3 MIME types. The inner break ends the type
     * loop, and the flag check at the top of the outer loop ends the codec loop. Unlike the video
     * checks, no decoder name is excluded.
     */
    public static boolean IsDolbySupported() {
        if(MctoPlayerUtils.ddp_supported == -1){
            MctoPlayerUtils.ddp_supported = 0;
            try {
                    int _mediacodecCount = MediaCodecList.getCodecCount();
                    for (int i = 0; i < _mediacodecCount; i++) {
                        if(MctoPlayerUtils.ddp_supported == 1){
                            break;
                        }
                        MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                        String[] types = codecInfo.getSupportedTypes();
                        if (!codecInfo.isEncoder()) {
                            for (String type : types) {
                                if (type.equals("audio/eac3") ||
                                      type.equals("audio/ec3")) {
                                    MctoPlayerUtils.ddp_supported = 1;
                                    break;
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(MctoPlayerUtils.ddp_supported==1){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * On each decoder's video/hevc entry, a name containing "OMX.google" moves on to the next
     * codec without setting the flag. Any other name sets the flag to 1, and the next outer
     * iteration then stops.
     */
    public static boolean IsMediacodecHEVCSupported() {
        if(MctoPlayerUtils.mc_hevc_supported == -1){
            MctoPlayerUtils.mc_hevc_supported = 0;
            try {
                int _mediacodecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < _mediacodecCount; i++) {
                    if(MctoPlayerUtils.mc_hevc_supported == 1){
                        break;
                    }
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String[] types = codecInfo.getSupportedTypes();
                    if (!codecInfo.isEncoder()) {
                        for (String type : types) {
                            if (type.equals("video/hevc")) {
                                if (codecInfo.getName().contains("OMX.google")) {
                                    break;
                                }
                                else{
                                    MctoPlayerUtils.mc_hevc_supported = 1;
                                }
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(MctoPlayerUtils.mc_hevc_supported==1){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Same scan as IsMediacodec1080PSupported but with a higher threshold. An AVC decoder whose
     * name lacks "OMX.google" qualifies if any profile-level entry has a level of at least 0x8000
     * (32768). Example: a decoder listing levels 0x4000 and 0x8000 sets the flag on the second
     * entry. One whose highest level is 0x4000 leaves the flag at 0, and the scan moves on.
     */
    public static boolean IsMediacodec4kSupported() {
        if(MctoPlayerUtils.mc_4k_supported == -1){
            MctoPlayerUtils.mc_4k_supported = 0;
            try {
                int _mediacodecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < _mediacodecCount; i++) {
                    if(MctoPlayerUtils.mc_4k_supported == 1){
                        break;
                    }
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String[] types = codecInfo.getSupportedTypes();
                    if (!codecInfo.isEncoder()) {
                        for (String type : types) {
                            if (type.equals("video/avc")) {
                                if (codecInfo.getName().contains("OMX.google")) {
                                    break;
                                }
                                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                                MediaCodecInfo.CodecProfileLevel[] levels = codecCapabilities.profileLevels;
                                for (MediaCodecInfo.CodecProfileLevel lev : levels) {
                                    if (lev.level >= 0x8000) {
                                        MctoPlayerUtils.mc_4k_supported = 1;
                                        break;
                                    }
                                }
                                // Ends the type loop after the video/avc entry whether or not a
                                // level qualified, so the next codec is checked.
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(MctoPlayerUtils.mc_4k_supported==1){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * An AVC decoder whose name lacks "OMX.google" qualifies when any profile-level entry has a
     * level of at least 0x0800 (2048). Both checks scan the same decoders, and this threshold is
     * lower than the 4k check's 0x8000. So, barring an exception during the scan, any device
     * passing IsMediacodec4kSupported also passes this check.
     */
    public static boolean IsMediacodec1080PSupported() {
        if(MctoPlayerUtils.mc_1080p_supported == -1){
            MctoPlayerUtils.mc_1080p_supported = 0;
            try {
                int _mediacodecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < _mediacodecCount; i++) {
                    if(MctoPlayerUtils.mc_1080p_supported == 1){
                        break;
                    }
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String[] types = codecInfo.getSupportedTypes();
                    if (!codecInfo.isEncoder()) {
                        for (String type : types) {
                            if (type.equals("video/avc")) {
                                if (codecInfo.getName().contains("OMX.google")) {
                                    break;
                                }
                                MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(type);
                                MediaCodecInfo.CodecProfileLevel[] levels = codecCapabilities.profileLevels;
                                for (MediaCodecInfo.CodecProfileLevel lev : levels) {
                                    if (lev.level >= 0x0800) {
                                        MctoPlayerUtils.mc_1080p_supported = 1;
                                        break;
                                    }
                                }
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(MctoPlayerUtils.mc_1080p_supported==1){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Needs only one decoder with a video/avc type whose name lacks "OMX.google"; no level is
     * checked.
     */
    public static boolean IsMediacodecSupported() {
        if(MctoPlayerUtils.mc_supported == -1){
            MctoPlayerUtils.mc_supported = 0;
            try {
                int _mediacodecCount = MediaCodecList.getCodecCount();
                for (int i = 0; i < _mediacodecCount; i++) {
                    if(MctoPlayerUtils.mc_supported == 1){
                        break;
                    }
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String[] types = codecInfo.getSupportedTypes();
                    if (!codecInfo.isEncoder()) {
                        for (String type : types) {
                            if (type.equals("video/avc")) {
                                if (codecInfo.getName().contains("OMX.google")) {
                                    break;
                                }
                                MctoPlayerUtils.mc_supported = 1;
                                break;
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(MctoPlayerUtils.mc_supported==1){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Maps the HDR type ints from Display.HdrCapabilities to readable names for GetMediacodecList.
     * The literal 4 gets the label shown. Any other value becomes "other display!" followed by the
     * number, for example 7 gives "other display!7".
     */
    private static String HDRCapabilityToString(int hdrprofile) {
        String outString = "";
        switch (hdrprofile) {
            case Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION:
                outString = "HDR_TYPE_DOLBY_VISION";
                break;
            case Display.HdrCapabilities.HDR_TYPE_HDR10:
                outString = "HDR_TYPE_HDR10";
                break;
            case Display.HdrCapabilities.HDR_TYPE_HLG:
                outString = "HDR_TYPE_HLG";
                break;
            case 4:
                outString = "HDR_TYPE_HDR10_PLUS";
                break;
            default:
                outString = "other display!" + hdrprofile;
                break;
        }
        return outString;
    }

    /**
     * Maps four HEVC profile constants to their names. Any other value n gives "other profile "
     * followed by n.
     */
    private static String HEVCProfileToString(int hevcprofile) {
        String outString = "";
        switch (hevcprofile) {

            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                outString = "HEVCProfileMain";
                break;
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMainStill:
                outString = "HEVCProfileMainStill";
                break;
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                outString = "HEVCProfileMain10";
                break;
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10:
                outString = "HEVCProfileMain10HDR10";
                break;
            default:
                outString = "other profile " + hevcprofile;
                break;
        }
        return outString;
    }
}
