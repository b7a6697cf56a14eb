/*
 * Opens a socket to the first reachable configured host, can upgrade it to TLS, and binds the
 * shared NexusReader and NexusWriter to its streams so packets flow in and out on executor tasks.
 * connect runs connectUsingConfiguration and then initConnection, and the stream fields must be
 * set before the reader and writer wrap them. Outbound packets go through sendPacket into the
 * writer's queue, while the reader parses inbound frames. Either worker reports an I/O failure
 * through onConnectionError, which stops both sides and tells the connection listeners. That path,
 * disconnect and failed setup all share shutdown's flag handling.
 */
package nexus;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.ConnectorExceptionCode;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.quatavia.HostAddress;
import packet.Packet;
import packet.PacketError;

public class NexusConnection extends Connection2 {
    private String serverHost = null;
    private String boundJid = null;
    private boolean connected = false;
    private boolean reconnecting = false;
    /**
     * Volatile because the reader and writer tasks read it through isClosed from their own
     * threads. shutdown sets it, and connectUsingConfiguration clears it once its loop finishes.
     */
    private volatile boolean closed = false;
    /**
     * Gates the ConnectionCreationListener calls in initConnection. shutdown sets it to false and
     * nothing here sets it back, so after one shutdown this object never notifies creation
     * listeners again.
     */
    private boolean notifyListeners = true;
    private boolean retryPending = false;
    /**
     * Sticky through setSuspended, and only disconnect clears it.
     */
    private boolean suspended = false;
    private boolean failed = false;
    private boolean tlsActive = false;
    private boolean initializing = false;

    /**
     * The writer which sends packets to the connected host.
      */
    protected NexusWriter writer;

    /**
     * The reader which reads packets from the connected host.
     */
    protected NexusReader reader;

    private Socket socket;

    public NexusConnection(ConnectionConfiguration config) {
        super(config);
    }

    /**
     * Wraps the already-open plain socket in a TLSv1.2 client socket. The true argument makes
     * closing the TLS socket also close the wrapped one. The session's host and port come from
     * config, not from the address chosen in connectUsingConfiguration.
     */
    public void startTls() throws Exception {
        L.d("Nexus startTls");
        Socket s = socket;
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        KeyManager[] km = null;
        String[] sFIPS = {"TLSv1.2"};
        // Null key managers, trust managers and random source select the platform defaults, so the
        // server certificate is checked against the default trust store.
        context.init(km, null, null);
        SSLSocketFactory factory = context.getSocketFactory();
        socket = factory.createSocket(s, config.getHost(), config.getPort(), true);
        final SSLSocket sslSocket = (SSLSocket) socket;
        sslSocket.setUseClientMode(true);
        // Only TLSv1.2 may be negotiated, so a server that cannot speak it fails in
        // startHandshake.
        sslSocket.setEnabledProtocols(sFIPS);
        // Replaces the inherited inputStream and outputStream with the TLS socket's streams, so
        // code that reads those fields afterwards goes through the encryption layer.
        initReaderAndWriter();

        sslSocket.startHandshake();
        // The handshake checks the certificate chain but not the host name, so the default HTTPS
        // hostname verifier compares config.getHost with the peer certificate. On a mismatch the
        // socket is closed before throwing.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(config.getHost(), sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Host name mismatch: " + config.getHost());
        }

        tlsActive = true;
        L.d("Nexus startTls, end.");
    }


    /**
     * Order matters because initConnection asks the socket opened by connectUsingConfiguration for
     * its streams. A failure in initConnection releases what it opened before being rethrown.
     */
    public void connect() throws NexusException {
        connectUsingConfiguration(config);
        initConnection();
    }

    /**
     * Connects to the next available server according the connection
     * configuration. If anyone succeeds no more connections are attempted.
     * If the last connection attempt fails, its exception is thrown.
     *
     * @param config the connection configuration.
     * @throws NexusException if an error occurs while trying to establish the connection.
     */
    private void connectUsingConfiguration(ConnectionConfiguration config) throws NexusException {
        L.d("Nexus connectUsingConfiguration");
        // Addresses are tried in list order. Example with A then B: if A throws ConnectException,
        // a CONNECT_FAILED exception is stored on A and B is tried. If B opens, it becomes the
        // config's host address. If B also fails, only B's exception is thrown, while A's stays
        // recorded on A.
        NEXUSHOSTLOOP:
        for (Iterator<HostAddress> i = config.getAddresses().iterator(); i.hasNext(); ) {
            NexusException cought = null;
            HostAddress address = i.next();
            String host = address.getFqdn();
            int port = address.getPort();

            try {
                if (config.getSocketFactory() == null) {
                    this.socket = new Socket(host, port);
                }
                else {
                    this.socket = config.getSocketFactory().createSocket(host, port);
                }
                // Requests a 2 MiB receive buffer (2*1024*1024 bytes) before any data is read; the
                // operating system may grant a different size.
                socket.setReceiveBufferSize(2*1024*1024);
                InetAddress inetAddress = socket.getInetAddress();
                L.d(String.format("Nexus connectUsingConfiguration, connect: %s(%s)", inetAddress.getHostName(), inetAddress.getHostAddress()));
            }
            catch (UnknownHostException e) {
                String errorMessage = "Could not connect to " + host + ":" + port;
                cought = new NexusException(errorMessage, new PacketError(PacketError.Type.UNKNOWN_HOST), e);
            }
            catch (ConnectException e) {
                String errorMessage ="ConnectException connecting to " + host + ":" + port;
                cought = new NexusException(errorMessage, new PacketError(PacketError.Type.CONNECT_FAILED), e);
            }
            catch (IOException e) {
                String errorMessage ="IOException connecting to " + host + ":" + port;
                cought = new NexusException(errorMessage, new PacketError(PacketError.Type.IO_ERROR), e);
            }
            catch (Throwable throwable) {
                cought = new NexusException(throwable);
            }

            if (cought != null) {
                address.setException(cought);
                if (i.hasNext()) {
                    // More host addresses to try
                    continue;
                }
                else {
                    // Failed to connect to all possible hosts
                    throw cought;
                }
            }
            else {
                // Connected to one of the hosts so stop trying
                config.setHostAddress(address);
                break NEXUSHOSTLOOP;
            }
        }
        // Reached after a successful open, or straight away when the address list is empty.
        closed = false;
    }

    /**
     * Does nothing unless the reader and writer are both bound and the connection reports itself
     * connected. Otherwise it runs shutdown and then clears suspended, the only place that flag is
     * reset.
     */
    public void disconnect() {
        NexusReader connReader = this.reader;
        NexusWriter connWriter = this.writer;
        if (connReader == null || connWriter == null) {
            L.d("Nexus disconnect, (connReader == null || connWriter == null)");
            return;
        }

        L.d("Nexus disconnect, disconnectWithoutPresence.");
        if (!isConnected()) {
            return;
        }
        L.d("Nexus disconnect, isConnected.");
        shutdown();
        L.d("Nexus disconnect, shutdown.");
        this.suspended = false;

    }

    public String getBoundJid() {
        if(!isRetryPending())
            return null;
        return boundJid;
    }

    /**
     * Binds the shared writer and then the reader to this connection, starts both, marks the
     * connection live and, if still allowed, tells every creation listener. Any exception undoes
     * everything opened so far and is rethrown unchanged.
     */
    private void initConnection() throws NexusException {
        L.d("Nexus initConnection");
        // Cleared first so the cleanup below only shuts down workers bound by this attempt.
        reader = null;
        writer = null;
        initializing = false;
        // Must come before newConnection, because NexusWriter and NexusReader wrap the
        // outputStream and inputStream fields when they bind.
        initReaderAndWriter();
        try {
            writer = NexusWriter.getInstance().newConnection(this);
            reader = NexusReader.getInstance().newConnection(this);

            writer.startup();
            reader.startup();
            connected = true;
            reconnecting = false;

            if (notifyListeners) {
                for (ConnectionCreationListener listener : Connection2.getConnectionCreationListeners()) {
                    listener.connectionCreated(this);
                }
            }
        }
        catch (Exception ex) {
            L.d("Nexus initConnection, error: " + ex);
            if (this.writer != null) {
                // Each close is tried on its own and its failure ignored, so one broken resource
                // cannot stop the rest being released or hide the original exception.
                try {
                    this.writer.shutdown();
                }
                catch (Throwable ex2) {
                }
                this.writer = null;
            }
            if (this.reader != null) {
                try {
                    this.reader.shutdown();
                }
                catch (Throwable ex3) {
                }
                this.reader = null;
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                }
                catch (Throwable ex4) {
                }
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                }
                catch (Throwable ex5) {
                }
                this.outputStream = null;
            }
            if (this.socket != null) {
                try {
                    this.socket.close();
                }
                catch (Exception ex6) {
                }
                this.socket = null;
            }
            // Same flag handling as shutdown: a pending retry becomes the sticky suspended state,
            // and the pending flag is dropped.
            this.setSuspended(this.retryPending);
            this.retryPending = false;
            connected = false;
            reconnecting = false;
            throw ex;
        }

    }

    /**
     * Copies the socket's streams into the inherited fields. An IOException here becomes a
     * NexusException of type IO_ERROR.
     */
    private void initReaderAndWriter() throws NexusException {
        L.d("Nexus initReaderAndWriter");
        try {
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        }
        catch (IOException e) {
            String errorMessage = "NexusError establishing connection with server.";
            throw new NexusException(errorMessage, new PacketError(PacketError.Type.IO_ERROR, errorMessage), e);
        }
    }

    public boolean hasValidServer() {
        // Looks only at the first configured address. It is true when that address exists and has
        // a non-empty host name; later addresses are ignored.
        return config != null && config.getAddresses() != null && !config.getAddresses().isEmpty() && !TextUtils.isEmpty(config.getAddresses().get(0).getFqdn());
    }



    /**
     * Synchronized so that failures reported at the same time by the reader and writer tasks are
     * handled one after the other.
     */
    public synchronized void onConnectionError(Throwable throwable) {
        // Counts how many of the two workers are missing or already closed. The count reaches 2
        // after an earlier call or a shutdown has finished them, so a second report of the same
        // failure returns without notifying listeners twice.
        int stopped = 0;
        if (reader == null || reader.closed) {
            stopped++;
        }
        if (writer == null || writer.closed) {
            stopped++;
        }

        // Nothing to do when both the reader and the writer are already gone
        if (stopped == 2) {
            return;
        }

        // Marking both closed before shutdown makes NexusReader.shutdown skip its connectionClosed
        // callbacks, so listeners hear only connectionClosedOnError for this failure. The workers'
        // catch blocks also stop reporting further errors.
        if (reader != null) {
            reader.closed = true;
        }
        if (writer != null) {
            writer.closed = true;
        }

        shutdown();

        for (ConnectionListener listener : getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(throwable);
            }
            catch (Exception e) {
                // Catch and print any exception so a faulty listener does not stop the others
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks run in order: SDK context missing, then not connected, then null packet. Only when
     * all pass is the packet handed to the writer, and the writer's own result is returned.
     */
    public ConnectorExceptionCode sendPacket(Packet packet) {


        if (HCSDK.INSTANCE.getSDKContext() == null) {
            return ConnectorExceptionCode.ERR_NOT_INITIALIZE;
        } else if (!isConnected()) {
            return ConnectorExceptionCode.ERR_NOT_CONNECT;
        } else if (packet == null) {
            return ConnectorExceptionCode.ERR_PACKET_EXCEPTION;
        }

        return this.writer.sendPacket(packet);
    }

    /**
     * Sticky: once suspended is true, later calls cannot turn it off. Example: setSuspended(true)
     * then setSuspended(false) leaves it true until disconnect resets it.
     */
    protected void setSuspended(boolean on) {
        if (!this.suspended) {
            this.suspended = on;
        }
    }

    /**
     * Tears down in a fixed order: flags, a 150 ms pause, the reader, the writer, the closed flag
     * and finally the socket. An interrupt during the pause is ignored. Setting closed before
     * closing the socket means a read or write that fails from the close sees isClosed as true.
     */
    public void shutdown() {
        setSuspended(retryPending);
        retryPending = false;
        notifyListeners = false;
        try {
            Thread.sleep(150);
        }
        catch (Exception e) {
        }
        if (null != reader)
            reader.shutdown();
        if (null != writer)
            writer.shutdown();
        this.closed = true;
        try {
            // If no socket was ever opened, this throws NullPointerException, which is caught and
            // printed like any other close failure.
            socket.close();
        }
        catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        connected = false;
        reconnecting = false;
        // The stream fields are only cleared here; reader.shutdown and writer.shutdown above
        // already passed their wrappers to CodeUtils.closeStream.
        inputStream = null;
        outputStream = null;
    }

    public boolean isRetryPending() {
        return retryPending;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The result is passed to ConnectorOutputStream each time the writer binds to this connection.
     */
    public boolean isPlainPort() {
        return getPort() == 5333;
    }

    public boolean isClosed() {
        return this.closed;
    }

}
