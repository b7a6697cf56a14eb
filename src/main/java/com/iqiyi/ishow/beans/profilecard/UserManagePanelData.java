package com.iqiyi.ishow.beans.profilecard;

/**
 * One button of the user card's manage panel: its text, its kind (button_type, e.g. "admin" or
 * "multiLinkHost") and the type and op_type that the room operation sends.
 */
public class UserManagePanelData {
    public String text;
    public String button_type;
    public String type;
    public String op_type;
}
