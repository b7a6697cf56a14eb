/*
 * Defines int constants that tag each kind of block on a personal page. The values are not
 * consecutive and do not follow declaration order; for example, TYPE_PERSON_MESSAGE is 5 while
 * TYPE_TAG is 6, so code must match by constant and not by position.
 */
package com.iqiyi.ishow.beans.personalspace;

public class PersonalDataItemType {

    /**
     * 奖章墙
     **/
    public static final int TYPE_MEDAL_WALL = 1;

    /**
     * 标签
     **/
    public static final int TYPE_TAG = 6;

    /**
     * 大R等级
     **/
    public static final int TYPE_BIG_R_DECORATE = 7;

    /**
     * 等级徽章
     **/
    public static final int TYPE_ANCHOR_LEVEL_AND_DAN = 8;

    /**
     * 个人信息块
     **/
    public static final int TYPE_PERSON_MESSAGE = 5;

    /**
     * 榜单块
     **/
    public static final int TYPE_RANK_LIST = 10;

    /**
     * 主播相册
     **/
    public static final int TYPE_ANCHOR_ALBUM = 11;

    /**
     * 成员列表（大公会、小公会等）
     * */
    public static final int TYPE_SOCIAL_LIST = 12;
}
