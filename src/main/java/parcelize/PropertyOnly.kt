/*
 * Annotation allowed only on properties and discarded after compilation.
 */
package parcelize

@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class PropertyOnly
