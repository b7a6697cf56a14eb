/*
 * Holds identity details and produces masked versions of the name and ID number for display. Both
 * masking methods return empty text for null input and pass through any value that already
 * contains an asterisk.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

public class IdAuthInfo {
    @SerializedName("phone")
    public String phone;
    @SerializedName("card_id")
    public String idNumber;
    @SerializedName("real_name")
    public String realName;

    private static final String NAME_ASTERISK = "**";
    private static final String ID_ASTERISK = "****************";

    /**
     * Keeps the first character and appends two asterisks, so "Abc" becomes "A**"; an empty name
     * returns "".
     */
    public String getMaskedName(){
        if(this.realName == null){
            return "";
        }
        if(this.realName.contains("*")){
            return this.realName;
        }
        if(this.realName.length() >= 1) {
            return this.realName.substring(0, 1).concat(NAME_ASTERISK);
        }else {
            return "";
        }
    }

    /**
     * Keeps the first and last characters around sixteen asterisks, so "123456" becomes "1" + 16
     * asterisks + "6"; inputs shorter than three characters return "".
     */
    public String getMaskedIdNum(){
        if(this.idNumber == null){
            return "";
        }
        if(this.idNumber.contains("*")){
            return this.idNumber;
        }
        if(this.idNumber.length() >= 3) {
            return this.idNumber.substring(0, 1).concat(ID_ASTERISK).concat(this.idNumber.substring(idNumber.length() - 1));
        }else {
            return "";
        }
    }
}
