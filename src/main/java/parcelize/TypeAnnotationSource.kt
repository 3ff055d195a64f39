package parcelize

// ANNOTATION_TARGETS: TYPE
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeAnnotationSource
