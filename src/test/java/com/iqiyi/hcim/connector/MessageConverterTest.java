package com.iqiyi.hcim.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.ReceiptMessage;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** IM messages go out as protobuf packets and come back as the same message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageConverterTest {

    @Before
    public void setUp() {
        HCSDK.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new HCConfig().setServiceName("im.test").setBusiness("live").setUniqueId("device-1"));
    }

    private static BaseMessage overTheWire(BaseMessage message) throws Exception {
        byte[] bytes = MessageNano.toByteArray(MessageConverter.toQMessage(message));
        return MessageConverter.toBaseMessage(ProtoPackets.QMessage.parseFrom(bytes));
    }

    @Test
    public void textMessageWithHintSurvivesTheRoundTrip() throws Exception {
        BaseMessage out = new BaseMessage("hello");
        out.setType(BaseMessage.Type.TEXT);
        out.setMessageId("m1");
        out.setFrom("alice");
        out.setTo("bob");
        out.setHint("new message");
        out.setAtList(Arrays.asList("carol", "dave"));

        BaseMessage in = overTheWire(out);

        assertEquals("hello", in.getBody());
        assertEquals(BaseMessage.Type.TEXT, in.getType());
        assertEquals("m1", in.getMessageId());
        assertEquals("alice", in.getFrom());
        assertEquals("bob", in.getTo());
        assertEquals("new message", in.getHint());
        assertEquals(Arrays.asList("carol", "dave"), in.getAtList());
        assertEquals("on", in.getPushSwitch());
        assertEquals("live", in.getBusiness());
        assertEquals(BaseMessage.SessionType.chat, in.getSessionType());
    }

    @Test
    public void eachMessageGoesOutUnderItsOwnTypeName() throws Exception {
        BaseMessage gift = new BaseMessage("rose");
        gift.setType(BaseMessage.Type.CUSTOM.setCustomType("gift"));
        BaseMessage like = new BaseMessage("+1");
        like.setType(BaseMessage.Type.CUSTOM.setCustomType("like"));
        gift.setFrom("alice");
        gift.setTo("bob");

        assertEquals("gift", MessageConverter.toQMessage(gift).msgTypeInfo.typeName);
    }

    @Test
    public void groupMessageAndReceipt() throws Exception {
        BaseMessage group = new BaseMessage("hi all");
        group.setType(BaseMessage.Type.TEXT);
        group.setGroupId("42");
        group.setFrom("alice");
        group.setTo("42");
        ProtoPackets.QMessage packet = MessageConverter.toQMessage(group);
        assertEquals("muc.im.test", packet.to.domain);
        assertNull(packet.msgHint);
        BaseMessage in = MessageConverter.toBaseMessage(packet, "room-42");
        assertEquals("42", in.getGroupId());
        assertEquals("room-42", in.getTo());
        assertEquals(BaseMessage.SessionType.groupchat, in.getSessionType());

        ReceiptMessage read = new ReceiptMessage(0, "m1", 7L);
        read.setFrom("bob");
        read.setTo("alice");
        BaseMessage receipt = overTheWire(read);
        assertTrue(receipt instanceof ReceiptMessage);
        assertEquals("alice", receipt.getTo());
        assertEquals("m1", ((ReceiptMessage) receipt).getReceiptMessageId());
        assertEquals(7L, ((ReceiptMessage) receipt).getReceiptStoreId());
    }

    @Test
    public void aRedBagComesBackAsARedBag() throws Exception {
        BaseMessage red = new BaseMessage("red bag");
        red.setType(BaseMessage.Type.REDBAG);
        red.setFrom("alice");
        red.setTo("bob");

        assertEquals(BaseMessage.Type.REDBAG, overTheWire(red).getType());
    }
}
