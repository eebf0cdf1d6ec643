/*
 * Marks a field for InjectUtils: the id of the view to look up, plus optional permission keys for
 * enabled state and visibility.
 */
package com.quavora.scrat.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectView {
    int id();
    String editable() default "";
    String visible() default "";
}
