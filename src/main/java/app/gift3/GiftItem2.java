/*
 * Holds one gift entry's fields, including count, selection flag, time and its
 * GiftEntityAndResult.
 */
package app.gift3;

import com.iqiyi.ishow.beans.GiftEntityAndResult;

public class GiftItem2 {
    public String url;
    public String iconUrl;
    public int count; //礼物数量
    public String name;
    public boolean selected; //是否被选中
    public long time;
    public GiftEntityAndResult gift;

}
