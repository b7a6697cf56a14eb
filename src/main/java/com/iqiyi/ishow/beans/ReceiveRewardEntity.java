/*
 * Models one received reward or product record parsed from JSON with Gson, where each key matches
 * a field name. objectFromData is the entry point: it builds a fresh Gson and maps the string onto
 * the fields. The getters and setters then expose those fields with no checks or conversion. Ids,
 * prices, counts and some times are ints, so an absent key reads as 0. add_time, update_time,
 * order_id, name and pic are strings and stay null when absent.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.Gson;

public class ReceiveRewardEntity {
    /**
     * An int, so a JSON id that does not fit in 32 bits makes parsing throw instead of truncating.
     */
    private int user_id;
    private int product_id;
    private String name;
    private int pay_uid;
    private String add_time;
    private int entity_id;
    private int source;
    private int level;
    /**
     * expire_time and useful_time are ints, while add_time and update_time are strings, so times
     * arrive in two different forms.
     */
    private int expire_time;
    private String update_time;
    private String order_id;
    private int money_type;
    /**
     * discount_price and price take whole numbers only. A JSON value of 9.0 parses as 9, but 9.5
     * makes parsing fail.
     */
    private int discount_price;
    private int num;
    private int price;
    private int product_type;
    private int useful_time;
    private String pic;

    /**
     * Creates a new Gson on every call. A null or empty string yields null rather than an entity,
     * and malformed JSON throws JsonSyntaxException. Unknown keys are ignored, and quoted numbers
     * such as "12" are accepted for int fields.
     */
    public static ReceiveRewardEntity objectFromData(String str) {
        return new Gson().fromJson(str, ReceiveRewardEntity.class);
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public int getLevel() {
        return level;
    }

    public int getMoney_type() {
        return money_type;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPay_uid() {
        return pay_uid;
    }

    public String getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getProduct_id() {
        return product_id;
    }

    public int getProduct_type() {
        return product_type;
    }

    public int getSource() {
        return source;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getUseful_time() {
        return useful_time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setDiscount_price(int discount_price) {
        this.discount_price = discount_price;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPay_uid(int pay_uid) {
        this.pay_uid = pay_uid;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_type(int product_type) {
        this.product_type = product_type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUseful_time(int useful_time) {
        this.useful_time = useful_time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
