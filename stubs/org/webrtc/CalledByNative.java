/*
 * Stand-in for the annotation of the WebRTC engine that the app ships under org.webrtc: it marks
 * the methods that the engine's native code calls. The engine is not served and does not run on the
 * JVM, so nothing reads the mark.
 */
package org.webrtc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}
