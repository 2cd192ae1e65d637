/*
 * Describes one gift item as a mutable bean: identity and display text, prices kept as Strings,
 * stock and sold counts, animation settings, timing values and a sort index. Nothing is computed
 * here; every value goes in through a setter and comes back unchanged through its getter, so any
 * check on price, stock or timing is up to the caller.
 */
package com.bramelor.model;

public class Product {

    /**
     * Kept as a String, so ids compare by text; equals and hashCode are not overridden, so two
     * Products with the same id are still distinct objects in sets and maps.
     */
    private String id;

    // 礼物名称
    private String name;

    // 图片
    private String image;

    // 描述
    private String description;

    // 类型
    private int type;

    // 礼物价格类型
    private int currency_type;

    // 需要兔币
    private String need_xd;

    // 需要印币
    private String need_yb;

    // 库存
    private int quantity;

    // 卖出个数
    private int out_quantity;

    // 礼物动画
    private String gift_gif;    // 礼物gif

    /**
     * An int with no unit fixed by this class; its unit has to match how the other time fields are
     * used.
     */
    private int gift_interval_time; // 礼物间隔时间

    // 弹出礼物当前次数
    private int play_num;

    // 开始弹出gift_gif

    private int start_play_gift_num;
    // 显示时间
    private int gift_banner_time;

    // 开始时间
    private long startTime;
    // 当前时间
    private int currentTime;

    // 礼物显示排序值
    private int order_index;
     // gif下载地址
    private String zip_url;
    // gif文本名字
    private String animFileName;
    public int getGift_banner_time() {
        return gift_banner_time;
    }

    public void setGift_banner_time(int gift_banner_time) {
        this.gift_banner_time = gift_banner_time;
    }

    public String getZip_url() {
        return zip_url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }

    public String getAnimFileName() {
        return animFileName;
    }

    public void setAnimFileName(String animFileName) {
        this.animFileName = animFileName;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(int currency_type) {
        this.currency_type = currency_type;
    }

    /**
     * Returns the raw String that was set, not a number; a caller needing the price must parse it
     * and handle null or non-numeric text itself, and need_yb works the same way.
     */
    public String getNeed_xd() {
        return need_xd;
    }

    public void setNeed_xd(String need_xd) {
        this.need_xd = need_xd;
    }

    public String getNeed_yb() {
        return need_yb;
    }

    public void setNeed_yb(String need_yb) {
        this.need_yb = need_yb;
    }

    /**
     * quantity and out_quantity are independent ints; no setter keeps out_quantity at or below
     * quantity, so any remaining-stock figure must be computed and range-checked outside this
     * class.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOut_quantity() {
        return out_quantity;
    }

    public void setOut_quantity(int out_quantity) {
        this.out_quantity = out_quantity;
    }

    public String getGift_gif() {
        return gift_gif;
    }

    public void setGift_gif(String gift_gif) {
        this.gift_gif = gift_gif;
    }

    public int getGift_interval_time() {
        return gift_interval_time;
    }

    public void setGift_interval_time(int gift_interval_time) {
        this.gift_interval_time = gift_interval_time;
    }

    /**
     * play_num and start_play_gift_num are plain counters; nothing here advances play_num or
     * compares it with start_play_gift_num.
     */
    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getStart_play_gift_num() {
        return start_play_gift_num;
    }

    public void setStart_play_gift_num(int start_play_gift_num) {
        this.start_play_gift_num = start_play_gift_num;
    }

    /**
     * startTime is a long while currentTime is an int, so subtracting one from the other widens
     * currentTime to long, and only startTime can hold values beyond the int range.
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Only stored; Product does not implement Comparable, so sorting by this value needs an
     * explicit comparator.
     */
    public int getOrder_index() {
        return order_index;
    }

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    @Override
    public String toString() {
        // Wraps String fields in single quotes and prints numbers bare, so a null String shows as
        // 'null' while an unset number shows as 0.
        return "Product{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", currency_type=" + currency_type +
                ", need_xd='" + need_xd + '\'' +
                ", need_yb='" + need_yb + '\'' +
                ", quantity=" + quantity +
                ", out_quantity=" + out_quantity +
                ", gift_gif='" + gift_gif + '\'' +
                ", gift_interval_time=" + gift_interval_time +
                ", play_num=" + play_num +
                ", start_play_gift_num=" + start_play_gift_num +
                ", gift_banner_time=" + gift_banner_time +
                ", startTime=" + startTime +
                ", currentTime=" + currentTime +
                ", order_index=" + order_index +
                ", zip_url='" + zip_url + '\'' +
                ", animFileName='" + animFileName + '\'' +
                '}';
    }
}
