package org.velreren.video.module.deliver.exbean;

public class ClickPingbackNewStatistics {
}
