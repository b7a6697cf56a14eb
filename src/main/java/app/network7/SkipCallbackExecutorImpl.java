/*
 * Supplies one shared SkipCallbackExecutor instance and prepends it to annotation arrays that lack
 * one; equals, hashCode and toString follow the form of an annotation without members.
 */
package app.network7;

import java.lang.annotation.Annotation;

public final class SkipCallbackExecutorImpl implements SkipCallbackExecutor {

    public static final SkipCallbackExecutor instance = new SkipCallbackExecutorImpl();

    public static Annotation[] addSkipAnnotation(Annotation[] annotations) {
        if (Utils.containsAnnotation(annotations, SkipCallbackExecutor.class)) {
            return annotations;
        }
        // Example: [A, B] becomes [instance, A, B]; an empty array becomes a one-element array.
        Annotation[] newAnnotations = new Annotation[annotations.length + 1];
        newAnnotations[0] = instance; // Add new one at beginning.
        System.arraycopy(annotations, 0, newAnnotations, 1, annotations.length);
        return newAnnotations;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return SkipCallbackExecutor.class;
    }

    @Override
    public boolean equals(Object other) {
        // Any SkipCallbackExecutor equals this one, matching the annotation contract for a
        // member-less type, whose hashCode is 0.
        return other instanceof SkipCallbackExecutor;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return '@' + SkipCallbackExecutor.class.getName() + "()";
    }
}
