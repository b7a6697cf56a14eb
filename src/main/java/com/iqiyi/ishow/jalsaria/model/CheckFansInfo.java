package com.iqiyi.ishow.jalsaria.model;

/**
 * The anchor's fan group state: status "1" asks for the group to be named, action carries its id.
 */
public class CheckFansInfo {
    public String status;
    public String action;
}
