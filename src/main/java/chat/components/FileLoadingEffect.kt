/*
 * Reads the whole file as text on the IO dispatcher and puts it in textContent. On any exception
 * it stores an error message there instead. It always sets isLoading to false, whether the read
 * succeeded or failed.
 */
package chat.components

import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun FileLoadingEffect(
    file: File,
    isLoading: MutableState<Boolean>,
    textContent: MutableState<String>,
) {
        withContext(Dispatchers.IO) { 
            try {
                textContent.value = file.readText()
            } catch (e: Exception) {
                textContent.value = "无法读取文件内容: ${e.message}"
            } finally {
                isLoading.value = false
            }
        }
    
}
