/*
 * Turns two successive snapshots of cumulative audio, video and network counters into a
 * "&key=value" report string. The constructor sets a zeroed baseline and a start time. Each
 * buildReport subtracts the stored baseline from the new snapshots, divides some deltas by the
 * whole seconds since the last report, and writes the text to report. It then adopts the new
 * snapshot objects as the next baseline. The isCross flag decides which set of keys carries
 * measured values and which is filled with fixed zeros, and reset zeroes the baseline counters so
 * the next report carries totals.
 */
package app.rtc.stats;

import java.util.Objects;

public class StatsReporter {
    /**
     * Wall-clock milliseconds at which the current reporting window began; each buildReport ends
     * by restarting it.
     */
    public long lastTimestamp;
    /**
     * Text of the last built report; null until the first buildReport call.
     */
    public String report;

    /**
     * After a report these are the very objects the caller passed in, not copies, so each call
     * needs fresh snapshot objects rather than the previous ones mutated in place.
     */
    public AudioStats audioStats;
    public VideoStats videoStats;
    public NetworkStats2 networkStats;

    public StatsReporter() {
        this.lastTimestamp = System.currentTimeMillis();
        // Every counter starts at zero, so the first report's deltas equal the first snapshot's
        // totals; the first window runs from construction.
        audioStats = new AudioStats("opus", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0);
        videoStats = new VideoStats("h264", 0, 0, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        networkStats = new NetworkStats2(0, 0, 0, 0);
    }

    /**
     * Zeroes only the cumulative counters of the stored baselines; codec names, frame size, frame
     * rate, audio level, delays such as renderDelay and the timestamp keep their values. Because
     * the baselines are the caller's last snapshot objects, those objects are zeroed too.
     */
    public void reset() {
        audioStats.bytesReceived = 0;
        audioStats.bytesSent = 0;
        audioStats.packetsSent = 0;
        audioStats.packetsLost = 0;
        audioStats.retransBytes = 0;
        audioStats.jitterBufferDelay = 0;
        audioStats.jitterMs = 0;
        audioStats.totalSamples = 0;
        audioStats.bufferDelay = 0;
        audioStats.concealedSamples = 0;
        audioStats.plcCount = 0;
        audioStats.dropCount = 0;
        videoStats.bytesSent = 0;
        videoStats.packetsSent = 0;
        videoStats.packetsLost = 0;
        videoStats.nackCount = 0;
        videoStats.retransBytes = 0;
        videoStats.firCount = 0;
        videoStats.pliCount = 0;
        videoStats.qpSum = 0;
        videoStats.bytesReceived = 0;
        videoStats.packetLossVideo = 0;
        videoStats.framesDropped = 0;
        // networkStats holds no counters to zero; this call only throws a NullPointerException
        // when that baseline is null.
        Objects.requireNonNull(networkStats);
    }

    public void buildReport(AudioStats newAudioStats, VideoStats newVideoStats, NetworkStats2 networkStats2, boolean isCross, int[] kan, int[] kat) {
        long nowTimestamp = System.currentTimeMillis();
        // Length of this window, measured from the end of the previous report or from
        // construction.
        long duration = nowTimestamp - lastTimestamp;

        StringBuilder report = new StringBuilder();
        String stAbCodec = newAudioStats.codecName;
        // Each delta is the new value minus the baseline for the same counter; the local names do
        // not match the fields, for example stAsBts holds the packetsSent delta and stAsPsd the
        // bytesReceived delta.
        long stAsPsd = newAudioStats.bytesReceived - audioStats.bytesReceived;
        long stAsBts = newAudioStats.packetsSent - audioStats.packetsSent;
        long stArBts = newAudioStats.retransBytes - audioStats.retransBytes;
        long stArPsd = newAudioStats.packetsLost - audioStats.packetsLost;
        long stArPlt = newAudioStats.jitterBufferDelay - audioStats.jitterBufferDelay;
        long stAsPlt = newAudioStats.bytesSent - audioStats.bytesSent;
        // Frame size is sent as "width*height", for example "1280*720".
        String stVsWh = Integer.toString(newVideoStats.width) + "*" + Integer.toString(newVideoStats.height);
        long stVsFps = newVideoStats.bytesSent - videoStats.bytesSent;
        // Frame rate is reported as given, not as a delta.
        double stVrFpo = newVideoStats.frameRate;
        long stVsPsd = newVideoStats.bytesReceived - videoStats.bytesReceived;
        long stVsBts = newVideoStats.retransBytes - videoStats.retransBytes;
        long stVsPlt = newVideoStats.packetsSent - videoStats.packetsSent;
        long stVrPsd = newVideoStats.packetsLost - videoStats.packetsLost;
        long stVsAdc = newVideoStats.packetLossVideo - videoStats.packetLossVideo;
        long stVsSbd = newVideoStats.framesDropped - videoStats.framesDropped;
        long stVsNack = newVideoStats.nackCount - videoStats.nackCount;
        long stVsPli = newVideoStats.pliCount - videoStats.pliCount;
        long stVsFir = newVideoStats.firCount - videoStats.firCount;
        long stVsRtbd = newVideoStats.qpSum - videoStats.qpSum;
        // Round-trip time comes straight from the new network snapshot; st_as_rtt and st_vs_rtt
        // both use it.
        long stVsRtt = networkStats2.rttMs;
        // Only these six int audio deltas are clamped at zero; the long deltas above can go
        // negative when a counter restarts. Example: concealedSamples falling from 500 to 120
        // gives -380, reported as 0.
        int stArDelLGC = newAudioStats.jitterMs - audioStats.jitterMs;
        if (stArDelLGC < 0) stArDelLGC = 0;
        int stArLgvLgc = newAudioStats.concealedSamples - audioStats.concealedSamples;
        if (stArLgvLgc < 0) stArLgvLgc = 0;
        int stArLgc2 = newAudioStats.totalSamples - audioStats.totalSamples;
        if (stArLgc2 < 0) stArLgc2 = 0;
        int stArLgv2 = newAudioStats.plcCount - audioStats.plcCount;
        if (stArLgv2 < 0) stArLgv2 = 0;
        int stArLgc3 = newAudioStats.bufferDelay - audioStats.bufferDelay;
        if (stArLgc3 < 0) stArLgc3 = 0;
        int stArLgv3 = newAudioStats.dropCount - audioStats.dropCount;
        if (stArLgv3 < 0) stArLgv3 = 0;

        // Cross mode names the codecs under st_a_nm and st_vs_nm and fixes st_ar_del at 0;
        // otherwise they go under st_ar_nm and st_vr_nm and st_ar_del carries the raw audioLevel.
        if (isCross) {
            report.append("&st_a_nm=");
            report.append(stAbCodec);
            report.append("&st_vs_nm=");
            report.append(newVideoStats.codecName);
            report.append("&st_ar_del=0");
        } else {
            report.append("&st_ar_nm=");
            report.append(stAbCodec);
            report.append("&st_vr_nm=");
            report.append(newVideoStats.codecName);
            report.append("&st_ar_del=");
            report.append(newAudioStats.audioLevel);
        }

        // These audio keys are written the same way in both modes.
        report.append("&st_as_bts=");
        report.append(stAsBts);
        report.append("&st_as_psd=");
        report.append(stAsPsd);
        report.append("&st_as_plt=");
        report.append(stAsPlt);
        report.append("&st_as_rtt=");
        report.append(stVsRtt);
        report.append("&st_ar_bts=");
        report.append(stArBts);
        report.append("&st_ar_psd=");
        report.append(stArPsd);
        report.append("&st_ar_plt=");
        report.append(stArPlt);

        // freq is the window length in whole seconds: 2500 ms gives 2, and anything under 1000 ms
        // gives 0.
        long freq = duration > 0 ? duration / 1000 : 0;
        report.append("&lv_freq=");
        report.append(freq);

        // Per-second rates of the bytesSent and qpSum deltas; zero when the delta is not positive
        // or freq is 0, which also avoids dividing by zero. Example: 300000 bytes over freq 2
        // gives 150000.
        long stVsFpsDiff = stVsFps > 0 && freq > 0 ? stVsFps / freq : 0;
        long stVsRtbdDiff = stVsRtbd > 0 && freq > 0 ? stVsRtbd / freq : 0;

        // Cross mode fills the sending-side video keys and writes zero for every receiving-side
        // key, the six audio loss keys and ten fixed kan/kat slots.
        if (isCross) {
            report.append("&st_vs_fir=");
            report.append(stVsFir);
            report.append("&st_vs_pli=");
            report.append(stVsPli);
            report.append("&st_vs_nack=");
            report.append(stVsNack);
            report.append("&st_vs_plt=");
            report.append(stVsNack);
            report.append("&st_vs_wh=");
            report.append(stVsWh);
            report.append("&st_vs_fps=");
            report.append(stVsFpsDiff);
            report.append("&st_v_sbd=");
            report.append(networkStats2.sendBandwidth);
            report.append("&st_vs_psd=");
            report.append(stVrPsd);
            report.append("&st_vs_adc=0");
            report.append("&st_v_rtbd=");
            report.append(stVsRtbdDiff);
            report.append("&st_vs_rtt=");
            report.append(stVsRtt);
            report.append("&st_vs_bts=");
            report.append(stVsBts);
            report.append("&st_v_tbd=");
            report.append(stVsBts);
            report.append("&st_v_tebd=");
            // st_v_tebd is the packetsSent delta plus the retransBytes delta; st_v_sbd and
            // st_v_aebd both carry the raw sendBandwidth.
            report.append(stVsPlt + stVsBts);
            report.append("&st_v_aebd=");
            report.append(networkStats2.sendBandwidth);
            report.append("&st_vr_fir=0");
            report.append("&st_vr_pli=0");
            report.append("&st_vr_nack=0");
            // The zero size is written in two appends to give "0*0", matching the width*height
            // form.
            report.append("&st_vr_wh=0");
            report.append("*0");
            report.append("&st_vr_plt=0");
            report.append("&st_vr_fps=0");
            report.append("&st_v_rbd=0");
            report.append("&st_vr_fpo=0");
            report.append("&st_vr_dely=0");
            report.append("&st_vr_jitb=0");
            report.append("&st_vr_rdly=0");
            report.append("&st_vr_psd=0");
            report.append("&st_vr_bts=0");
            report.append("&st_ar_lgc=0");
            report.append("&st_ar_lgv=0");
            report.append("&st_ar_lgc2=0");
            report.append("&st_ar_lgv2=0");
            report.append("&st_ar_lgc3=0");
            report.append("&st_ar_lgv3=0");
            report.append("&kan0=0");
            report.append("&kan1=0");
            report.append("&kan2=0");
            report.append("&kan3=0");
            report.append("&kan4=0");
            report.append("&kat0=0");
            report.append("&kat1=0");
            report.append("&kat2=0");
            report.append("&kat3=0");
            report.append("&kat4=0");
        } else {
            // Non-cross mode writes zero for the sending-side keys and fills the receiving-side
            // ones.
            report.append("&st_vs_fir=0");
            report.append("&st_vs_pli=0");
            report.append("&st_vs_nack=0");
            report.append("&st_vs_wh=0");
            report.append("*0");
            report.append("&st_vs_plt=0");
            report.append("&st_vs_sbd=0");
            report.append("&st_vs_adc=0");
            report.append("&st_vs_rtt=0");
            report.append("&st_vs_bts=0");
            report.append("&st_vs_fps=0");
            report.append("&st_v_rtbd=0");
            report.append("&st_v_tebd=0");
            report.append("&st_v_aebd=0");
            report.append("&st_v_sbd=0");
            report.append("&st_vs_psd=0");
            report.append("&st_vr_fir=");
            report.append(stVsFir);
            report.append("&st_vr_pli=");
            report.append(stVsPli);
            report.append("&st_vr_nack=");
            report.append(stVsNack);
            report.append("&st_vr_plt=");
            report.append(stVsAdc);
            report.append("&st_vr_wh=");
            report.append(stVsWh);
            report.append("&st_vr_fps=");
            report.append(stVsFpsDiff);
            report.append("&st_v_rbd=");
            // st_v_rbd carries the same raw sendBandwidth that cross mode writes to st_v_sbd.
            report.append(networkStats2.sendBandwidth);
            report.append("&st_vr_fpo=");
            report.append(stVrFpo);
            // Jitter, jitter-buffer delay and render delay are taken from the new video snapshot
            // unchanged.
            report.append("&st_vr_dely=");
            report.append(newVideoStats.jitterMs);
            report.append("&st_vr_jitb=");
            report.append(newVideoStats.jitterBufferDelay);
            report.append("&st_vr_rdly=");
            report.append(newVideoStats.renderDelay);
            report.append("&st_v_tbd=");
            report.append(stVsSbd);
            report.append("&st_vr_bts=");
            report.append(stVsSbd);
            report.append("&st_vr_psd=");
            report.append(stVsPsd);
            report.append("&st_ar_lgc=");
            report.append(stArDelLGC);
            report.append("&st_ar_lgv=");
            report.append(stArLgvLgc);
            report.append("&st_ar_lgc2=");
            report.append(stArLgc2);
            report.append("&st_ar_lgv2=");
            report.append(stArLgv2);
            report.append("&st_ar_lgc3=");
            report.append(stArLgc3);
            report.append("&st_ar_lgv3=");
            report.append(stArLgv3);

            // 使用传入的kan和kat数组
            for (int i = 0; i < kat.length; i++) {
                // Pairs are written as kan0, kat0, kan1, kat1 and so on for each index of kat, so
                // kan needs at least kat.length entries; neither array is read in cross mode.
                report.append("&kan").append(i).append("=").append(kan[i]);
                report.append("&kat").append(i).append("=").append(kat[i]);
            }
        }
        // The next window starts once the report is finished, read from the clock again rather
        // than reusing nowTimestamp.
        lastTimestamp = System.currentTimeMillis();
        this.report = report.toString();
        // The new snapshots become the baseline by reference.
        audioStats = newAudioStats;
        videoStats = newVideoStats;
        networkStats = networkStats2;
    }

    // 音频统计类
    public static class AudioStats {
        /**
         * Cumulative counters are reported as deltas against the previous snapshot; codecName and
         * audioLevel are used as given.
         */
        public String codecName;
        public long bytesSent, bytesReceived, packetsSent, packetsLost;
        public long retransBytes, jitterBufferDelay;
        public long audioLevel;
        public String qualityTag;
        public int jitterMs;
        public int concealedSamples, totalSamples, plcCount;
        public int bufferDelay, dropCount;

        /**
         * Counting the codec as first, packetsLost is the sixth argument, retransBytes the eighth,
         * jitterBufferDelay the ninth, audioLevel the tenth and qualityTag the twelfth. The six
         * ints close the list in the order jitterMs, concealedSamples, totalSamples, plcCount,
         * bufferDelay, dropCount.
         */
        public AudioStats(String codec, long bs, long br, long ps, long s1, long pl,
                   long s2, long rb, long jbd, long al, long s3, String qt,
                   int jm, int cs, int ts, int plc, int bd, int dc) {
            codecName = codec;
            bytesSent = bs;
            bytesReceived = br;
            packetsSent = ps;
            packetsLost = pl;
            retransBytes = rb;
            jitterBufferDelay = jbd;
            audioLevel = al;
            qualityTag = qt;
            jitterMs = jm;
            concealedSamples = cs;
            totalSamples = ts;
            plcCount = plc;
            bufferDelay = bd;
            dropCount = dc;
        }
    }

    // 视频统计类
    public static class VideoStats {
        /**
         * width, height, frameRate, jitterMs, jitterBufferDelay and renderDelay are reported as
         * given; the other numbers are cumulative and reported as deltas.
         */
        public String codecName;
        public int width, height, jitterMs;
        public int firCount, pliCount, qpSum;
        public double frameRate;
        public long bytesSent, bytesReceived, packetsSent, packetsLost;
        public long nackCount, retransBytes, packetLossVideo, framesDropped;
        public int jitterBufferDelay, renderDelay;

        /**
         * Counting the codec as first: width, height and frame rate are arguments two to four and
         * bytesSent the fifth. packetsSent to retransBytes are the seventh to tenth, fir, pli,
         * qpSum and jitter the twelfth to fifteenth, and bytesReceived, packetLossVideo and
         * framesDropped the seventeenth to nineteenth. jitterBufferDelay and renderDelay are the
         * last two.
         */
        public VideoStats(String codec, int w, int h, double fps, long bs, long s1,
                   long ps, long pl, long nack, long rtb, long s2,
                   int fir, int pli, int qpSum, int jitter, long s3,
                   long br, long plv, long fd, long s4, int bd, int jbd, int rd) {
            codecName = codec;
            width = w;
            height = h;
            frameRate = fps;
            bytesSent = bs;
            packetsSent = ps;
            packetsLost = pl;
            nackCount = nack;
            retransBytes = rtb;
            firCount = fir;
            pliCount = pli;
            this.qpSum = qpSum;
            bytesReceived = br;
            packetLossVideo = plv;
            framesDropped = fd;
            jitterBufferDelay = jbd;
            renderDelay = rd;
            this.jitterMs = jitter;
        }
    }

    // 网络统计类
    public static class NetworkStats2 {
        /**
         * buildReport reads both values as they are, never as deltas.
         */
        public long sendBandwidth, rttMs;

        /**
         * The third argument becomes rttMs and the fourth sendBandwidth.
         */
        public NetworkStats2(long s, long s2, long r, long sb) {
            rttMs = r;
            sendBandwidth = sb;
        }
    }
}
