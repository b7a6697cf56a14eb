package org.velreren.video.module.action.plugin;

/**
 * Base of the plug-ins' action code tables.
 */
public class IPluginCommon {
}
