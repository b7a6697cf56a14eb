package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The dragon quality pingback that a DeliverQosStatistics may carry as its qosDragon.
 */
@MessageAnnotation(name = "dragon_qos", requestUrl = "https://msg.pingback.example/dragon")
public class DeliverQosDragonStatistics {
    public String t;
}
