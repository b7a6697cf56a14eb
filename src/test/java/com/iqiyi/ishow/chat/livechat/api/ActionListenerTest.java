package com.iqiyi.ishow.chat.livechat.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chat channel connects to the broker again for another room, and for a start after a stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionListenerTest {

    private final AtomicInteger attempts = new AtomicInteger();
    private ServerSocket broker;

    @After
    public void closeBroker() throws IOException {
        broker.close();
    }

    private void awaitAttempts(int count) throws InterruptedException {
        for (int i = 0; i < 200 && attempts.get() < count; i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void anotherRoomAndAStartAfterStopConnectAgain() throws Exception {
        broker = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accepter = new Thread(() -> {
            try {
                while (true) {
                    Socket session = broker.accept();
                    attempts.incrementAndGet();
                    session.close(); // refused, so each connect makes one attempt
                }
            } catch (IOException closed) {
            }
        });
        accepter.setDaemon(true);
        accepter.start();
        ChatConfig config = ChatConfig.builder().setToken("127.0.0.1").setSource("s").setBrokerHost("")
                .setPort(broker.getLocalPort()).setRetryDelay(1).setTimeoutMillis(1).setHeartbeatSeconds(1)
                .setRetryEnabled(true).build();
        ActionListener client = new ActionListener(RuntimeEnvironment.getApplication(), config);

        client.start4("r1", false, "", "", "");
        awaitAttempts(1);
        client.start4("r2", false, "", "", "");
        awaitAttempts(2);
        assertTrue(attempts.get() >= 2);

        client.stop();
        client.connectionThread.join(5000);
        int beforeRestart = attempts.get();
        client.start4("r2", false, "", "", "");
        awaitAttempts(beforeRestart + 1);
        client.stop();
        assertTrue(attempts.get() > beforeRestart);
    }
}
