/*
 * Plain public fields for a download-prompt message: image and action URLs, a type code, a reward
 * amount and text.
 */
package com.iqiyi.ishow.beans;

public class GuideDownloadMessage {
    public String gold_url;
    public String obtain_url;
    public String close_url;
    public String bg_url;
    public int msg_type;
    public String reward_gold_num;
    public String content;
}
