/*
 * Base for a connection that numbers each instance from a shared static counter and holds its
 * configuration, streams and listener registries. Receive and send callbacks are kept in wrappers
 * that pair the callback with an optional PayloadFilter. notifyReceiveListeners and
 * notifySendListeners walk those maps and call each callback whose filter is null or accepts the
 * packet. Packet collectors are created and registered here, and they remove themselves through
 * removeCollector when cancelled. The concurrent collections let listeners be added or removed
 * while another thread iterates them.
 */
package nexus;

import com.iqiyi.hcim.connector.ArcaneListener;

import msgfilter.MessageFilter;
import msgfilter.PayloadFilter;
import packet.Packet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Connection2 {
    /**
     * Shared by all instances: getAndIncrement in the constructor gives the first connection id 0,
     * the next 1, and so on.
     */
    public static final AtomicInteger connectionCounter = new AtomicInteger(0);
    /**
     * A copy-on-write set ignores duplicates and iterates over a snapshot, so creation listeners
     * can change during a notification.
     */
    public static final Set<ConnectionCreationListener> connectionCreationListeners = new CopyOnWriteArraySet<>();
    public static boolean debugEnabled = false;
    /**
     * A copy-on-write list that addConnectionListener keeps free of duplicates.
     */
    public final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    public ArcaneListener arcaneListener = null;
    public final ConnectionConfiguration config;
    public final int connectionId;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Holds the collectors made by createPacketCollector; PacketCollector.cancel removes its own
     * entry.
     */
    public final Collection<PacketCollector> packetCollectors = new ConcurrentLinkedQueue<>();
    /**
     * Keyed by the callback, so each callback appears at most once; the wrapper adds its optional
     * filter.
     */
    public final Map<PacketSender, ListenerWrapper> receiveListeners = new ConcurrentHashMap<>();
    public final Map<PacketConsumer, SendListenerWrapper> sendListeners = new ConcurrentHashMap<>();
    /**
     * notifySendListeners reads only this map, not sendListeners.
     */
    public final Map<PacketConsumer, SendListenerWrapper> sendFilteredListeners = new ConcurrentHashMap<>();

    static {
        debugEnabled = false;
        // Read once, when the class loads, from the smack.debugEnabled system property.
        // Boolean.getBoolean gives false when the property is absent or not "true", and an
        // exception while reading it leaves false.
        try {
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        } catch (Exception e) {
        }
    }

    public Connection2(ConnectionConfiguration configuration) {
        this.connectionId = connectionCounter.getAndIncrement();
        this.config = configuration;
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        // Null listeners are ignored, and a listener already present (by equals) is not added
        // twice.
        if (connectionListener != null && !this.connectionListeners.contains(connectionListener)) {
            this.connectionListeners.add(connectionListener);
        }
    }

    /**
     * The collector is in packetCollectors before it is returned; cancel takes it out again.
     */
    public PacketCollector createPacketCollector(MessageFilter packetFilter) {
        PacketCollector packetCollector = new PacketCollector(this, packetFilter);
        this.packetCollectors.add(packetCollector);
        return packetCollector;
    }

    /**
     * Equality compares only the wrapped callback and ignores the filter.
     */
    public static class ListenerWrapper {
        public PayloadFilter filter;
        public PacketSender packetListener;

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj instanceof ListenerWrapper) {
                return ((ListenerWrapper) obj).packetListener.equals(this.packetListener);
            }
            return false;
        }

        public void notifyListener(Packet packet) {
            // A null filter accepts every packet.
            if (this.filter == null || this.filter.accepts(packet)) {
                this.packetListener.onPacket(packet);
            }
        }
    }

    /**
     * The same pairing for send callbacks, but it keeps the default identity equality.
     */
    public static class SendListenerWrapper {
        public PayloadFilter filter;
        public PacketConsumer listener;

        public void notifyListener(Packet packet) {
            if (this.filter == null || this.filter.accepts(packet)) {
                this.listener.onPacket(packet);
            }
        }
    }

    public void notifyReceiveListeners(Packet packet) {
        // Null packets are dropped before any filter sees them; the send path has no such check.
        if (packet == null) {
            return;
        }
        for (ListenerWrapper listenerWrapper : this.receiveListeners.values()) {
            listenerWrapper.notifyListener(packet);
        }
    }

    public void notifySendListeners(Packet packet) {
        for (SendListenerWrapper sendListenerWrapper : this.sendFilteredListeners.values()) {
            sendListenerWrapper.notifyListener(packet);
        }
    }

    /**
     * A read-only view of the live static set, so later registrations show through it.
     */
    public static Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        return Collections.unmodifiableCollection(connectionCreationListeners);
    }

    public ArcaneListener getArcaneListener() {
        return this.arcaneListener;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect this connection.
     */
    public Collection<ConnectionListener> getConnectionListeners() {
        return this.connectionListeners;
    }

    public int getPort() {
        return this.config.getPort();
    }

    public Collection<PacketCollector> getPacketCollectors() {
        return this.packetCollectors;
    }

    public void removeCollector(PacketCollector packetCollector) {
        this.packetCollectors.remove(packetCollector);
    }

    public void setArcaneListener(ArcaneListener listener) {
        this.arcaneListener = listener;
    }
}
