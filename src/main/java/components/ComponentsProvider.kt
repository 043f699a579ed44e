/*
 * of wraps an existing instance as a non-eager component, keyed by its type with no qualifier. Its
 * factory ignores the container and returns that instance.
 */
package components

/**
 * 一个组件：它以哪些键提供、是否在默认实例里随启动创建（eager），以及从容器取依赖的工厂。
 */
class ComponentsProvider<T>(
    val keys: Set<QualifiedKey>,
    val eager: Boolean,
    val factory: (ComponentContainer) -> T
) {
    companion object {
        /** 已有的实例，按 type 提供。 */
        @JvmStatic
        fun <T> of(instance: T, type: Class<*>): ComponentsProvider<T> =
            ComponentsProvider(setOf(QualifiedKey(null, type)), false) { instance }
    }
}
