/*
 * Buffers messages that pass a filter in a bounded queue, for a consumer that waits with a
 * timeout. processMessage offers each matching message and drops the oldest when the queue is
 * full. nextMessage polls the queue, and cancel unregisters the collector from its connection only
 * once.
 */
package nexus;

import com.iqiyi.hcim.proto.nano.ProtoPackets;

import msgfilter.MessageFilter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
    public Connection2 connection;

    public MessageFilter filter;

    public boolean cancelled = false;
    public ArrayBlockingQueue<ProtoPackets.QYOneMessage> queue;

    public PacketCollector(Connection2 conn, MessageFilter packetFilter) {
        // The capacity comes from DelayedSender.getCollectorQueueSize(); ArrayBlockingQueue
        // rejects a capacity below 1.
        this(conn, packetFilter, DelayedSender.getCollectorQueueSize());
    }

    public PacketCollector(Connection2 conn, MessageFilter packetFilter, int maxSize) {
        this.connection = conn;
        this.filter = packetFilter;
        this.queue = new ArrayBlockingQueue<>(maxSize);
    }

    public void cancel() {
        // The guard makes repeated cancels remove the collector only once.
        if (!this.cancelled) {
            this.cancelled = true;
            this.connection.removeCollector(this);
        }
    }

    /**
     * Returns null when nothing arrives within the timeout; an interrupt is rethrown as an
     * unchecked exception.
     */
    public ProtoPackets.QYOneMessage nextMessage(long timeout, TimeUnit unit) {
        try {
            return this.queue.poll(timeout, unit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void processMessage(ProtoPackets.QYOneMessage packet) {
        // A null filter accepts every message; null messages are ignored.
        if (packet != null && (this.filter == null || this.filter.matches(packet))) {
            // When the queue is full, drop the oldest messages to make room
            while (!this.queue.offer(packet)) {
                this.queue.poll();
            }
        }
    }
}
