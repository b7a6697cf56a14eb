package org.velreren.video.module.api.qynavigation;

/**
 * The navigation module ("navigation"); the app reaches it only by name.
 */
public interface INavigationApi {
}
