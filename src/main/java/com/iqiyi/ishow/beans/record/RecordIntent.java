/*
 * A mutable carrier for the recording flow: a next-activity name, an int of RecordConstant bit
 * flags, and a topic id and title. finish() reads the flag through RecordConstant.flagFinish.
 */
package com.iqiyi.ishow.beans.record;

public class RecordIntent {

    private String nextAty;
    private int flag;

    private String topicId;
    private String topicTitle;

    /**
     * The default is an empty next target with only the finish bit set, so finish() returns true
     * until setFlag replaces the bits.
     */
    public RecordIntent() {
        nextAty = "";
        flag = RecordConstant.BEHAVIOR_FINISH;
    }

    public RecordIntent(String nextAty, int flag) {
        this.nextAty = nextAty;
        this.flag = flag;
    }

    /**
     * ORs in new bits without clearing any. Starting from 1, adding BEHAVIOR_NEXT_ATY gives 3, and
     * both tests then return true.
     */
    public void addFlag(int f) {
        this.flag |= f;
    }

    public boolean finish() {
        return RecordConstant.flagFinish(flag);
    }

    public int getFlag() {
        return flag;
    }

    public String getNextAty() {
        return nextAty;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setNextAty(String nextAty) {
        this.nextAty = nextAty;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
