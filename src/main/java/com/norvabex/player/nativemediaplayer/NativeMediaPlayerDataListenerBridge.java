/*
 * Packs the raw audio, video and user-data callback arguments into the player's value objects and
 * passes each one to the listener given at construction. Audio arguments are split into a format
 * object (samples and layout) and a meta object (the two timestamps). User data goes through with
 * its arguments unchanged.
 */
package com.norvabex.player.nativemediaplayer;

import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;

// Data received from native MediaPlayer will be captured in this class and
// deliver to Java layer.
class NativeMediaPlayerDataListenerBridge {
  /**
   * Set only by the constructor and read by every callback, so a null listener makes each callback
   * throw NullPointerException.
   */
  private IMctoPlayerDataListener data_listener;

  public NativeMediaPlayerDataListenerBridge(IMctoPlayerDataListener data_listener) {
    this.data_listener = data_listener;
  }

  public void OnGotAudioData(int type, byte[] data, int size, int sample_rate,
                             int channel, int bits_per_sample, double decode_pts, double clock_pts) {
     MctoPlayerAudioFormat audio_format = new MctoPlayerAudioFormat();
     audio_format.type = type;
     audio_format.data = data;
     audio_format.size = size;
     audio_format.sample_rate = sample_rate;
     audio_format.channel = channel;
     audio_format.bits_per_sample = bits_per_sample;
     MctoPlayerAudioMeta audio_meta = new MctoPlayerAudioMeta();
     audio_meta.decode_pts = decode_pts;
     audio_meta.clock_pts = clock_pts;

     // The data array is passed on by reference, not copied, so the listener sees the caller's
     // buffer.
     data_listener.OnGotAudioData(audio_format, audio_meta);
  }

  public void OnGotVideoPicture(byte[][] body, int[] linesize, int width, int height, double pts, int format_fourcc) {
     MctoPlayerVideoPicture picture = new MctoPlayerVideoPicture();
     // Both arrays are stored by reference, so the listener works on the same plane buffers and
     // line sizes the caller passed.
     picture.data = body;
     picture.linesize = linesize;
     picture.width = width;
     picture.height = height;
     picture.pts = pts;
     picture.format_fourcc = format_fourcc;
     data_listener.OnGotVideoPicture(picture);
  }

  public void OnGotCommonUserData(int type, byte[] data, int size, String tag) {
     data_listener.OnGotCommonUserData(type, data, size, tag);
  }
}
