package org.velreren.android.corejar.deliver.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a statistics class that MessageDelivery sends: its business name, the url its fields go
 * to as parameters, and whether their values are url-encoded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageAnnotation {
    String name() default "";

    String requestUrl();

    boolean isEncode() default true;
}
