/*
 * Public holder of exchange and verify URLs plus an alert title and actions.
 */
package com.iqiyi.ishow.beans;

import java.util.List;

public class ZhimaVerifyBeans {
    public String exchange_url;
    public String verify_url;

    public List<CommonAlertAction.Action> alertActions;
    public String alertTitle;
}
