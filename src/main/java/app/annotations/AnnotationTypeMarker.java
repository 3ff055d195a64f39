/*
 * Declares a documented marker annotation, kept at runtime, that has no members and may only be
 * placed on other annotation type declarations.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)//注解类型声明中使用的元注解
public @interface AnnotationTypeMarker {
}
