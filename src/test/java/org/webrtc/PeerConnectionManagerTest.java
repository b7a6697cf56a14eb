package org.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Playing a stream: the player's signaling against a local media server, which offers the stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeerConnectionManagerTest {

    private static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 127.0.0.1\r\na=mid:video\r\na=sendonly\r\n"
            + "a=rtpmap:96 H264/90000\r\na=candidate:1 1 udp 1 127.0.0.2 5000 typ host\r\n";

    private HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live/stream1", exchange -> {
            String reply = "OK";
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(read(exchange.getRequestBody()));
                reply = "{\"status\":200,\"session_id\":77,\"sdp\":" + JSONObject.quote(OFFER) + "}";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The decoder is taken as chosen already, so no cloud configuration is fetched.
        WebSocketRTCClient.updateCodec = true;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void askingForAStreamAnswersTheServersOffer() throws Exception {
        String url = "rtc://127.0.0.1:" + server.getAddress().getPort() + "/live/stream1?roomid=42";
        PeerConnectionManager manager = new PeerConnectionManager(RuntimeEnvironment.getApplication(),
                EglBase.create(), "test", (isSuccess, streamID, mode) -> { });
        manager.setRoomConnectionParameters(new AppRTCClient.RoomConnectionParameters(url, "stream1", false, "",
                "1", "3", "x"));

        manager.addPeerConnectionStart(url, "stream1", null, RTCMode.PLAY_AUDIO_VIDEO);

        WebSocketRTCClient signaling = manager.webSocketRTCClient;
        long end = System.currentTimeMillis() + 10_000;
        while ((signaling.answerSdp.isEmpty() || !"127.0.0.2".equals(signaling.serverIp))
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONObject start = new JSONObject(posts.get(0));
        assertEquals("play", start.getString("action"));
        assertEquals(42, start.getLong("room_id"));
        assertTrue(signaling.answerSdp, signaling.answerSdp.contains("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n"));
        assertTrue(signaling.answerSdp, signaling.answerSdp.contains("a=recvonly"));
        assertEquals("127.0.0.2", signaling.serverIp);
    }

    @Test
    public void aLocalCandidateGoesOutWithTheWholeAnswer() throws Exception {
        String url = "rtc://127.0.0.1:" + server.getAddress().getPort() + "/live/stream1?roomid=42";
        PeerConnectionManager manager = new PeerConnectionManager(RuntimeEnvironment.getApplication(),
                EglBase.create(), "test", (isSuccess, streamID, mode) -> { });
        manager.setRoomConnectionParameters(new AppRTCClient.RoomConnectionParameters(url, "stream1", false, "",
                "1", "3", "x"));
        manager.addPeerConnectionStart(url, "stream1", null, RTCMode.PLAY_AUDIO_VIDEO);
        WebSocketRTCClient signaling = manager.webSocketRTCClient;
        long end = System.currentTimeMillis() + 10_000;
        while (signaling.answerSdp.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        manager.onIceCandidate(new IceCandidate("video", 0, "candidate:2 1 udp 1 127.0.0.3 6000 typ host"), "stream1");

        while (posts.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String answer = new JSONObject(posts.get(1)).getString("sdp");
        assertTrue(answer, answer.contains("m=video 9 UDP/TLS/RTP/SAVPF 96\r\n"));
        assertTrue(answer, answer.contains("a=candidate:2 1 udp 1 127.0.0.3 6000 typ host\r\n"));
    }

    @Test
    public void aRoomUrlWithoutAPortOrWithATwoDigitOneIsRead() {
        PeerConnectionManager manager = new PeerConnectionManager(RuntimeEnvironment.getApplication(),
                EglBase.create(), "test", (isSuccess, streamID, mode) -> { });
        WebSocketRTCClient noPort = new WebSocketRTCClient(manager, "rtc://live.example/live/stream1?roomid=42",
                false, false, RTCMode.PLAY_AUDIO_VIDEO);
        WebSocketRTCClient shortPort = new WebSocketRTCClient(manager, "rtc://live.example:80/live/stream1?roomid=42",
                false, false, RTCMode.PLAY_AUDIO_VIDEO);
        noPort.handler.getLooper().quit();
        shortPort.handler.getLooper().quit();

        assertEquals("live.example", noPort.postUrl);
        assertEquals(8088, noPort.port);
        assertEquals("live", noPort.appName);
        assertEquals("stream1", noPort.streamName);
        assertEquals(80, shortPort.port);
        assertEquals("stream1", shortPort.streamName);
    }
}
