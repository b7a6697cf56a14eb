/*
 * Shares FlutterErrorStatistics' annotation, constructor and inited rule; here tt is "4" and
 * crashtp is "3", with the same t "61109".
 */
package com.qualafen.crashreporter.bean;

import util.UrlEncoder;

import app.request.RequestApi;

/*
  reqeust Url
 */
@RequestApi(requestUrl = "http://msg.stats.example/qos", internationalRequestUrl= "http://msg-intl.stats.example/qos", isEncode= true, name= "dragon_qos")
public class MiniAppJsErrorStatistics 
{
  public MiniAppJsErrorStatistics(String crshid, String po, String crpo,
                          String crplg, String othdt, String crplgv, String pchv)
  {
    t = "61109";
    tt = "4";
    crashtp = "3";

    this.crshid = crshid;
    this.po = po;
    this.crpo = crpo;
    this.crplg = crplg;
    this.othdt = othdt;
    this.crplgv = crplgv;
    this.pchv = pchv;
    // The null-safe check sends only an exact "0" to UrlEncoder.initedValue; for example, crpo
    // "01" or null gives "1".
    if("0".equals(this.crpo))
    {
      inited = UrlEncoder.initedValue;
    }
    else
    {
      inited = "1";
    }
  }
  

  public final String t;

  public String crshid;

  public String po;

  public String crpo;

  public String crplg;

  public String othdt;

  public String crplgv;

  public String pchv;

  private String inited;

  public final String crashtp;

  public final String tt;
}
