package modules

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The app-wide preferences DataStore handed out by app/di2 (sync times, sensitive-word owner).
 * DataStore allows one instance per file, so this delegate is the only one for "app_preferences".
 */
object DataStoreProvider {
    @JvmField
    val delegate: ReadOnlyProperty<Context, DataStore<Preferences>> =
        preferencesDataStore(name = "app_preferences")

    /** The property the delegate serves, as passed to [ReadOnlyProperty.getValue]. */
    @JvmField
    val properties: Array<KProperty<*>> = arrayOf(Context::appDataStore)
}

private val Context.appDataStore: DataStore<Preferences> by DataStoreProvider.delegate
