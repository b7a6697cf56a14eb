/*
 * Names a target page plus an inner Extra with a tvid and user_id; it has no annotations, so JSON
 * keys equal the field names.
 */
package com.iqiyi.ishow.beans;

public class ShareGoTo {
    public  String page;
    public  Extra extra;
    public  class Extra{
        public  String tvid;
        public  String user_id;
    }
}
