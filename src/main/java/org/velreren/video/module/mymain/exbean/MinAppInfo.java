package org.velreren.video.module.mymain.exbean;

/**
 * A mini app in the service card's order.
 */
public class MinAppInfo {
}
