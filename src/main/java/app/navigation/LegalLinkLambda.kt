/*
 * Runs one of several no-argument handlers chosen by an integer id, all using the captured
 * context: it finds the hosting Activity, opens the user agreement or privacy policy link, shows a
 * toast asking the user to accept them first, or opens the password change screen. Ids 1 and 4, 2
 * and 5, and 3 and 6 run the same code.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import app.guard.UiUtils
import com.garvira.zone.app.presentation.profile.ChangePasswordActivity
import com.garvira.zone.app.util.BrandLegalLinks

/**
 * Merged no-arg handlers for the legal links, the consent reminder and the change-password entry.
 *
 * [actionId] selects the body; [context] is the captured context.
 */
class LegalLinkLambda(@JvmField val context: Context, @JvmField val actionId: Int) : () -> Any? {
    override fun invoke(): Any? = when (actionId) {
        // Context wrappers are peeled off through baseContext until an Activity is found; if none
        // is found the result is null.
        0 -> generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity }
        1 -> UiUtils.openUrl(context, BrandLegalLinks.userAgreementUrl(context))
        2 -> UiUtils.openUrl(context, BrandLegalLinks.privacyPolicyUrl(context))
        3 -> Toast.makeText(context, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
        4 -> UiUtils.openUrl(context, BrandLegalLinks.userAgreementUrl(context))
        5 -> UiUtils.openUrl(context, BrandLegalLinks.privacyPolicyUrl(context))
        6 -> Toast.makeText(context, "请先阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show()
        else -> context.startActivity(Intent(context, ChangePasswordActivity::class.java))
    }
}
