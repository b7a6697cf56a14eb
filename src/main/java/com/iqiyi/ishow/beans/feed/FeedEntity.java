/*
 * Models a feeding queue record that Gson fills, with @SerializedName mapping snake_case JSON keys
 * to camelCase fields. The top level holds anchor, room and sender ids, a finish flag kept as a
 * string, an Action with a type and url, and a line entity. Nesting runs from FeedEntity to
 * FeedLineEntity, then to a list of FeedLevelEntity. Each level carries string costs, a heat
 * value, a wait time and one FoodEntity describing the gift.
 */
package com.iqiyi.ishow.beans.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedEntity {

    @SerializedName("anchor_id")
    public String anchorId;
    @SerializedName("feeding_id")
    public String feedingId;
    @SerializedName("from_uid")
    public String fromUid;
    @SerializedName("is_finish")
    public String isFinish;
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("line")
    public FeedLineEntity line;
    
    public Action action;
    
    public static class Action {
        @SerializedName("actionType")
        public String actionType;
        @SerializedName("url")
        public String url;        
    }

    /**
     * 队列信息
     */
    public static class FeedLineEntity {
        /**
         * 等级队列列表
         */
        @SerializedName("feed_group")
        public List<FeedLevelEntity> feedGroupList;
        /**
         * 分组编号
         */
        @SerializedName("group_index")
        public int groupIndex;
        @SerializedName("update_time")
        public String updateTime;
    }

    /**
     * 等级队列
     */
    public static class FeedLevelEntity {
        /**
         * 消耗的魅力值
         */
        @SerializedName("charm_exp")
        public String charmExp;
        /**
         * 等级映射值
         */
        @SerializedName("effect_scope")
        public String effectScope;
        /**
         * 消耗的经验值
         */
        @SerializedName("feed_exp")
        public String feedExp;
        /**
         * 礼物信息
         */
        @SerializedName("food")
        public FoodEntity food;
        /**
         * 响应的热度值
         */
        @SerializedName("hot_value")
        public String hotValue;
        /**
         * 等待时间
         */
        @SerializedName("wait_seconds")
        public int waitSeconds;


        /**
         * Returns null when no food object was sent, so callers need not check food themselves.
         */
        public String getProductId() {
            return food != null ? food.productId : null;
        }

    }

    public static class FoodEntity {
        /**
         * 礼物名称
         */
        @SerializedName("name")
        public String name;
        /**
         * 礼物数量
         */
        @SerializedName("num")
        public int num;
        /**
         * 礼物图片
         */
        @SerializedName("pic")
        public String pic;
        /**
         * 礼物的id
         */
        @SerializedName("product_id")
        public String productId;
    }
}
