/*
 * Gathers unrelated static helpers: a null check, Retrofit service creation guarded by Kotlin's
 * null-check intrinsics, a double-checked Dagger provider, an index-to-alignment-name lookup, and
 * two path builders on PathBuilder. None of them holds state.
 */
package util

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import app.di2.AppComponent
import app.di2.ServiceProvider
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import kotlin.jvm.internal.Intrinsics
import retrofit2.Retrofit

object CommonUtils2 {

    // Throws when given a non-null value.
    @JvmStatic
    fun requireNull(state: Any?) { if (state != null) throw ClassCastException() }

    // Creates the service, checking the Retrofit instance and the result for null with the given messages.
    @JvmStatic
    fun createService(retrofit: Retrofit?, paramName: String, serviceClass: Class<*>, expressionName: String): Any {
        // This throws with paramName in the message when retrofit is null, before create runs, so
        // the !! after it cannot fail.
        Intrinsics.checkNotNullParameter(retrofit, paramName)
        val service: Any? = retrofit!!.create(serviceClass)
        Intrinsics.checkNotNullExpressionValue(service, expressionName)
        return service!!
    }

    @JvmStatic
    fun singleProvider(component: AppComponent, index: Int): Provider<*> {
        // DoubleCheck makes the ServiceProvider's value get created once and then returned on each
        // later get.
        return DoubleCheck.provider(ServiceProvider(component, index))
    }

    @JvmStatic
    fun alignmentName(index: Int): String = when (index) {
        2 -> "LEFT"
        4 -> "RIGHT"
        1 -> "NONE"
        3 -> "TOP"
        5 -> "BOTTOM"
        6 -> "BASELINE"
        7 -> "CENTER"
        8 -> "CENTER_X"
        9 -> "CENTER_Y"
        else -> throw NullPointerException()
    }


    @JvmStatic
    fun buildBracket(builder: PathBuilder, s1: Float, s2: Float, s3: Float) {
        builder.horizontalLineToRelative(s1)
        builder.verticalLineToRelative(s2)
        builder.horizontalLineTo(s3)
        builder.close()
    }

    @JvmStatic
    fun buildTriangle(builder: PathBuilder, s1: Float, s2: Float, s3: Float): List<PathNode> {
        builder.horizontalLineToRelative(s1)
        builder.lineToRelative(s2, s3)
        builder.close()
        return builder.nodes
    }
}
