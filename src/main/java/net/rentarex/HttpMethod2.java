/*
 * HTTP verb name; RequestInvoker matches GET, POST, PUT, DELETE and HEAD case-insensitively and
 * ignores anything else.
 */
package net.rentarex;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpMethod2 {

    String value() default "";

}
