/*
 * Request bean built like FlutterErrorStatistics but with t "50318_2" and tt "0". crashtp comes
 * from the caller as an extra constructor argument, so it is a mutable public field rather than a
 * fixed constant.
 */
package com.qualafen.crashreporter.bean;

import util.UrlEncoder;

import app.request.RequestApi;

 /*
  reqeust Url
 */
@RequestApi(requestUrl = "http://msg.stats.example/qos", internationalRequestUrl= "http://msg-intl.stats.example/qos", isEncode= true, name= "dragon_qos")
public class NativeCrashStatistics 
{
  public NativeCrashStatistics(String crshid, String po, String crpo,
                        String crashtp, String crplg, String othdt,
                        String crplgv, String pchv)
  {
    t = "50318_2";
    tt = "0";

    this.crshid = crshid;
    this.po = po;
    this.crpo = crpo;
    this.crashtp = crashtp;
    this.crplg = crplg;
    this.othdt = othdt;
    this.crplgv = crplgv;
    this.pchv = pchv;
    // Same rule as the other "dragon_qos" beans: an exact "0" takes the current
    // UrlEncoder.initedValue, and anything else, null included, sets inited to "1".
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

  public String crashtp;

  public String crplg;

  public String othdt;

  public String crplgv;

  public String pchv;

  private String inited;

  public final String tt;
}
