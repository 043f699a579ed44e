/*
 * Builds an intro screen for starting a creation flow. The route collects the view model's UI
 * state and renders the screen, sending the start click to the view model. Whenever the state's
 * navigation target changes, it hands navigation off to CreationIntroActionHandler with the three
 * navigation callbacks. The screen draws a cropped full-size background image and shows a centered
 * spinner while loading. Otherwise it shows the content returned by introContentLambda inside a
 * BoxWithConstraints.
 */
package app.moments

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel

/**
 * A fixed 166dp row in which both lines take weight 1f, so they split equally the width left over
 * after the glyph and its 10dp horizontal padding; the left line is more opaque (0.28) than the
 * right one (0.18).
 */
@Composable
fun GedadaCreationIntroDivider(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.width(166.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = primaryColor.copy(alpha = 0.28f),
            thickness = 1.dp,
        )
        Text(
            modifier = Modifier.padding(horizontal = 10.dp),
            text = "✦",
            color = primaryColor.copy(alpha = 0.9f),
            fontSize = 16.sp,
            lineHeight = 16.sp,
            letterSpacing = 0.sp,
        )
        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = primaryColor.copy(alpha = 0.18f),
            thickness = 1.dp,
        )
    }
}

@Composable
fun GedadaCreationIntroScreen(
    state: IntroState,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(id = R.drawable.gedada_creation_intro_bg),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
        if (state.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = primaryColor,
            )
            // Leaving the Box lambda here keeps the content from being composed while loading,
            // while the background image already drawn stays visible behind the spinner.
            return@Box
        }
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // introContentLambda returns a function built from the state and click callback, which
            // is called right away inside the constraints scope.
            introContentLambda(state, onClick)()
        }
    }
}

@Composable
fun GedadaCreationIntroRoute(
    onStartCreation: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateLogin: () -> Unit,
    viewModel: GedadaCreationIntroViewModel = hiltViewModel(),
) {
    // collectAsState turns the view model's uiState flow into Compose state, so each new emission
    // recomposes this route.
    val state = viewModel.uiState.collectAsState()
    val navTarget: NavTarget? = state.value.navTarget
    // Re-run navigation handling whenever the navigation target changes.
    LaunchedEffect(navTarget) {
        // The handler receives the State holder itself, not a snapshot of its value, along with
        // all three navigation callbacks.
        CreationIntroActionHandler(viewModel, onStartCreation, onNavigateHome, onNavigateLogin, state)
    }
    GedadaCreationIntroScreen(
        state = state.value,
        onClick = viewModel::onStartClick,
    )
}

/**
 * Used for the divider's glyph and lines and for the loading spinner.
 */
val primaryColor: Color = Color(0xFF1955C5)
val secondaryColor: Color = Color(0xFF27A1F1)
