package friends

import com.garvira.zone.app.domain.model.AuthInfo
import com.garvira.zone.app.domain.model.Tenant
import com.garvira.zone.app.domain.model.User
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation

/**
 * An interface implementation that answers only the named members (suspend members get their
 * continuation as the last argument and return at once); any other call fails the test.
 */
inline fun <reified T> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T {
    val byName = answers.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        if (method.declaringClass == Any::class.java) {
            return@newProxyInstance when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "fake ${T::class.java.simpleName}"
            }
        }
        // Members returning Result carry a mangled suffix ("parseQrCode-gIAlu-s")
        val answer = byName[method.name.substringBefore('-')] ?: throw AssertionError("unexpected call ${method.name}")
        val result = answer(args ?: emptyArray())
        // A suspend member returns its Result unboxed (the value, or the failure holder)
        if (result is Result<*> && args?.lastOrNull() is Continuation<*>) {
            Result::class.java.getDeclaredField("value").apply { isAccessible = true }.get(result)
        } else {
            result
        }
    } as T
}

fun testUser(id: Long, nickname: String) =
    User(id = id, tenantId = 1L, username = "u$id", phone = "1380000000$id", nickname = nickname, createdAt = 0L, updatedAt = 0L)

fun testAuthInfo(me: User) =
    AuthInfo(token = "t", refreshToken = null, user = me, tenant = Tenant(id = 1L, code = "system", name = "system", createdAt = 0L))
