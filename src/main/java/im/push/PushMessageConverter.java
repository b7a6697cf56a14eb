/*
 * Builds the outgoing envelope that echoes a signal event. buildMessage copies six EventRecord
 * fields into a new Record set as the envelope's settings. A null record yields null instead of an
 * envelope.
 */
package im.push;

import net.evvato.ConnectSender;
import protocol.model.Envelope;
import protocol.model.Record;
import protocol.model.EventRecord;

public class PushMessageConverter extends ConnectSender {
    public PushMessageConverter() {
    }

    @Override
    public Envelope buildMessage(Envelope envelope, Object... args) {
        // The record must be the first vararg. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        EventRecord record = (EventRecord) args[0];
        if (record == null) {
            return null;
        } else {
            Record settings = new Record();
            settings.key = record.eventName;
            settings.value = record.eventSource;
            settings.owner = record.eventLabel;
            settings.group = record.message;
            settings.comment = record.eventCategory;
            settings.count = record.severity;
            envelope.setSettings(settings);
            return envelope;
        }
    }
}
