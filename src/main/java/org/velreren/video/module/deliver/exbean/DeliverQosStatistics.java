package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * A quality (qos) pingback. Its type t decides whether it is sent (see MessageDelivery); the
 * dragon statistics it may carry go out as a second pingback.
 */
@MessageAnnotation(name = "pingback_qos", requestUrl = "https://msg.pingback.example/qos")
public class DeliverQosStatistics {

    public String t;

    @HideAnnotation
    public Object qosDragon;

    public String getT() {
        return t;
    }
}
