/*
 * A stateless singleton callback that asks DomainManager to retry each time it is invoked.
 */
package app.auth.brand

import com.garvira.zone.app.util.DomainManager

object RetryDomainAction : () -> Unit {
    override fun invoke() {
        DomainManager.retry()
    }
}
