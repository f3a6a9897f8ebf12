/*
 * Wraps one annotation lookup on a class so that the reflective getAnnotation runs at most once
 * per instance. getAnnotation is synchronized, so threads sharing an instance see a single lookup
 * and its result.
 */
package com.valmelia.booking.lib.utils.broadcast;

import java.lang.annotation.Annotation;

/**
 * Looks up an annotation of a class on first use and keeps the result, a missing annotation
 * included.
 */
public class LazyAnnotation<T extends Annotation> {

    private final Class<?> annotatedClass;
    private final Class<T> annotationClass;

    private boolean resolved;
    private T annotation;

    public LazyAnnotation(Class<?> annotatedClass, Class<T> annotationClass) {
        this.annotatedClass = annotatedClass;
        this.annotationClass = annotationClass;
    }

    /**
     * Null when neither the class nor, for an inherited annotation type, a superclass carries it.
     */
    public synchronized T getAnnotation() {
        // The separate resolved flag, not a null check on annotation, marks the lookup as done, so
        // a class without the annotation is not searched again.
        if (!resolved) {
            annotation = annotatedClass.getAnnotation(annotationClass);
            resolved = true;
        }
        return annotation;
    }
}
