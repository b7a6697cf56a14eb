/*
 * Sends packets from any thread through a bounded queue that one executor task drains. sendPacket
 * enqueues a packet and wakes the task. writePackets takes packets through nextPacket, writes each
 * as raw bytes or as XML with a header, and flushes when the queue runs dry. One shared instance
 * is rebound with newConnection, started with startup and stopped with shutdown, and both sides
 * watch the closed flag.
 */
package nexus;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.connector.ConnectorOutputStream;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import packet.Packet;

public class NexusWriter {

    private static class InstanceHolder {
        private static final NexusWriter instance = new NexusWriter();
    }

    public static NexusWriter getInstance() {
        return NexusWriter.InstanceHolder.instance;
    }

    private NexusWriter() {
    }

    private int writerId;
    private Thread writerThread;
    private Future<?> writerFuture;
    private NexusConnection connection;

    volatile boolean closed;

    private ConnectorOutputStream output;
    /**
     * Holds at most 500 packets in fair FIFO order, and put blocks senders while it is full. The
     * queue object is also the monitor that nextPacket waits on.
     */
    private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<>(500, true);

    private ExecutorService executor;

    public ExecutorService getExecutor() {
        if (this.executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    NexusWriter newConnection(NexusConnection conn) {
        this.connection = conn;
        this.output = new ConnectorOutputStream(connection.outputStream, connection.isPlainPort());
        closed = false;
        return this;
    }

    /**
     * Waits on the queue monitor while the queue is empty. The closed check inside the lock avoids
     * waiting after shutdown has already notified. Once closed it returns null, which ends
     * writePackets. An interrupt is logged and the loop checks again.
     */
    private Packet nextPacket() {
        Object shutdownToken = null;
        while (!closed) {
            try {
                synchronized (queue) {
                    shutdownToken = queue.poll();
                    if (shutdownToken != null) {
                        return (Packet) shutdownToken;
                    }
                    if (!closed) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException e) {
                L.e("nextPacket Interrupted");
            }
        }

        return (Packet) shutdownToken;
    }


    /**
     * Both listener hooks run on the caller's thread: notifyReceiveListeners before queuing and
     * notifySendListeners after, so the second runs only when the put succeeded. An interrupted
     * put returns a socket error instead.
     */
    public ConnectorExceptionCode sendPacket(Packet packet) {
        if(!closed) {
            connection.notifyReceiveListeners(packet);
            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                QuillHelper.writeLog("[Exception] sendPacket Interrupted: " + e.toString());
                return ConnectorExceptionCode.ERR_SOCKET_EXCEPTION.setCustomMessage("sendPacket Interrupted");
            }
            // Wakes nextPacket, which waits on the queue's monitor rather than blocking in take.
            synchronized (queue) {
                queue.notifyAll();
            }
            connection.notifySendListeners(packet);
            return ConnectorExceptionCode.SUCCESS;
        }
        return ConnectorExceptionCode.ERR_NOT_CONNECT;
    }

    /**
     * Sets closed first so the woken writer sees it, then wakes, interrupts and cancels the task,
     * and closes the output stream.
     */
    public void shutdown() {
        closed = true;
        synchronized (queue) {
            queue.notifyAll();
        }
        if (writerThread != null) {
            writerThread.interrupt();
        }
        if(writerFuture != null) {
            writerFuture.cancel(true);
        }
        CodeUtils.closeStream(output);
    }

    /**
     * The new task stores its own Runnable's hash code in writerId, and a loop started with a
     * different id stops at its next check.
     */
    public void startup() {
        if(writerFuture != null) {
            writerFuture.cancel(true);
        }
        this.writerFuture = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                writerId = this.hashCode();
                writePackets(writerId);
            }
        });
    }

    /**
     * Flushing only when the queue is empty batches packets that arrive together. On IOException
     * the writer marks itself closed and, unless a shutdown is under way, reports the error to the
     * connection if it still has a reader. On a normal exit it tries to write out whatever is
     * still queued, flushes, discards the rest and closes the stream.
     */
    private void writePackets(int id) {
        Packet packet;
        String keyId = "";
        try {
            while (!closed && writerId == id){
                packet = nextPacket();
                if (packet == null) {
                    break;
                }
                keyId = packet.getPacketID();
                // Packets with a byte form are written as is; others are sent as XML through
                // writeWithHeader.
                if (packet.toMana() != null) {
                    output.write(packet.toMana());
                } else {
                    output.writeWithHeader(packet.toXML());
                }
                if (queue.isEmpty()) {
                    output.flush();
                }
            }
        } catch (IOException e) {
            QuillHelper.writeLog("[Exception] output send failed: " + keyId);
            if (!closed && !connection.isClosed()) {
                closed = true;
                if (connection.reader != null) {
                    connection.onConnectionError(e);
                    return;
                }
            }
            return;
        }
        try {
            while (!queue.isEmpty()) {
                packet = queue.remove();
                if (packet.toMana() != null) {
                    output.write(packet.toMana());
                } else {
                    output.writeWithHeader(packet.toXML());
                }
            }
            output.flush();
        } catch (Throwable e) {
            QuillHelper.writeLog("[Exception] NexusWriter writePackets: " + e.toString());
            e.printStackTrace();
        }
        queue.clear();
        try {
            output.close();
        } catch (Throwable e) {
            // Ignore
        }
    }
}
