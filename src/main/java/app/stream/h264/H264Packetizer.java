/*
 * Turns one encoder output buffer of Annex-B H.264 data into a frame of NAL units, each led by a
 * 4-byte big-endian length. packetize walks the buffer with extractNal and findStartCode, drops
 * access unit delimiters and sets SPS and PPS aside rather than framing them. Those two go to the
 * listener once, as soon as both are known; reset clears them and the listener.
 */
package app.stream.h264;

import android.media.MediaCodec;

import app.log11.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 将Annex-B格式的H264数据转为带4字节长度前缀的帧
 */

public class H264Packetizer {

	public byte[] sps, pps;

	public PacketizerListener listener;
	public boolean sendParamSets = true;

	public interface PacketizerListener {
		void onParamSets(byte[] sps, byte[] pps);

		void onFrame(byte[] buffer, boolean isKeyFrame);
	}

	public void setListener(PacketizerListener listener) {
		this.listener = listener;
	}

	public void reset() {
		this.listener = null;
		sps = null;
		pps = null;
		sendParamSets = true;
	}

	/**
	 * Reads only offset to offset + size. The frame counts as a keyframe when the last NAL kept is
	 * an IDR slice; slices of 10 and 20 bytes give 4 + 10 + 4 + 20 = 38 bytes. A buffer of only
	 * parameter sets or delimiters sends no frame.
	 */
	public void packetize(ByteBuffer buffer, MediaCodec.BufferInfo info) {
		((Buffer) buffer).position(info.offset);
		((Buffer) buffer).limit(info.offset + info.size);

		boolean isKeyFrame = false;
		byte[] data;
		List<byte[]> parts = new ArrayList<>();

		// 遍历所有nal
		while (buffer.position() < info.offset + info.size) {
			data = extractNal(buffer, info);

			// NAL units gathered before this point are still sent.
			if (data == null) {
				Logger2.error("SopCast", "annexb not match.");
				break;
			}

			if (isAccessUnitDelimiter(data)) {
				continue;
			}

			if (isPps(data)) {
				pps = data;
				continue;
			}

			if (isSps(data)) {
				sps = data;
				continue;
			}

			// 以最后一个nal是否为IDR为准
			isKeyFrame = isIdrSlice(data);

			// 给nal增加包头
			parts.add(lengthPrefix(data.length));
			parts.add(data);
		}

		if (sendParamSets) {// 需要先发送sps和pps
			if (sps != null && pps != null && listener != null) {
				if (listener != null) {
					listener.onParamSets(sps, pps);
				}
				sendParamSets = false;
			}
		}

		if (parts.size() == 0 || listener == null) {
			return;
		}

		// 生成一帧数据
		int total = 0;
		for (int k = 0; k < parts.size(); k++) {
			byte[] part = parts.get(k);
			total += part.length;
		}

		byte[] frame = new byte[total];
		int position = 0;
		byte[] part;
		for (int k = 0; k < parts.size(); k++) {
			part = parts.get(k);
			System.arraycopy(part, 0, frame, position, part.length);
			position += part.length;
		}

		if (listener != null) {
			listener.onFrame(frame, isKeyFrame);
		}
	}

	// 7 - SPS
	public final boolean isSps(byte[] nal) {
		// nal_unit_type is the low five bits of the first byte: 0x67 & 0x1F = 7. An empty array
		// never matches.
		if (nal.length < 1) {
			return false;
		}
		int type = (nal[0] & 0x1F);
		return type == 7;
	}

	// 8 - PPS
	public final boolean isPps(byte[] nal) {
		if (nal.length < 1) {
			return false;
		}
		int type = (nal[0] & 0x1F);
		return type == 8;
	}

	// 9 - Access Unit Delimiter
	public static boolean isAccessUnitDelimiter(byte[] nal) {
		if (nal.length < 1) {
			return false;
		}
		int type = (nal[0] & 0x1F);
		return type == 9;
	}

	// 5 - Nal Unit Type IDR Slice
	public final boolean isIdrSlice(byte[] nal) {
		if (nal.length < 1) {
			return false;
		}
		int type = (nal[0] & 0x1F);
		return type == 5;
	}

	/**
	 * 截取数据
	 */
	public final byte[] extractNal(ByteBuffer buffer, MediaCodec.BufferInfo info) {
		// Returns the NAL that starts at the buffer position without its start code, leaving the
		// position at the next start code or the window end; null when no start code is at the
		// position.
		byte[] data = null;
		StartCodeScan scan = new StartCodeScan();

		findStartCode(scan, buffer, info);
		if (!scan.startCodeFound) {
			return null;
		}

		if (scan.startCodeLength < 3) {
			return null;
		}

		for (int i = 0; i < scan.startCodeLength; i++) {
			buffer.get();
		}

		ByteBuffer dup2 = buffer.slice();
		int start = buffer.position();

		while (buffer.position() < info.offset + info.size) {
			findStartCode(scan, buffer, info);

			if (scan.startCodeFound) {
				break;
			}

			buffer.get();
		}

		data = new byte[buffer.position() - start];
		dup2.get(data);
		return data;
	}

	public class StartCodeScan {
		public int startCodeLength = 0;
		public boolean startCodeFound = false;
	}

	/**
	 * 寻找001 或者0001序列
	 */
	public final void findStartCode(StartCodeScan scan, ByteBuffer buffer, MediaCodec.BufferInfo info) {
		// Counts zero bytes from the position up to a 01 byte, so 00 00 00 01 gives length 4 and
		// 00 00 01 gives 3; any other byte ends the scan with nothing found. At least one byte
		// must follow the code in the window.
		scan.startCodeFound = false;
		scan.startCodeLength = 0;

		int start = buffer.position();

		while (start < info.offset + info.size - 3) {
			if (buffer.get(start) != 0 || buffer.get(start + 1) != 0) {
				break;
			}
			if (buffer.get(start + 2) != 1) {
				start++;
				continue;
			}

			// Start Code Found
			scan.startCodeFound = true;
			scan.startCodeLength = start + 3 - buffer.position();
			break;
		}
	}

	/**
	 * ByteBuffer is big-endian by default: 300 becomes 00 00 01 2C.
	 */
	public final byte[] lengthPrefix(int size) {
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putInt(size);
		return b.array();
	}

}
