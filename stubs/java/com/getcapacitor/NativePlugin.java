package com.getcapacitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for Capacitor 1.x: marks a native plugin; the bridge names it by name() or the class's simple name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativePlugin {
    /**
     * Capacitor's annotation also has permission and request-code elements.
     */
    String name() default "";
}
