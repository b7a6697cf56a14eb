/*
 * Marks a String field whose value replaces "{value}" in the RelativeUrl path.
 */
package net.rentarex;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PathParam {

    String value() default "";

}
