/*
 * Carries the arguments for a guard purchase screen: room, user id and name, a source string, the
 * inherited block value, and whether the user's balance should be fetched again after buying. It
 * is built empty and filled by setters, or all at once through the six-argument constructor.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class BuyGuardIntent extends BaseIntent {
    private String room_id;//房间号
    private String user_id;//用户id
    private String source;
    private String user_name;//用户昵称
    private boolean isNeedQueryBalance;//购买完是否需要拉取用户余额

    public boolean isNeedQueryBalance() {
        return isNeedQueryBalance;
    }

    public void setNeedQueryBalance(boolean needQueryBalance) {
        isNeedQueryBalance = needQueryBalance;
    }

    public BuyGuardIntent() {
    }

    /**
     * Writes block into the field inherited from BaseIntent. The overridden getBlock and setBlock
     * below read and write that same inherited field.
     */
    public BuyGuardIntent(String room_id, String user_id,  String source, String user_name,String block,boolean isNeedQueryBalance) {
        this.room_id = room_id;
        this.user_id = user_id;
        this.source = source;
        this.user_name = user_name;
        this.block = block;
        this.isNeedQueryBalance = isNeedQueryBalance;
    }

    public String getRoom_id() {
        return room_id;
    }

    @Override
    public void setBlock(String block) {
        this.block = block;
    }

    @Override
    public String getBlock() {
        return block;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
