package com.iqiyi.hcim.entity;

/** The receipt of a sent message: its status and how many of its receivers got and read it. */
public class ReceiptMessage extends BaseMessage {
    private final int messageStatus;
    private final String receiptMessageId;
    private final long receiptStoreId;
    private String receiptGroupId;
    private int total;
    private int sendTotal;
    private int readTotal;

    public ReceiptMessage(int messageStatus, String receiptMessageId, long receiptStoreId) {
        this.messageStatus = messageStatus;
        this.receiptMessageId = receiptMessageId;
        this.receiptStoreId = receiptStoreId;
        setType(Type.RECEIPT);
    }

    public String getReceiptMessageId() { return receiptMessageId; }
    public long getReceiptStoreId() { return receiptStoreId; }

    public String getReceiptGroupId() { return receiptGroupId; }
    public void setReceiptGroupId(String receiptGroupId) { this.receiptGroupId = receiptGroupId; }

    public void setTotal(int total) { this.total = total; }
    public void setSendTotal(int sendTotal) { this.sendTotal = sendTotal; }
    public void setReadTotal(int readTotal) { this.readTotal = readTotal; }
}
