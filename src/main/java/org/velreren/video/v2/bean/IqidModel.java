package org.velreren.video.v2.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts sent to fetch the iqid, under their short keys a to I (A is the oaid, B the
 * qyid, I the cached device id); D to H start empty. toString is the JSON that is sent.
 */
public class IqidModel {

    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;
    public String n;
    public String o;
    public String p;
    public String q;
    public String r;
    public String s;
    public String t;
    public String u;
    public String v;
    public String w;
    public String x;
    public String y;
    public String z;
    public String A;
    public String B;
    public String C;
    public String D = "";
    public String E = "";
    public String F = "";
    public String G = "";
    public String H = "";
    public String I;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("a", a == null ? "" : a);
            json.put("b", b == null ? "" : b);
            json.put("c", c == null ? "" : c);
            json.put("d", d == null ? "" : d);
            json.put("e", e == null ? "" : e);
            json.put("f", f == null ? "" : f);
            json.put("g", g == null ? "" : g);
            json.put("h", h == null ? "" : h);
            json.put("i", i == null ? "" : i);
            json.put("j", j == null ? "" : j);
            json.put("k", k == null ? "" : k);
            json.put("l", l == null ? "" : l);
            json.put("m", m == null ? "" : m);
            json.put("n", n == null ? "" : n);
            json.put("o", o == null ? "" : o);
            json.put("p", p == null ? "" : p);
            json.put("q", q == null ? "" : q);
            json.put("r", r == null ? "" : r);
            json.put("s", s == null ? "" : s);
            json.put("t", t == null ? "" : t);
            json.put("u", u == null ? "" : u);
            json.put("v", v == null ? "" : v);
            json.put("w", w == null ? "" : w);
            json.put("x", x == null ? "" : x);
            json.put("y", y == null ? "" : y);
            json.put("z", z == null ? "" : z);
            json.put("A", A == null ? "" : A);
            json.put("B", B == null ? "" : B);
            json.put("C", C == null ? "" : C);
            json.put("D", D == null ? "" : D);
            json.put("E", E == null ? "" : E);
            json.put("F", F == null ? "" : F);
            json.put("G", G == null ? "" : G);
            json.put("H", H == null ? "" : H);
            json.put("I", I == null ? "" : I);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
