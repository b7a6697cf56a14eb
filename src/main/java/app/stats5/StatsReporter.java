package app.stats5;

import java.util.HashMap;
import java.util.Map;

import app.pingback7.PingbackFactory;

public class StatsReporter {

  public static Map<String, String> getBusinessParams() {
    final Map<String, String> bizParams = new HashMap<String , String>();
    bizParams.put("", "55");
    bizParams.put("business", "55_1_2");
    return bizParams;
  }

  public static void reportEvent(String event, String rpage, String block, String rSource) {
    PingbackFactory.create(event, rpage, block, rSource, getBusinessParams()).send();
  }

  public static void reportSimple(String rpage) {
    reportEvent("", rpage, "", "");
  }
}
