package com.jalnelix.android.messager_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the maker's event bus (not available here): marks a subscriber method
 * {@code void m(WDMessage)} for a topic ("route"). The bus does not read it at run time: a module's
 * subscriber index (e.g. MessagerBundleSubscriberCenter) lists the same methods.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface WDSubscribe {
    String route();
}
