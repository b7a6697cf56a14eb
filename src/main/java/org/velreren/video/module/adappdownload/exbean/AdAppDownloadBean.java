package org.velreren.video.module.adappdownload.exbean;

public class AdAppDownloadBean {
}
