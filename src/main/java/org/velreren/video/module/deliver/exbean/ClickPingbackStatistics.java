package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A click pingback: the page, block and seat that were clicked. Each field is sent as a url
 * parameter of its name.
 */
@MessageAnnotation(name = "click", requestUrl = "https://msg.pingback.example/b")
public class ClickPingbackStatistics {
    public String t = "20";
    public String rpage;
    public String block;
    public String rseat;
}
