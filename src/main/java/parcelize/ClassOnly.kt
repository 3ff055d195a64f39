/*
 * Annotation limited to classes, kept in compiled output but invisible to reflection.
 */
package parcelize

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ClassOnly
