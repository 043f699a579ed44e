/*
 * Renders a sheet body with two gender options that compare themselves to the current gender and
 * report taps through one shared callback. It keeps no state of its own, so the caller must pass
 * the newly chosen gender back in for the selection to change.
 */
package app.profile.ui

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.ViewHost
import com.garvira.zone.app.domain.model.Gender

@Composable
internal fun ColumnScope.GenderSheetContent(
    view: View,
    gender: Gender,
    onGenderSelected: (Gender) -> Unit
) {
    ViewHost(view)
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp)
    ) {
        // The order of these calls is the order the options appear, male first.
        GenderOption(
            label = "男",
            value = Gender.MALE,
            selected = gender,
            onSelect = onGenderSelected
        )
        GenderOption(
            label = "女",
            value = Gender.FEMALE,
            selected = gender,
            onSelect = onGenderSelected
        )
    }
}
