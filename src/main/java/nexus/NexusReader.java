/*
 * Reads the connection's input stream on one executor task and splits it into frames: a magic
 * byte, a two-byte non-zero value, nine more header bytes parsed by Spell, then a body of the
 * declared length. The state machine in readLoop keeps partial headers and bodies between reads,
 * so frames that straddle or share reads are rebuilt. Each complete frame is checked against its
 * header checksum, handed to a business handler, then passed to the connection's ArcaneListener on
 * the executor. One shared instance is rebound per connection with newConnection, started with
 * startup and stopped with shutdown, and readerId retires older loops.
 */
package nexus;

import android.text.TextUtils;

import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.ArcaneListener;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.connector.StreamParser;
import com.iqiyi.hcim.connector.StreamParser.Event;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class NexusReader{
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final NexusReader instance = new NexusReader();
    }

    public static NexusReader getInstance() {
        return NexusReader.InstanceHolder.instance;
    }

    private NexusReader() {
        L.d("NexusReader init");
    }

    /**
     * Identity of the loop allowed to run. Each startup task writes its own Runnable's hash code
     * here, and a loop started with a different id stops at its next check. Volatile so older
     * loops see the change.
     */
    private volatile int readerId;
    private NexusConnection connection;
    private BufferedInputStream input;

    /**
     * Set by shutdown and cleared by newConnection. It is read by the loop's error handler and by
     * NexusConnection.onConnectionError on other threads.
     */
    volatile boolean closed;
    /**
     * Time of the latest byte scanned while looking for a frame start, which is the frame's magic
     * byte once a frame is found. It is copied into each Arcane as its receive time.
     */
    private long lastReceiveTime;

    private ExecutorService executor;

    private Future<?> readerFuture;
    /**
     * 收到xml后需要把返回的xml存入此缓存中校对 目前只对stream:stream和stream:features做了生成合理xml的校对
     */
    private StringBuilder pending;


    /**
     * Only the first matching case applies. A chunk containing <stream:stream is stored in pending
     * and returned as is. A later chunk with <stream:features gets pending prepended, and pending
     * is cleared. A stream error such as <stream:error><x/></stream:error></stream:stream> is cut
     * at the first </stream:stream> and loses every stream: prefix, giving <error><x/></error>.
     */
    private String normalizeStreamXml(String bodyString) {

        if(bodyString.contains("<stream:stream")){
            pending = new StringBuilder(bodyString);
        }else if(bodyString.contains("<stream:features")) {
            if(pending != null && pending.length() != 0){
                pending.append(bodyString);
                bodyString = pending.toString();
                pending = null;
            }
        } else if (bodyString.endsWith("</stream:error></stream:stream>")) {
            int pos = bodyString.indexOf("</stream:stream>");
            if (pos > 0) {
                bodyString = bodyString.substring(0, pos).replace("stream:", "");
            }
        }
        return bodyString;
    }

    /**
     * Fetched from the SDK on first use and cached. The same executor runs the read loop and the
     * listener callbacks.
     */
    public ExecutorService getExecutor() {
        if (this.executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Compares send with the last send.length bytes of the MD5 digest of body. Example: a 4-byte
     * check is matched against digest bytes 12 to 15 of the 16. An empty check always passes.
     */
    private boolean verifyBodyChecksum(byte[] send, byte[] body) {
        byte[] md5Byte = EncoderUtils.encodeMD5Byte(body);
        for (int i = 0; i < send.length; i++) {
            if (send[i] != md5Byte[md5Byte.length - send.length + i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Must be called after the connection has set inputStream. It wraps that stream in a 100 KiB
     * buffer and reopens the reader, but it does not start reading, which is startup's job.
     */
    public NexusReader newConnection(NexusConnection conn) {
        L.d("NexusReader newConnection");
        this.connection = conn;
        this.input = new BufferedInputStream(connection.inputStream, 100*1024);
        this.closed = false;
        return this;
    }


    /**
     * The parser state below lasts across reads for this loop only, so a header or body split
     * between two reads resumes on the next read. The inner loop moves index one byte per pass.
     * Cases that consume a whole body move index to the body's last byte, so the shared index++
     * lands on the next unread byte.
     */
    private void readLoop(int id) {
        byte[] headerSave = null;
        byte[] dividedBuff = null;
        int redundantSize = 0;  //分包长度
        Spell spellSave = null;

        StreamParser.Event event = Event.VOID_BYTE;
        int read = 0;
        try {
            byte[] b = new byte[100*1024];
            while (true) {
                // Checked before each blocking read, so a superseded loop stops only once its
                // current read returns.
                if (id != readerId) {
                    break;
                }
                // Returns -1 at end of stream, which ends both loops and is turned into an error
                // below.
                read = input.read(b);
                if (read == -1) {
                    break;
                }
                // Copied to the exact read length so that b2.length bounds every slice below.
                byte[] b2 = Arrays.copyOfRange(b, 0, read);
                int index = 0;
                while (index < b2.length) {
                    switch(event){
                        case VOID_BYTE:
                            // 1.记录本次接收时间
                            lastReceiveTime = System.currentTimeMillis();

                            // 2.检查收到的首字节是否为Mana.MAGIC
                            byte mahou = b2[index];
                            // Bytes before a magic byte are skipped one at a time, which also lets
                            // the parser resynchronize after a rejected header.
                            if (mahou == Mana.MAGIC) {
                                event = Event.BUSINESS;
                            }
                            break;
                        case BUSINESS:
                            // The two bytes after the magic byte go into the low half of a
                            // four-byte buffer, so getInt reads them as a big-endian 16-bit value.
                            // Example: 0x00 0x05 gives 5 and moves to HEADER, while 0x00 0x00
                            // gives 0 and drops back to scanning for a magic byte.
                            if (headerSave == null) {
                                headerSave = new byte[4];
                                headerSave[2] = b2[index];
                                break;
                            } else {
                                headerSave[3] = b2[index];
                                ByteBuffer bb = ByteBuffer.wrap(headerSave);
                                if (bb.getInt() == 0) {
                                    event = Event.VOID_BYTE;
                                    headerSave = null;
                                    break;
                                } else {
                                    event = Event.HEADER;
                                }
                            }
                            break;
                        case HEADER:
                            // Rebuilds the 12-byte header: the magic byte and the two saved bytes
                            // fill positions 0 to 2, then the next nine input bytes follow.
                            // redundantSize is the fill count here and can carry over between
                            // reads.
                            if (dividedBuff == null) {
                                dividedBuff = new byte[12];
                                dividedBuff[0] = Mana.MAGIC;
                                dividedBuff[1] = headerSave[2];
                                dividedBuff[2] = headerSave[3];
                                headerSave = null;
                                redundantSize = 3;
                            }
                            if (redundantSize < 12) {
                                dividedBuff[redundantSize] = b2[index];
                                redundantSize++;
                            }
                            if (redundantSize == 12) {
                                spellSave = Spell.parse(dividedBuff);
                                int business = spellSave.getBusiness();
                                // Only business codes 1, 2, 3 and 8 with a non-negative body
                                // length start a body. Any other header is dropped and scanning
                                // resumes at the next byte.
                                if ((business == 1
                                        || business == 2
                                        || business == 3
                                        || business == 8)
                                        && spellSave.getBodyLength() >= 0) {
                                    event = Event.BODY_START;
                                } else {
                                    event = Event.VOID_BYTE;
                                    spellSave = null;
                                }
                                dividedBuff = null;
                                redundantSize = 0;
                            }
                            break;
                        case BODY_START:
                            // The whole body is in this read. Example: index 10, body length 5,
                            // read of 20 bytes, so bytes 10 to 14 form the body and index becomes
                            // 14, and the loop resumes at 15. A zero-length body moves index back
                            // by one, so the same byte is scanned again as a possible magic byte.
                            if (spellSave.getBodyLength() <= b2.length - index) {
                                byte[] bodyBuff = Arrays.copyOfRange(b2, index,
                                        index + spellSave.getBodyLength());
                                Arcane arcane = new Arcane(spellSave, bodyBuff);
                                arcane.setRecvBodyEnd(System.currentTimeMillis());
                                arcane.setRecvTime(lastReceiveTime);
                                processArcane(arcane);
                                index += spellSave.getBodyLength() - 1;
                                spellSave = null;
                                event = Event.VOID_BYTE;
                            } else {
                                // Only part of the body is here. It is kept in dividedBuff with
                                // its length in redundantSize, and index jumps to the end of this
                                // read, so BODY_REMAIN starts at index 0 of the next read.
                                redundantSize = b2.length - index;
                                byte[] bodyBuff = Arrays.copyOfRange(b2, index, b2.length);
                                // 保存已收到的部分body数据，等待剩余部分
                                dividedBuff = bodyBuff;
                                index = b2.length - 1;
                                event = Event.BODY_REMAIN;
                            }
                            break;
                        case BODY_REMAIN:
                            // index is 0 here, which is why the check compares with b2.length.
                            // Example: body 250, and the first read gave 100. A next read of 120
                            // is too short and raises the count to 220. A following read of 50
                            // supplies the last 30 bytes, the 250-byte body is dispatched, index
                            // moves to 29 and scanning resumes at byte 30.
                            int restBodyLength = spellSave.getBodyLength() - redundantSize;
                            if (restBodyLength <= b2.length) {
                                byte[] bodyBuff = Arrays.copyOfRange(b2, index, index + restBodyLength);
                                if (dividedBuff != null) {
                                    byte[] newBuff = HCTools.mergeByteArray(dividedBuff, bodyBuff);
                                    Arcane arcane = new Arcane(spellSave, newBuff);
                                    arcane.setRecvBodyEnd(System.currentTimeMillis());
                                    arcane.setRecvTime(lastReceiveTime);
                                    processArcane(arcane);
                                    dividedBuff = null;
                                }

                                index += restBodyLength - 1;
                                spellSave = null;
                                redundantSize = 0;
                                event = Event.VOID_BYTE;
                            } else {
                                redundantSize = redundantSize + (b2.length - index);
                                // With index at 0 this copies the whole read.
                                byte[] bodyBuff = Arrays.copyOfRange(b2, index, b2.length - index);
                                if (dividedBuff != null) {
                                    dividedBuff = HCTools.mergeByteArray(dividedBuff, bodyBuff);
                                }
                                index = b2.length - 1;
                                event = Event.BODY_REMAIN;
                            }
                            break;
                    }
                    index++;
                }
            }
            // Reached after end of stream or after the id check ended the loop. Only end of stream
            // is turned into an error, so the catch reports it.
            if (read == -1) {
                L.d("NexusReader, Parser: Socket closed.");
                // Got end of file from socket, close connection.
                throw new SocketException("Socket closed.");
            }
            L.d("NexusReader, Parser: Over");
        }
        catch (Throwable e) {
            QuillHelper.writeLog("[Exception] e = " + e.toString());
            // A failure is reported to the connection only while neither this reader nor the
            // connection has been closed, so a deliberate shutdown that breaks the read is not
            // reported as a connection error.
            if (!closed && !connection.isClosed()) {
                connection.onConnectionError(e);
            }
        }
    }

    /**
     * Frames whose checksum fails are logged and dropped before any handler or listener sees them.
     * Valid frames go to their business handler on the read thread and then to the listener on the
     * executor, so a slow listener does not hold up reading. Business 8 and any other code reach
     * only the listener.
     */
    private void processArcane(final Arcane arcane) {
        Spell spell = arcane.getSpell();
        byte[] body = arcane.getBody();
        boolean isBodyVertify = verifyBodyChecksum(spell.getBodyCheck(), body);//校验md5

        if (!isBodyVertify) {
            QuillHelper.writeLog("[Exception] NexusReader, processArcane isBodyVerify: " +
                    isBodyVertify + ", header: " + spell.toString());
            return;
        }

        switch (spell.getBusiness()) {
            case 1:
                processXmppArcane(arcane);
                break;
            case 2:
                processPushArcane(arcane);
                break;
            case 3:
                processQimArcane(arcane);
                break;
            default:
        }

        // Fetched for each frame. An exception from the callback is logged inside the task and
        // never reaches the read loop.
        final ArcaneListener listener = connection.getArcaneListener();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onArcaneReceive(arcane);
                } catch (Exception e) {
                    QuillHelper.writeLog("[Exception] NexusReader onArcaneReceive, error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Only checks for a missing body; beyond that, push frames reach callers only through the
     * listener call in processArcane.
     */
    private void processPushArcane(Arcane ca) {
        if (ca == null || ca.getBody() == null) {
            QuillHelper.writeLog("[Exception] NexusReader, processPushArcane: conn msg is null or body is null.");
            return;
        }
    }

    /**
     * Decodes the body as a protobuf QYOneMessage and offers it to every packet collector, and one
     * collector's exception is logged without stopping the rest. Bodies under 2000 bytes are
     * logged in full, larger ones by length only. A parse failure is logged and no collector sees
     * the frame.
     */
    private void processQimArcane(Arcane ca) {
        if (ca == null || ca.getBody() == null) {
            L.d("NexusReader, processQimArcane: conn msg is null or body is null.");
            return;
        }
        try {
            ProtoPackets.QYOneMessage msg = ProtoPackets.QYOneMessage.parseFrom(ca.getBody());
            int length = ca.getBody().length;
            if (length < 2000) {
                L.printProtoReceived(msg);
            } else {
                L.d(new StringBuilder().append("[Recv] Receive body length: ").append(length).toString());
            }
            for (PacketCollector packetCollector : connection.getPacketCollectors()) {
                try {
                    packetCollector.processMessage(msg);
                } catch (Exception e) {
                    QuillHelper.writeLog("[Exception] NexusReader processQimArcane collector, error: " + e.toString());
                }
            }
        } catch (Exception e) {
            QuillHelper.writeLog("[Exception] NexusReader processQimArcane, error: " + e.toString());
            e.printStackTrace();
            return;
        }
    }


    private void processXmppArcane(Arcane ca){

        String bodyString = null;
        if (ca == null || ca.getBody() == null) {
            L.d("NexusReader, processXmppArcane bodyString: conn msg is null or body is null");
            return;
        }

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            bodyString = new String(ca.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        L.d("NexusReader, processXmppArcane bodyString: " + bodyString);
        // Every XMPP body passes through normalizeStreamXml, which may hold or join stream headers
        // across frames.
        bodyString = normalizeStreamXml(bodyString);
        if(TextUtils.isEmpty(bodyString)) {
            L.d("NexusReader, processXmppArcane bodyString is null or empty string");
            return;
        }
    }

    /**
     * Listeners get connectionClosed only on the first shutdown after newConnection, because
     * closed is checked before it is set. Cancelling the task interrupts it, and the input stream
     * is then closed. With closed already true, the loop's catch reports nothing if its read
     * fails.
     */
    public void shutdown() {
        L.d("NexusReader shutdown");
        if (!closed) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        closed = true;
        if(readerFuture != null) {
            L.d("NexusReader shutdown, readerFuture cancel");
            readerFuture.cancel(true);
        }

        CodeUtils.closeStream(input);
        L.d("NexusReader shutdown, closeStream done");
    }

    /**
     * Synchronized so two startups cannot both cancel and replace readerFuture at once. The new
     * task writes its own Runnable's hash code into readerId before reading, which retires any
     * earlier loop at its next id check.
     */
    public synchronized void startup() {
        L.d("NexusReader startup");
        if (readerFuture != null) {
            L.d("NexusReader startup, readerFuture cancel");
            readerFuture.cancel(true);
        }
        this.readerFuture = getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                readerId = hashCode();
                L.d("NexusReader startup, submit runCode: " + readerId);
                readLoop(readerId);
            }
        });
    }
}
