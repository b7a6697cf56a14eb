/*
 * Path that RequestInvoker appends to its baseUrl argument after PathParam substitution.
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
public @interface RelativeUrl {

    String value() default "";

}
