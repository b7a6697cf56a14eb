package com.iqiyi.ishow.beans.message;

import com.iqiyi.ishow.beans.AnchorCardTag;

import java.util.List;

/**
 * The card a chat shows about the peer's spending: who, a summary, level icons and tags.
 */
public class ConsumeInfoEntity {
    public String user_id;
    public String user_icon;
    public String nick_name;
    public String consume_info;
    public int charm_level;
    public int guard_level;
    public int badge_level;
    public String charm_icon;
    public String guard_thumb_icon;
    public String badge_icon;
    public List<AnchorCardTag> anchor_tags;
}
