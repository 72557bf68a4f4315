/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: only what the app calls.
 * Marks a one-argument method that receives the events posted with a matching type.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
}
