/*
 * Class-level request descriptor kept at runtime and inherited by subclasses through @Inherited.
 * The string members default to empty and isEncode defaults to true.
 */
package app.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestApi {

    String requestUrl() default "";

    String internationalRequestUrl() default "";

    String name() default "";

    boolean isEncode() default true;
}
