/*
 * Collects one peer's audio and video transport figures, storing the latest identifiers and text
 * values as given and keeping running means of the numeric ones. recordAudioSample and
 * recordVideoSample each keep their own sample count, so audio and video averages advance
 * independently. A sample with an unparsable number still updates the text fields and clears
 * fresh, but leaves that kind's means and count as they were.
 */
package app.rtc.stats;

import com.syroro.utils.VarianceUtils;

public class MediaTrackStats {
    public String peerId;
    public String sessionId;
    public String streamId;
    public String localIp;
    public String localPort;
    public String remoteIp;
    public String remotePort;
    public float averageDelay;
    public String codecName;
    public String rttMs;
    public String jitterMs;
    public String packetLoss;
    public String audioCodecName;
    public float bitrateKbps;
    public float framesPerSecond;
    public float frameDelay;
    public int avgFrameWidth;
    public double frameVariance;
    /**
     * True from construction until the first recorded sample of either kind.
     */
    public boolean fresh;
    /**
     * Counts of successfully parsed samples; each running mean weights its old value by its kind's
     * count.
     */
    public int audioSampleCount = 0;
    public int videoSampleCount = 0;
    public String audioRole;   //本地还是远端
    public String videoRole;   //本地还是远端
    public VarianceUtils varianceCalc;

    public MediaTrackStats(String peerId) {
        this.peerId = peerId;
        // reset runs before varianceCalc exists, and it touches neither varianceCalc nor the two
        // sample counts.
        reset(peerId);
        varianceCalc = new VarianceUtils();
        fresh = true;
    }

    public void reset(String peerId) {
        sessionId = "0";
        localIp = "0";
        localPort = "0";
        remoteIp = "0";
        remotePort = "0";
        averageDelay = 0;
        // peerId must be non-null; peer "1" defaults both codec names to opus and any other peer
        // to H264.
        codecName = peerId.equals("1") ? "opus" : "H264";
        streamId = "0";
        rttMs = "0";
        jitterMs = "0";
        packetLoss = "0";
        bitrateKbps = 0;
        framesPerSecond = 0;
        frameDelay = 0;
        audioCodecName = peerId.equals("1") ? "opus" : "H264";
        avgFrameWidth = 0;
        frameVariance = 0;
        audioRole = "local";
        videoRole = "local";
    }

    public void recordAudioSample(String sid, String lip, String lport, String rip, String rport, String delay, String codec) {
        sessionId = sid;
        localIp = lip;
        localPort = lport;
        remoteIp = rip;
        remotePort = rport;
        codecName = codec;
        try {
            long delayValue = Long.parseLong(delay);
            // Incremental mean: with averageDelay 40 over 2 samples and a new delay of 70, the
            // result is (40 * 2 + 70) / 3 = 50.
            averageDelay = (averageDelay * audioSampleCount + delayValue) / (audioSampleCount + 1);
            audioSampleCount++;
        } catch (NumberFormatException e) {
        }
        fresh = false;
    }

    public void recordVideoSample(String sid, String rtt, String jitter, String packet, String fps, String displayWidth, String bitrate, String fps2, String frameDelay, String codec) {
        streamId = sid;
        rttMs = rtt;
        jitterMs = jitter;
        packetLoss = packet;
        audioCodecName = codec;
        try {
            // All four numbers are parsed before any mean changes, so one bad value skips the
            // whole numeric update, including the variance sample.
            int width = Integer.parseInt(displayWidth);
            long bitrateValue = Long.parseLong(bitrate);
            long fpsValue = Long.parseLong(fps2);
            long delayValue = Long.parseLong(frameDelay);
            // avgFrameWidth is an int, so this mean truncates: 640 over 1 sample plus a width of
            // 1281 gives (640 + 1281) / 2 = 960.
            avgFrameWidth = (avgFrameWidth * videoSampleCount + width) / (videoSampleCount + 1);
            varianceCalc.addSample(width);
            frameVariance = varianceCalc.getRunningVariance();
            bitrateKbps = (bitrateKbps * videoSampleCount + bitrateValue) / (videoSampleCount + 1);
            framesPerSecond = (framesPerSecond * videoSampleCount + fpsValue) / (videoSampleCount + 1);
            this.frameDelay = (this.frameDelay * videoSampleCount + delayValue) / (videoSampleCount + 1);
            videoSampleCount++;
        } catch (NumberFormatException e) {
        }
        fresh = false;
    }
}
