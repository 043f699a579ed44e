/*
 * When kind is 0, get loads the named class and creates it with its no-argument constructor on
 * every call. For any other kind, source is cast directly.
 */
package components

import com.aliyun.emas.apm.components.ComponentRegistrar

/**
 * 组件注册器的来源：kind 0 是 manifest 里发现的类名（用时才加载），kind 1 是已有的注册器实例。
 */
class RegistrarProvider(val source: Any, val kind: Int) {

    fun get(): ComponentRegistrar =
        if (kind == 0) {
            Class.forName(source as String).getDeclaredConstructor().newInstance() as ComponentRegistrar
        } else {
            source as ComponentRegistrar
        }
}
