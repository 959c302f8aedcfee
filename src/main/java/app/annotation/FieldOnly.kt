package app.annotation

/**字段标记，运行时保留*/
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldOnly
