package com.iqiyi.hcim.manager;

import android.util.Log;

import com.iqiyi.hcim.core.im.HCSDK;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import veldanor.UrlEncoder;

/**
 * ack send check manager.
 */
public enum  AckCheckManager {

    INSTANCE;

    private ExecutorService executor;

    private AckMsgHandle msgHandle;

    /**
     * msg ids that were received or acked but not yet both;
     * true means the ack was sent, false means the msg was received.
     */
    private ConcurrentHashMap<String, Boolean> receivePushMsgMap = new ConcurrentHashMap<>();

    private AtomicInteger receiveCount = new AtomicInteger(0);

    private AtomicInteger ackCount = new AtomicInteger(0);



    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Clears the pending ids and starts both counters again from zero. Call this before tracking a
     * new session.
     */
    public void init(AckMsgHandle msgHandle) {
        receivePushMsgMap.clear();
        receiveCount = new AtomicInteger(0);
        ackCount = new AtomicInteger(0);
        this.msgHandle = msgHandle;

    }

    /**
     * 留空，在于忽视此功能
     */
    public void sendAckCheck(UrlEncoder encoder) {
    }

    /**
     * on ack send.
     *
     * @param msgId msgId.
     */
    public void onAckSend(String msgId) {
        Log.e("AckCheckManger", "send ack: " + msgId + " -- " + ackCount.getAndIncrement());
        // Any existing entry completes the pair and is removed. Every call is logged and counted,
        // repeats included.
        if (receivePushMsgMap.containsKey(msgId)) {
            //already received the msg, remove record.
            receivePushMsgMap.remove(msgId);
        } else {
            receivePushMsgMap.put(msgId, true);
        }
    }

    /**
     * onReceiveMsg.
     *
     * @param msgId msgId.
     */
    public void onReceiveMsg(String msgId) {
        if (receivePushMsgMap.containsKey(msgId)) {
            // A second receipt of an id already marked as received leaves the entry as it is and
            // is neither logged nor counted again.
            if (receivePushMsgMap.get(msgId)) {
                receivePushMsgMap.remove(msgId);
            }

        } else {
            receivePushMsgMap.put(msgId, false);
            Log.e("AckCheckManger", "receive: " + msgId + " -- " + receiveCount.getAndIncrement());
        }
    }

    /**
     * check receive and ack.
     */
    public void printSendFailed() {
        StringBuffer stringBuffer = new StringBuffer();
        for (String strings : receivePushMsgMap.keySet()) {
            stringBuffer.append(strings + "\n");
        }

        Log.e("AckCheckManger", "Didn't send ack: \n" + stringBuffer.toString());
    }


    /**
     * msg handle interface for send ack check.
     */
    public interface AckMsgHandle {
        void onAckPacketResolve(String cmd, byte[] data);
    }
}
