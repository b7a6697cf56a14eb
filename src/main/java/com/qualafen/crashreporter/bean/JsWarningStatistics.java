/*
 * Shares FlutterErrorStatistics' annotation, constructor and inited rule; only the constants
 * differ, with tt "2" and crashtp "4" alongside the same t "61109".
 */
package com.qualafen.crashreporter.bean;

import util.UrlEncoder;

import app.request.RequestApi;

/*
  reqeust Url
 */
@RequestApi(requestUrl = "http://msg.stats.example/qos", internationalRequestUrl= "http://msg-intl.stats.example/qos", isEncode= true, name= "dragon_qos")
public class JsWarningStatistics 
{
  public JsWarningStatistics(String crshid, String po, String crpo,
                          String crplg, String othdt, String crplgv, String pchv)
  {
    t = "61109";
    tt = "2";
    crashtp = "4";

    this.crshid = crshid;
    this.po = po;
    this.crpo = crpo;
    this.crplg = crplg;
    this.othdt = othdt;
    this.crplgv = crplgv;
    this.pchv = pchv;
    // A crpo of "0" copies UrlEncoder.initedValue as read at this moment; null or any other crpo
    // sets inited to "1", so a later change to initedValue does not reach this object.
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
