package com.iqiyi.webview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a web-view plugin: the name the page's bridge calls it by, and the request codes whose results it takes. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebViewPlugin {
    String name();

    int[] requestCodes() default {};
}
