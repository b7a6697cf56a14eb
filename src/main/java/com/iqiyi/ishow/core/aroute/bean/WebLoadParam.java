/*
 * Carries the display settings for loading an H5 page: height ratio, background colour, loading
 * colour and the slideInUp flag. It is built empty or with the three-argument constructor, then
 * adjusted through setters.
 */
package com.iqiyi.ishow.core.aroute.bean;

/**
 *  H5加载配置
 *  slideInUp 是否开启底部滑入动画
 */
public class WebLoadParam {
    /**
     *hRatio  高度比例
     *bgColor  背景颜色
     *loadingColor  loading颜色
     */
    private double hRatio;
    private int slideInUp;
    private String bgColor ;
    private String loadingColor ;

    /**
     * Does not touch slideInUp, so it stays 0 until setSlideInUp is called.
     */
    public WebLoadParam(double hRatio, String bgColor, String loadingColor) {
        this.hRatio = hRatio;
        this.bgColor = bgColor;
        this.loadingColor = loadingColor;
    }

    /**
     * Every field keeps its default: 0.0, 0 or null.
     */
    public WebLoadParam() {
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getLoadingColor() {
        return loadingColor;
    }

    public int getSlideInUp() {
        return slideInUp;
    }

    public double gethRatio() {
        return hRatio;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setLoadingColor(String loadingColor) {
        this.loadingColor = loadingColor;
    }

    public void setSlideInUp(int slideInUp) {
        this.slideInUp = slideInUp;
    }

    public void sethRatio(double hRatio) {
        this.hRatio = hRatio;
    }
}
