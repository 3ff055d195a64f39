/*
 * Declares an iterable source of T instances. A caller can narrow it by qualifiers or by a subtype
 * given as a TypeLiteral or a Class, ask whether the selection is unsatisfied or ambiguous, and
 * pass an instance to destroy.
 */
package app.annotations;

import java.lang.annotation.Annotation;

import javax.enterprise.util.TypeLiteral;

public interface InstanceProvider<T> extends Iterable<T>, nc.c_2<T> {


    public InstanceProvider<T> selectQualified(Annotation... qualifiers);

    public <U extends T> InstanceProvider<U> selectByType(TypeLiteral<U> subtype, Annotation... qualifiers);

    public <U extends T> InstanceProvider<U> selectByClass(Class<U> subtype, Annotation... qualifiers);

    boolean isUnsatisfied();

    boolean isAmbiguous();

    void destroy(T instance);

}
