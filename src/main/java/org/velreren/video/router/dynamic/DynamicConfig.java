package org.velreren.video.router.dynamic;

public class DynamicConfig {
}
