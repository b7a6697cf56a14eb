package org.velreren.video.navigation.listener;

/**
 * Something that follows the home navigation's lifecycle.
 */
public interface INavigationLifecycle {
}
