/*
 * Builds a video MediaCodec encoder that takes its input from a Surface, using a VideoConfig.
 * Width and height are first aligned to multiples of 16. Devices flagged by DeviceChecker get a 15
 * fps cap, and profile and level keys are added on API 23 and above. The method returns null if
 * the encoder cannot be created or configured.
 */
package media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import app.device2.DeviceChecker;
import app.log11.Logger2;
import media.config.VideoConfig;

@TargetApi(18)
public class VideoEncoderFactory2 {

    public static MediaCodec createVideoEncoder(VideoConfig videoConfig) {
        // Both dimensions are rounded up before the format is built, so a 1920x1080 config becomes
        // 1920x1088.
        int alignedHeight = alignToMacroblock(videoConfig.height);
        int alignedWidth = alignToMacroblock(videoConfig.width);
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoConfig.mimeType, alignedWidth, alignedHeight);
        // COLOR_FormatSurface means frames arrive through an input Surface rather than through
        // byte buffers.
        mediaFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger("bitrate", videoConfig.maxBitrate * 1024);
        int i = videoConfig.frameRate;
        // On flagged devices the configured frame rate is replaced by 15 for frame-rate,
        // capture-rate and, on API 29 and above, max-fps-to-encoder.
        if (DeviceChecker.isBlockedDevice()) {
            Logger2.warn("SopCast", "Device in fps setting black list, so set mediacodec fps 15");
            i = 15;
        }
        // The value is in microseconds: if no new frame arrives within one second, the encoder
        // repeats the previous one.
        mediaFormat.setLong("repeat-previous-frame-after", 1000000L);
        mediaFormat.setInteger("frame-rate", i);
        mediaFormat.setInteger("capture-rate", i);
        if (Build.VERSION.SDK_INT >= 29) {
            mediaFormat.setInteger("max-fps-to-encoder", i);
        }
        mediaFormat.setInteger("i-frame-interval", videoConfig.iFrameInterval);
        // Bitrate mode 1 is BITRATE_MODE_VBR in MediaCodecInfo.EncoderCapabilities.
        mediaFormat.setInteger("bitrate-mode", 1);
        mediaFormat.setInteger("complexity", 2);
        if (Build.VERSION.SDK_INT >= 23) {
            mediaFormat.setInteger("profile", 8);
            mediaFormat.setInteger("level", 1);
        }
        MediaCodec mediaCodec = null;
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createEncoderByType(videoConfig.mimeType);
            encoder.configure(mediaFormat, null, null, 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                return mediaCodec;
            }
        }
        // This line is reached on success and also when createEncoderByType threw. In that case
        // encoder is still null and null is returned.
        mediaCodec = encoder;
        return mediaCodec;
    }

    // Rounds up to the next multiple of 16.
    public static int alignToMacroblock(int i) {
        // For example, 720 / 16.0 = 45 stays 720, while 1080 / 16.0 = 67.5 rounds to 68 and gives
        // 1088.
        return (int) Math.ceil(i / 16.0) * 16;
    }
}
