/*
 * Each constant adds verdicts or labels to the reporter only when the object is an instance of one
 * Android class, reading framework fields by declaring class and field name.
 */
package heap

/** Inspectors for Android framework and androidx classes. */
enum class AndroidObjectInspectors : ObjectInspector {

    ACTIVITY {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("android.app.Activity") { instance ->
                val destroyed = instance.readField("android.app.Activity", "mDestroyed")?.reference?.asBoolean
                // A missing or non-boolean field adds no verdict either way.
                if (destroyed != null) {
                    if (destroyed) {
                        leakingReasons += "Activity#mDestroyed is true"
                    } else {
                        notLeakingReasons += "Activity#mDestroyed is false"
                    }
                }
            }
        }
    },

    ANDROIDX_FRAGMENT {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("androidx.fragment.app.Fragment") { instance ->
                val fragmentManager = instance.readField("androidx.fragment.app.Fragment", "mFragmentManager")
                // If the field cannot be read, no verdict is added; a null manager marks the
                // fragment as leaking.
                if (fragmentManager != null) {
                    if (fragmentManager.reference.isNullReference) {
                        leakingReasons += "Fragment.mFragmentManager is null"
                    } else {
                        notLeakingReasons += "Fragment.mFragmentManager is not null"
                    }
                }
                // A null or empty tag adds no label; a tag of list gives Fragment.mTag=list.
                instance.readField("androidx.fragment.app.Fragment", "mTag")?.reference?.readAsJavaString()?.let {
                    if (it.isNotEmpty()) labels += "Fragment.mTag=$it"
                }
            }
        }
    },

    APPLICATION {
        override fun inspect(reporter: ObjectReporter) {
            reporter.whenInstanceOf("android.app.Application") {
                // Every Application instance counts as not leaking, with no field read.
                notLeakingReasons += "Application is a singleton"
            }
        }
    }
}
