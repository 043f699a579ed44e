/*
 * Runs one MainActivity action chosen by actionKind. 0 calls finishAffinity, 1 and 2 open the user
 * agreement and privacy policy links, and any other value requests the POST_NOTIFICATIONS
 * permission.
 */
package app.di2

import com.garvira.zone.app.MainActivity
import com.garvira.zone.app.util.BrandLegalLinks
import kotlin.jvm.internal.Lambda

class MainActivityAction(
    val activity: MainActivity,
    val actionKind: Int,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (actionKind) {
            0 -> activity.finishAffinity()
            1 -> MainActivity.openLink(activity, BrandLegalLinks.userAgreementUrl(activity))
            2 -> MainActivity.openLink(activity, BrandLegalLinks.privacyPolicyUrl(activity))
            else -> activity.permissionLauncher.launch(arrayOf("android.permission.POST_NOTIFICATIONS"))
        }
    }
}
