/*
 * Same fields and constructor as AnrStatistics, with tt fixed at "0" and four caller-supplied
 * strings, but the annotation points at different "/v5/mbd/ffc" URLs while keeping the name
 * "mirror_qos".
 */
package com.qualafen.crashreporter.bean;

import app.request.RequestApi;

/*
reqeust Url
*/
@RequestApi(requestUrl = "http://msg.stats.example/v5/mbd/ffc", internationalRequestUrl= "http://msg.intl.stats.example/v5/mbd/ffc", isEncode= true, name= "mirror_qos")
public class FrozenFrameStatistics {

    public FrozenFrameStatistics(String crpo, String plg, String plgv, String pchv) {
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
