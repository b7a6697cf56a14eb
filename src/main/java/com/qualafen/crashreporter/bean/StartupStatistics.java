/*
 * Smallest bean for the "dragon_qos" target: t fixed at "50318_1" plus the caller's pchv, with no
 * tt or inited.
 */
package com.qualafen.crashreporter.bean;

import app.request.RequestApi;

/*
  reqeust Url
 */
@RequestApi(requestUrl = "http://msg.stats.example/qos", internationalRequestUrl= "http://msg-intl.stats.example/qos", isEncode= true, name= "dragon_qos")
public class StartupStatistics 
{
  public StartupStatistics(String pchv)
  {
    t = "50318_1";
    this.pchv = pchv;
  }
  

  public final String t;

  public String pchv;
}
