package heap

import app.heap.EmptyClickHandler
import app.heap.MemberSelection

/** Groups of known references, each added to the matchers of an analysis by addTo. */
enum class ReferenceMatcherSet {

    /** Weak, soft and phantom references do not keep their referent alive. */
    REFERENCES {
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            listOf(
                "java.lang.ref.WeakReference",
                "leakcanary.KeyedWeakReference",
                "com.squareup.leakcanary.KeyedWeakReference",
                "java.lang.ref.SoftReference",
                "java.lang.ref.PhantomReference"
            ).forEach { references += MenuCardColors(MemberSelection(it, "referent")) }
            // Finalizer queues link their entries both ways.
            listOf("java.lang.ref.Finalizer", "java.lang.ref.FinalizerReference", "sun.misc.Cleaner").forEach {
                references += MenuCardColors(MemberSelection(it, "prev"))
                references += MenuCardColors(MemberSelection(it, "next"))
            }
        }
    },

    INPUT_METHOD_MANAGER {
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            listOf("mNextServedView", "mServedView", "mServedInputConnection", "mLastSrvView", "mCurRootView").forEach {
                references += ColorTokens(
                    MemberSelection("android.view.inputmethod.InputMethodManager", it),
                    "InputMethodManager keeps a reference to the last focused view after its window is gone"
                )
            }
        }
    },

    ACCESSIBILITY_NODE_INFO {
        override fun addTo(references: MutableList<ReferenceMatcher>) {
            references += ColorTokens(
                EmptyClickHandler("android.view.accessibility.AccessibilityNodeInfo", "sPool"),
                "AccessibilityNodeInfo instances are pooled and keep their last source"
            )
        }
    };

    abstract fun addTo(references: MutableList<ReferenceMatcher>)
}
