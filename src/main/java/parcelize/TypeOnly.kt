/*
 * Annotation for type usages, kept in compiled output but invisible to reflection.
 */
package parcelize

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class TypeOnly
