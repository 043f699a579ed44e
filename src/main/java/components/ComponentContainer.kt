/*
 * Collects components from the given providers and from each registrar. Every factory is wrapped
 * in a lazy value and indexed under each of its keys, so get returns one shared instance.
 * Factories receive the container itself and resolve their dependencies through get.
 * initializeComponents forces only the eager components, and only when isDefault is true.
 */
package components

import android.util.Log
import java.util.concurrent.atomic.AtomicReference

/**
 * 组件容器：收下直接给的组件和各注册器的组件，按键取用；组件在第一次取用时创建，
 * eager 组件在 initializeComponents 时创建。
 */
class ComponentContainer(
    registrars: List<RegistrarProvider>,
    providers: List<ComponentsProvider<*>>
) {
    /** null 表示还没初始化过组件；第一个把它从 null 改掉的调用者负责初始化。 */
    val eagerInitialized = AtomicReference<Boolean?>()
    val components = HashMap<ComponentsProvider<*>, Lazy<Any?>>()
    private val byKey = HashMap<QualifiedKey, Lazy<Any?>>()

    init {
        val all = ArrayList<ComponentsProvider<*>>(providers)
        for (registrar in registrars) {
            // 加载不了的注册器只记一笔，不妨碍其余组件
            try {
                all.addAll(registrar.get().components)
            } catch (e: Exception) {
                Log.w("ComponentDiscovery", "Could not load registrar " + registrar.source, e)
            }
        }
        for (component in all) {
            // The default lazy mode is synchronized, so each factory runs at most once. If two
            // components share a key, the later one wins in byKey.
            val value = lazy { component.factory(this) }
            components[component] = value
            for (key in component.keys) {
                byKey[key] = value
            }
        }
    }

    fun get(key: QualifiedKey): Any? = byKey[key]?.value

    fun <T> get(type: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return get(QualifiedKey(null, type)) as T
    }

    fun initializeComponents(components: Map<ComponentsProvider<*>, Lazy<Any?>>, isDefault: Boolean) {
        for ((component, value) in components) {
            if (component.eager && isDefault) {
                value.value
            }
        }
    }
}
