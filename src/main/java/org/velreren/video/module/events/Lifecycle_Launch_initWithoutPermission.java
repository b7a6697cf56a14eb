package org.velreren.video.module.events;

/**
 * The launch event sent before any permission is granted, in the process it names.
 */
public class Lifecycle_Launch_initWithoutPermission {

    public String processname;
}
