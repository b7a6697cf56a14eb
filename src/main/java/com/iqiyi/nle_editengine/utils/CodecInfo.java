package com.iqiyi.nle_editengine.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;

/**
 * The bounds of the device's hardware H.264 encoders, which the edit engine sizes its exports by.
 */
public class CodecInfo {

    /**
     * The smallest and largest width and height that any hardware "video/avc" encoder takes; each
     * bound stays -1 when the device has none.
     */
    public static EditEngine_Struct.CodecInfo GetCodecInfo() {
        EditEngine_Struct.CodecInfo info = new EditEngine_Struct.CodecInfo();
        MediaCodecInfo[] codecs;
        try {
            codecs = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            return info;
        }
        for (MediaCodecInfo codec : codecs) {
            if (!codec.isEncoder() || isSoftware(codec)) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if (!"video/avc".equalsIgnoreCase(type)) {
                    continue;
                }
                MediaCodecInfo.VideoCapabilities video;
                try {
                    video = codec.getCapabilitiesForType(type).getVideoCapabilities();
                } catch (RuntimeException e) {
                    continue;
                }
                if (video == null) {
                    continue;
                }
                info.MinHWEncodeWidth = min(info.MinHWEncodeWidth, video.getSupportedWidths().getLower());
                info.MaxHWEncodeWidth = Math.max(info.MaxHWEncodeWidth, video.getSupportedWidths().getUpper());
                info.MinHWEncodeHeight = min(info.MinHWEncodeHeight, video.getSupportedHeights().getLower());
                info.MaxHWEncodeHeight = Math.max(info.MaxHWEncodeHeight, video.getSupportedHeights().getUpper());
            }
        }
        return info;
    }

    private static boolean isSoftware(MediaCodecInfo codec) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return codec.isSoftwareOnly();
        }
        String name = codec.getName().toLowerCase();
        return name.startsWith("omx.google.") || name.startsWith("c2.android.");
    }

    /** The smaller of the two, -1 counting as no value yet. */
    private static int min(int current, int value) {
        return current < 0 ? value : Math.min(current, value);
    }
}
