/*
 * Shows a contact multi-select screen: a Scaffold whose top bar carries the title, a back action
 * wired to onClose, and an AppTopBarLambda action that receives the contacts, onDone, isEnabled
 * and actionLabel. The body is ContactsContent in multi-select mode, with search shown and its own
 * top bar, header, footer and add-contact entry hidden.
 */
package app.group.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.fraud.ui.TopBar
import chat.components.AppTopBarLambda

@Composable
private fun ContactMultiSelectScreen(
    contacts: List<Contact>,
    isEnabled: Boolean,
    title: String,
    actionLabel: String,
    onClose: () -> Unit,
    onDone: (List<String>) -> Unit
) {
    // The Scaffold padding is forwarded to ContactsContent so the list sits below the top bar.
    Scaffold(
        topBar = {
            TopBar(
                titleText = title,
                onBack = onClose,
                actions = {
                    AppTopBarLambda(
                        contacts = contacts,
                        onDone = onDone,
                        isEnabled = isEnabled,
                        actionLabel = actionLabel
                    )
                },
                contentColor = Color.Black
            )
        }
    ) { padding ->
        // Reuse ContactsContent in multi-select mode
        ContactsContent(
            title = "",
            onAddContact = {},
            onContactClick = { },
            modifier = Modifier.padding(padding),
            showSearchBar = true,
            showTopBar = false,
            multiSelectEnabled = true,
            showHeaderAndFooter = false,
            showAddContact = false
        )
    }
}
