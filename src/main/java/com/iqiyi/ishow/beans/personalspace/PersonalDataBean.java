package com.iqiyi.ishow.beans.personalspace;

/**
 * One row of the personal space list: its type (see PersonalDataItemType) and its layout size and
 * margins.
 */
public class PersonalDataBean {
    private int type;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private int width;
    private int height;

    public PersonalDataBean(int type) {
        this.type = type;
    }

    public PersonalDataBean(int type, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int width, int height) {
        this.type = type;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.width = width;
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
