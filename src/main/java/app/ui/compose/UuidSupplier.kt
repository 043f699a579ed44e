/*
 * Supplies a random UUID string for kind 0 and null for every other kind, with one shared instance
 * per kind.
 */
package app.ui.compose

import java.util.UUID

class UuidSupplier(val kind: Int) : Function0<String?> {
    override fun invoke(): String? = when (kind) { 0 -> UUID.randomUUID().toString(); else -> null }

    companion object {
        @JvmField
        val randomUuid = UuidSupplier(0)

        @JvmField
        val nullForValueA = UuidSupplier(1)

        @JvmField
        val nullForValueB = UuidSupplier(2)
    }
}
