/*
 * RTMP command message body: an AMF0 command name, a numeric transaction id, then further data
 * handled by the superclass. readBody and writeBody use the same order, so a packet written with
 * writeBody reads back into the same fields. The two-argument constructor builds an outgoing
 * packet with a type-0 header on chunk stream 3, typed as an AMF0 command.
 */
package rtmp.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mf0.AppConfigManager;
import mf0.BottomView;

public class CommandPacket extends AbstractMessageViewHolder {

    public String commandName;
    public int transactionId;

    public CommandPacket(BasePlugin plugin) {
        super(plugin);
    }

    @Override
    public void readBody(InputStream in) throws IOException {
        commandName = BottomView.readString(in, false);
        transactionId = (int) AppConfigManager.readNumber(in);
        // The offset given to readData is 9 plus the encoded size of the command name, computed
        // with the same flag used to read the name.
        readData(in, 9 + BottomView.sizeOf(commandName, false));
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        BottomView.writeString(out, commandName, false);
        AppConfigManager.writeNumber(out, transactionId);
        writeData(out);
    }

    public CommandPacket(String commandName, int transactionId) {
        super(new BasePlugin(BubbleController.TYPE_0_FULL, RTMP_CHUNK_STREAM_ID, MessageType.COMMAND_AMF0));

        this.commandName = commandName;
        this.transactionId = transactionId;
    }

    public String getCommandName() {
        return commandName;
    }

    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public String toString() {
        return "RTMP Command (command: " + commandName + ", transaction ID: "
                + transactionId + ")";
    }

    private static final int RTMP_CHUNK_STREAM_ID = 3;
}
