package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's Thor gateway client (not available here): names the gateway API a service
 * interface method calls. ThorManager reads it at run time; calls with a tag can be cancelled by tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    String name();

    String scope();

    String version();

    String tag() default "";
}
