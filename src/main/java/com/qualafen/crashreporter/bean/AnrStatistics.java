/*
 * Request bean carrying four caller-supplied strings plus tt fixed at "0"; the RequestApi
 * annotation supplies the domestic and international URLs, the encode flag and the name
 * "mirror_qos".
 */
package com.qualafen.crashreporter.bean;

import app.request.RequestApi;

/*
  reqeust Url
 */
@RequestApi(requestUrl = "http://qosp.reports.example/mobile_qos_anr", internationalRequestUrl= "http://qosp-intl.reports-intl.example/mobile_qos_anr", isEncode= true, name= "mirror_qos")
public class AnrStatistics {
  public AnrStatistics(String crpo, String plg, String plgv, String pchv) {
    tt = "0";
    this.crpo = crpo;
    this.plg = plg;
    this.plgv = plgv;
    this.pchv = pchv;
  }

  public final String tt;

  public String crpo;

  public String plg;

  public String plgv;

  public String pchv;
}
