package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

/**
 * The leaks of one kind found in one heap dump.
 *
 * @param type report type, java_leak or java_alloc
 * @param startAt time of the heap dump
 * @param leakType event type, the extension of the report file
 */
class Payload(val type: String, val startAt: Long, val leakType: String) {
    val leaks = ArrayList<JavaLeak>()
}
