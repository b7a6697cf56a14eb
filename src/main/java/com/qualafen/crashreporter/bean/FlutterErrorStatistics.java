/*
 * Request bean for the "dragon_qos" target holding seven caller-supplied strings plus the
 * constants t "61109", tt "3" and crashtp "5". The private inited value is derived from crpo when
 * the object is built.
 */
package com.qualafen.crashreporter.bean;

import util.UrlEncoder;

import app.request.RequestApi;

/*
  reqeust Url
 */
@RequestApi(requestUrl = "http://msg.stats.example/qos", internationalRequestUrl= "http://msg-intl.stats.example/qos", isEncode= true, name= "dragon_qos")
public class FlutterErrorStatistics 
{
  public FlutterErrorStatistics(String crshid, String po, String crpo,
                          String crplg, String othdt, String crplgv, String pchv)
  {
    t = "61109";
    tt = "3";
    crashtp = "5";

    this.crshid = crshid;
    this.po = po;
    this.crpo = crpo;
    this.crplg = crplg;
    this.othdt = othdt;
    this.crplgv = crplgv;
    this.pchv = pchv;
    // "0".equals is null-safe, so a crpo of "0" takes UrlEncoder.initedValue as it stands at
    // construction time, while any other crpo, null included, gives "1".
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
