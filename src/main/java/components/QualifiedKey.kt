package components

/**
 * 组件的键：类型，可带一个限定注解（如 Flagged 标出的后台 ExecutorService）。
 */
data class QualifiedKey(val qualifier: Class<out Annotation>?, val type: Class<*>)
