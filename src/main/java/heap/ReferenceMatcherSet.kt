/*
 * Each constant appends a fixed group of matchers, built by FlowFactory, to the list its caller
 * passes in. REFERENCES covers referent fields of weak, soft and phantom reference classes, plus
 * the prev and next links of finalizer queues. The other two cover fields of two Android framework
 * classes, each with a description.
 */
package heap

import app.heap.FeedbackUiState
import app.heap.FlowFactory
import app.heap.QuickAccessContent

/** Groups of known references, each added to the matchers of an analysis by addTo (made by FlowFactory). */
enum class ReferenceMatcherSet {

    /** Weak, soft and phantom references do not keep their referent alive. */
    REFERENCES {
        // A referent held through one of these classes does not keep that object strongly
        // reachable.
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            listOf(
                "java.lang.ref.WeakReference",
                "leakcanary.KeyedWeakReference",
                "com.squareup.leakcanary.KeyedWeakReference",
                "java.lang.ref.SoftReference",
                "java.lang.ref.PhantomReference"
            ).forEach { references += FlowFactory.createSimple(it, "referent") }
            // Finalizer queues link their entries both ways.
            listOf("java.lang.ref.Finalizer", "java.lang.ref.FinalizerReference", "sun.misc.Cleaner").forEach {
                // Both directions are added, since a path could otherwise walk along the queue
                // either way.
                references += FlowFactory.createSimple(it, "prev")
                references += FlowFactory.createSimple(it, "next")
            }
        }
    },

    INPUT_METHOD_MANAGER {
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            listOf("mNextServedView", "mServedView", "mServedInputConnection", "mLastSrvView", "mCurRootView").forEach {
                references += FlowFactory.create(
                    "android.view.inputmethod.InputMethodManager", it,
                    "InputMethodManager keeps a reference to the last focused view after its window is gone", null as FeedbackUiState?, 8
                )
            }
        }
    },

    ACCESSIBILITY_NODE_INFO {
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            references += FlowFactory.create(
                "android.view.accessibility.AccessibilityNodeInfo", "sPool",
                "AccessibilityNodeInfo instances are pooled and keep their last source", null as QuickAccessContent?, 8
            )
        }
    };

    /**
     * Appends to the given list and leaves existing entries in place, so several sets can fill one
     * list.
     */
    abstract fun addTo(references: MutableList<ReferenceMatcher>)
}
