package app.push5;

import com.iqiyi.pushservice.PushType;

import app.factory.ResultFactory;

/**
 * One push channel as PushTypeUtils knows it: its type, its channel code, the bit it sets in the
 * channels' bit mask, and the parsers of its pass-through and notification messages.
 */
public class PushEntity {

    public final PushType pushType;
    public final int channel;
    private final int bitIndex;
    private final ResultFactory passThroughParser;
    private final ResultFactory notificationParser;

    public PushEntity(PushType pushType, int channel, int bitIndex, ResultFactory passThroughParser,
                      ResultFactory notificationParser) {
        this.pushType = pushType;
        this.channel = channel;
        this.bitIndex = bitIndex;
        this.passThroughParser = passThroughParser;
        this.notificationParser = notificationParser;
    }

    public int getBitIndex() {
        return bitIndex;
    }

    public ResultFactory getPassThroughParser() {
        return passThroughParser;
    }

    public ResultFactory getNotificationParser() {
        return notificationParser;
    }
}
