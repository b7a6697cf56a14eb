/*
 * Turns encoder output into typed packets for a NalSink: outputFrame hands each buffer to
 * H264Packetizer, which calls back onParamSets and onFrame. onParamSets sends the parameter-set
 * header as type 1 and the setConfig values as type 2, then marks the sender running. Frames are
 * dropped until the first IDR frame; after that, IDR frames go out as type 4, other frames as type
 * 5, and inputFrame data as type 3. stop clears both flags and resets the packetizer, so parameter
 * sets and an IDR frame must arrive again.
 */
package app.stream.codec;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.stream.h264.H264Packetizer;
import app.stream.h264.VideoEncoder;
import app.stream.packet.PacketWriter;

public class StreamSender implements VideoEncoder, H264Packetizer.PacketizerListener {
    public VideoEncoder.NalSink listener;
    public H264Packetizer sender = new H264Packetizer();
    public int channelCount;
    public boolean keyFrameSeen;
    public boolean running;
    public boolean stereo;
    public int sampleRate;

    @Override
    public void start() {
        // Only connects the packetizer to this object; setSink must also be called before
        // parameter sets arrive, or onParamSets returns early and running stays false.
        sender.setListener(this);
    }

    @Override
    public void inputFrame(ByteBuffer bb, MediaCodec.BufferInfo info) {
        if (listener != null && running && keyFrameSeen) {
            ((Buffer) bb).position(info.offset);
            ((Buffer) bb).limit(info.offset + info.size);
            byte[] packet = new byte[info.size];
            bb.get(packet);
            ByteBuffer fBuffer = ByteBuffer.allocate(packet.length + 2);
            PacketWriter.writeInputFrame(fBuffer, packet, false, channelCount);
            listener.onNal(fBuffer.array(), 3);
        }
    }

    @Override
    public void onFrame(byte[] frame, boolean isIdr) {
        if (listener == null || !running) {
            return;
        }
        int nalType;
        if (isIdr) {
            keyFrameSeen = true;
            nalType = 4;
        } else {
            nalType = 5;
        }
        if (keyFrameSeen) {
            ByteBuffer nalBuffer = ByteBuffer.allocate(frame.length + 5);
            PacketWriter.writeFrame(nalBuffer, frame, isIdr);
            listener.onNal(nalBuffer.array(), nalType);
        }
    }

    @Override
    public void onParamSets(byte[] sps, byte[] pps) {
        if (listener == null) {
            return;
        }
        sendHeaders(sps, pps);
        sendParams();
        running = true;
    }

    public void setConfig(int sampleRate, int channelCount, boolean stereo) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.stereo = stereo;
    }

    /**
     * Neither sender checks listener for null; here they are only reached through onParamSets,
     * which has already checked it.
     */
    public final void sendParams() {
        ByteBuffer paramBuffer = ByteBuffer.allocate(4);
        PacketWriter.writeConfig(paramBuffer, sampleRate, stereo, channelCount);
        listener.onNal(paramBuffer.array(), 2);
    }

    public final void sendHeaders(byte[] sps, byte[] pps) {
        ByteBuffer headerBuffer = ByteBuffer.allocate((sps.length + 16) + pps.length);
        PacketWriter.writeParamSets(headerBuffer, sps, pps);
        listener.onNal(headerBuffer.array(), 1);
    }

    @Override
    public void stop() {
        running = false;
        keyFrameSeen = false;
        sender.reset();
    }

    @Override
    public void setSink(VideoEncoder.NalSink listener) {
        this.listener = listener;
    }

    @Override
    public void outputFrame(ByteBuffer bb, MediaCodec.BufferInfo info) {
        sender.packetize(bb, info);
    }
}
