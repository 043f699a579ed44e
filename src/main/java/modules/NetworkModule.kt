/*
 * Shared Gson configuration for the network layer. Its long adapter turns whatever token a long
 * field holds into a Long instead of failing on a type mismatch.
 */
package modules

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 网络层公共配置。Retrofit / OkHttp 的装配见 app/di2/ServiceProvider。
 */
object NetworkModule {

    /**
     * 宽松的 long 解析：服务端的 long 字段可能是数字、数字字符串（"123"、"1.0"）、布尔或 null。
     * 无法解析的字符串与 null 读作 0。
     */
    val flexibleLongAdapter: TypeAdapter<Long> = object : TypeAdapter<Long>() {
        override fun read(reader: JsonReader): Long {
            return when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    0L
                }
                JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1L else 0L
                JsonToken.NUMBER, JsonToken.STRING -> {
                    val text = reader.nextString().trim()
                    text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong() ?: 0L
                }
                else -> {
                    // Objects and arrays are skipped whole, which leaves the reader positioned at
                    // the next value.
                    reader.skipValue()
                    0L
                }
            }
        }

        // A null Long is written as JSON null, not as 0.
        override fun write(writer: JsonWriter, value: Long?) {
            if (value == null) writer.nullValue() else writer.value(value)
        }
    }
}
