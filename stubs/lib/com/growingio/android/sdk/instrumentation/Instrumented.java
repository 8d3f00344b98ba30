// Plain stand-in for the GrowingIO marker annotation, written for this app: it marks, nothing reads it.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks classes and methods that call VdsAgent.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Instrumented {
}
