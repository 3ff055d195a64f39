package parcelize

// ANNOTATION_TARGETS: CLASS, PROPERTY
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Repeatable
@Retention(AnnotationRetention.SOURCE)
annotation class RepeatableClassOrProperty
