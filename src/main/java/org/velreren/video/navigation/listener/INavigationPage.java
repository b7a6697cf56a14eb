package org.velreren.video.navigation.listener;

/**
 * A page that the home navigation shows as a tab.
 */
public interface INavigationPage {
}
