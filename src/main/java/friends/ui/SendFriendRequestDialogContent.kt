/*
 * Draws a friend-request dialog inside a BoxWithConstraints scope. It first draws a full-size
 * dimmed scrim that dismisses on tap, then a white panel with rounded top corners whose height is
 * capped at the scope's max height. The panel holds a weighted, vertically scrolling column with a
 * title, a spacer and a grey message box; the box contains a text field and a length counter.
 * Below the column sits a row with cancel and send buttons. The text lives in messageState, which
 * both the remembered change handler and the send handler capture, while cancel and the scrim both
 * call onDismiss. Each layout node is opened on the Composer directly, and its policy, locals and
 * modifier are applied before its children are emitted.
 */
package friends.ui

import android.support.v4.media.session.ncd_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.nan_2
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.TestTagKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import app.auth.ComposeActionLambda
import app.call.ui.ComposeUtils
import app.core.ThemeColors
import chat.components.PagerOrInputLambda

/**
 * Holds what the dialog takes from its caller. inputState and messageState are captured by
 * remembered handlers, and scrollState drives the scrolling column. interactionSource belongs to
 * the scrim's click handling, and focusManager and onSend are captured by the send handler.
 */
class SendFriendRequestDialogContent(
    val interactionSource: MutableInteractionSource,
    val onDismiss: () -> Unit,
    val scrollState: ScrollState,
    val inputState: MutableState<String>,
    val messageState: MutableState<String>,
    val placeholderText: String,
    val focusManager: FocusManager,
    val onSend: (String) -> Unit,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * Runs for each composition or recomposition of the dialog body. changed carries the caller's
     * flags for scope, and the body either emits the whole dialog or skips to the end of its
     * group.
     */
    override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left both scope bits unset, the composer is asked directly: 4 marks the
        // scope as changed and 2 as unchanged.
        if ((changed and 6) == 0) {
            dirty = changed or if (composer.changed(scope)) 4 else 2
        }

        // The body is skipped only when the masked flags equal 18 and the composer allows
        // skipping. Example: changed = 16 with an unchanged scope gives dirty = 18, and 18 and 19
        // is 18, so a skipping composer jumps to skipToGroupEnd. With changed = 0 the result is
        // dirty = 2, which masks to 2, so the body runs.
        if ((dirty and 19) != 18 || !composer.skipping) {
            // Trace sections are opened only while a trace is being recorded, and they are closed
            // by the matching check at the end.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -814787938,
                    dirty,
                    -1,
                    "com.garvira.zone.app.presentation.friends.SendFriendRequestDialog.<anonymous> (AddFriendScreen.kt:829)",
                )
            }

            // Dimmed scrim behind the panel; tapping it dismisses the dialog
            val scrimModifier = SizeKt.`fillMaxSize$default`(Modifier, 0.0f, 1, null)

            // Black at 0.54 alpha. Mask 14 leaves red, green and blue at the source colour's
            // values, so only the alpha changes.
            val scrimBackground = BackgroundKt.`background_bw27NRU$default`(
                scrimModifier,
                Color.`copy_wmQWz5c$default`(Color.Companion.getBlack_0d7_KjU(), 0.54f, 0.0f, 0.0f, 0.0f, 14, null),
                null,
                2,
                null,
            )

            // Taps on the scrim call onDismiss, and the string is the click label offered to
            // accessibility services. Mask 20 leaves enabled and role at their defaults, and the
            // null indication means no press effect is drawn.
            val scrimClickable = ClickableKt.`clickable_O2vRcR0$default`(
                TestTagKt.testTag(scrimBackground, "friend_request_scrim"),
                interactionSource,
                null,
                false,
                "关闭弹窗",
                null,
                onDismiss,
                20,
                null,
            )

            // The scrim is emitted before the panel, so within this scope the panel is drawn on
            // top of it.
            BoxKt.Box(
                scrimClickable,
                composer,
                0,
            )

            // The panel takes the full width, and its height may grow only up to the scope's
            // measured max height. Mask 1 leaves the minimum height at its default.
            val panelHeight = SizeKt.`heightIn_VpY3zN4$default`(
                SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null),
                0.0f,
                scope.getMaxHeight_D9Ej5fM(),
                1,
                null,
            )

            val panelCorner = 18f
            // Only the two top corners are rounded, to 18 dp. Mask 12 leaves both bottom corners
            // at their zero default, so the bottom edge is square.
            val panelShape = RoundedCornerShapeKt.`RoundedCornerShape_a9UjIt4$default`(
                Dp.constructor_impl(panelCorner),
                Dp.constructor_impl(panelCorner),
                0.0f,
                0.0f,
                12,
                null,
            )

            // The clip comes before the white fill, so the background is painted only inside the
            // rounded shape.
            val panelBackground = BackgroundKt.`background_bw27NRU$default`(
                ClipKt.clip(panelHeight, panelShape),
                Color.Companion.getWhite_0d7_KjU(),
                null,
                2,
                null,
            )

            // Keyed on Unit, so the pointer handler starts once and is not restarted by
            // recomposition.
            val panelPointerInput = SuspendingPointerInputFilterKt.pointerInput(
                panelBackground,
                Unit,
                PanelPointerInput(2, null),
            )

            // The navigation bar padding comes after the background, so the white fill still
            // reaches under the system bar while the panel's content sits above it.
            val panelModifier = TestTagKt.testTag(
                WindowInsetsPadding_androidKt.navigationBarsPadding(panelPointerInput),
                "friend_request_panel",
            )

            // Opens the panel's column group. nzk receives the top arrangement and the alignment
            // companion, and its result is handed to nbt with the composition locals once the node
            // exists.
            composer.startReplaceableGroup(-483455358)
            val arrangement = Arrangement
            val top = arrangement.Top
            val alignment = Alignment.Companion
            val panelPolicy = nan_2.nzk(alignment, top, composer, 0, -1323940314)
            // This key hash identifies the current position in the composition. It is compared
            // with the node's remembered value further down to decide whether it must be written
            // again.
            val panelKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val panelLocalMap = composer.currentCompositionLocalMap
            val nodeCompanion = ComposeUiNode.Companion
            val panelConstructor = nodeCompanion.Constructor
            // The modifier is not applied here: the returned function is run through noj only
            // after the node has been created or reused.
            val panelContent = LayoutKt.modifierMaterializerOf(panelModifier)

            // Emitting a layout node needs a UI applier; without one, invalidApplier is called,
            // and in the Compose runtime it throws.
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }

            // On first composition a new layout node is built from the constructor; on
            // recomposition the node already in this slot is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(panelConstructor)
            } else {
                composer.useNode()
            }

            val panelUpdater = Updater.constructor_impl(composer)

            val panelSetKeyHash = ncd_2.nbt(
                nodeCompanion,
                panelUpdater,
                panelPolicy,
                panelUpdater,
                panelLocalMap,
            )

            // The key hash is written only on insertion or when it differs from the remembered
            // one, which avoids a redundant write on every recomposition.
            if (panelUpdater.inserting || panelUpdater.rememberedValue() != panelKeyHash) {
                ncd_2.nxv(
                    panelKeyHash,
                    panelUpdater,
                    panelKeyHash,
                    panelSetKeyHash,
                )
            }

            // Applies the materialized modifier to the node through a skippable updater, before
            // the column's children are emitted.
            ncd_2.noj(
                0,
                panelContent,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585,
            )

            // Weight 1 with fill false lets the scrolling area use the panel height left over by
            // the action row. Because fill is false, it may stay shorter when its content is
            // short, so the panel shrinks to fit.
            val scrollWeight = ColumnScopeInstance.weight(
                SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null),
                1.0f,
                false,
            )

            // Only scrollState is supplied; mask 14 keeps enabled, fling behaviour and reverse
            // scrolling at their defaults.
            val scrollModifier = ScrollKt.`verticalScroll$default`(
                scrollWeight,
                scrollState,
                false,
                null,
                false,
                14,
                null,
            )

            val horizontalPadding = 21f
            // Padding is 21 dp at start and end and 30 dp on top, and mask 8 leaves the bottom at
            // zero. Because it follows verticalScroll, this padding scrolls together with the
            // content.
            val contentModifier = PaddingKt.`padding_qDBjuR0$default`(
                scrollModifier,
                Dp.constructor_impl(horizontalPadding),
                Dp.constructor_impl(30f),
                Dp.constructor_impl(horizontalPadding),
                0.0f,
                8,
                null,
            )

            // A second column, nested in the panel and opened with the same steps, holds the
            // title, the spacer and the message box.
            composer.startReplaceableGroup(-483455358)
            val contentPolicy = nan_2.nzk(alignment, arrangement.Top, composer, 0, -1323940314)
            val contentKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val contentLocalMap = composer.currentCompositionLocalMap
            val contentConstructor = nodeCompanion.Constructor
            val contentContent = LayoutKt.modifierMaterializerOf(contentModifier)

            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }

            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(contentConstructor)
            } else {
                composer.useNode()
            }

            val contentUpdater = Updater.constructor_impl(composer)

            val contentSetKeyHash = ncd_2.nbt(
                nodeCompanion,
                contentUpdater,
                contentPolicy,
                contentUpdater,
                contentLocalMap,
            )

            if (contentUpdater.inserting || contentUpdater.rememberedValue() != contentKeyHash) {
                ncd_2.nxv(
                    contentKeyHash,
                    contentUpdater,
                    contentKeyHash,
                    contentSetKeyHash,
                )
            }

            ncd_2.noj(
                0,
                contentContent,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585,
            )

            // Title line in black at 20 sp, bold, with a 28 sp line height; the nulls and zeros
            // leave the other text options at the defaults chosen by the masks.
            TextKt.Text__4IGK_g(
                "\u6dfb\u52a0\u597d\u53cb\u9a8c\u8bc1",
                null,
                Color.Companion.getBlack_0d7_KjU(),
                TextUnitKt.getSp(20),
                null,
                FontWeight.Bold,
                null,
                0L,
                null,
                null,
                TextUnitKt.getSp(28),
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                200070,
                6,
                130002,
            )

            // sectionSpacing (24) is reused below as the action row's bottom padding and in
            // building the row's arrangement.
            val sectionSpacing = 24f
            ComposeUtils.spacer(
                sectionSpacing,
                Modifier,
                composer,
                6,
            )

            // The message box has a fixed 164 dp height, so it does not grow as more text is
            // typed.
            val messageBoxSize = SizeKt.height_3ABfNKs(
                SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null),
                Dp.constructor_impl(164f),
            )

            val cornerRadius = 6f
            // Light grey fill with 6 dp rounded corners; cornerRadius is reused for both buttons'
            // shapes.
            val messageBoxBackground = BackgroundKt.background_bw27NRU(
                messageBoxSize,
                ColorKt.Color(0xFFF7F7F7),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(cornerRadius)),
            )

            val innerPadding = 12f
            // A 12 dp inset on every side lies inside the grey fill, because it is applied after
            // the background.
            val messageBoxModifier = PaddingKt.padding_VpY3zN4(
                messageBoxBackground,
                Dp.constructor_impl(innerPadding),
                Dp.constructor_impl(innerPadding),
            )

            // Opens a box node for the message area. nwk receives the alignment companion and
            // false, and its result goes through nbt like the columns' values.
            composer.startReplaceableGroup(733328855)
            val messageBoxPolicy = ncd_2.nwk(alignment, false, composer, 0, -1323940314)
            val messageBoxKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val messageBoxLocalMap = composer.currentCompositionLocalMap
            val messageBoxConstructor = nodeCompanion.Constructor
            val messageBoxContent = LayoutKt.modifierMaterializerOf(messageBoxModifier)

            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }

            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(messageBoxConstructor)
            } else {
                composer.useNode()
            }

            val messageBoxUpdater = Updater.constructor_impl(composer)

            val messageBoxSetKeyHash = ncd_2.nbt(
                nodeCompanion,
                messageBoxUpdater,
                messageBoxPolicy,
                messageBoxUpdater,
                messageBoxLocalMap,
            )

            if (messageBoxUpdater.inserting || messageBoxUpdater.rememberedValue() != messageBoxKeyHash) {
                ncd_2.nxv(
                    messageBoxKeyHash,
                    messageBoxUpdater,
                    messageBoxKeyHash,
                    messageBoxSetKeyHash,
                )
            }

            ncd_2.noj(
                0,
                messageBoxContent,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585,
            )

            val boxScope = BoxScopeInstance
            // The state is read during composition, so any write to messageState recomposes this
            // scope and hands the new text to the field.
            val message = messageState.value

            // The field fills the box except for 22 dp at the bottom, so typed lines stop above
            // the counter aligned to the box's bottom end.
            val messageModifier = TestTagKt.testTag(
                PaddingKt.`padding_qDBjuR0$default`(
                    SizeKt.`fillMaxSize$default`(Modifier, 0.0f, 1, null),
                    0.0f,
                    0.0f,
                    0.0f,
                    Dp.constructor_impl(22f),
                    7,
                    null,
                ),
                "friend_request_message",
            )

            // Body text in dark grey at 16 sp with a 24 sp line height; mask 16646140 keeps every
            // other style field at its default.
            val messageStyle = TextStyle(
                ColorKt.Color(0xFF333333),
                TextUnitKt.getSp(16),
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                0,
                0,
                TextUnitKt.getSp(24),
                null,
                null,
                null,
                0,
                0,
                null,
                16646140,
                null,
            )

            // The cursor uses the brand colour, the same colour as the send button's container.
            val cursorBrush = SolidColor(ThemeColors.brandColor(), null)

            // Mask 23 leaves capitalization, auto-correct, keyboard type and platform options at
            // their defaults. Only the IME action is given, and it is the default action.
            val keyboardOptions = KeyboardOptions(
                0,
                false,
                0,
                ImeAction.Companion.getDefault_eUduSuo(),
                null,
                23,
                null,
            )

            composer.startReplaceableGroup(-1152562825)

            // Input handler is rebuilt only when one of the states it captures changes
            val inputChanged = composer.changed(inputState) or composer.changed(messageState)

            // On the first pass the slot returns Composer.Empty, which forces the handler to be
            // created and stored.
            var onValueChange = composer.rememberedValue()
            if (inputChanged || onValueChange == Composer.Empty) {
                // The handler captures both states and the number 50, the same figure shown as the
                // counter's limit.
                onValueChange = PagerOrInputLambda(50, inputState, messageState)
                composer.updateRememberedValue(onValueChange)
            }

            // The slot holds Any?, so the stored handler is cast back to the callback type the
            // text field expects.
            val onMessageChange = onValueChange as Function1<String, Unit>
            composer.endReplaceableGroup()

            // The decoration box is a tracked composable lambda built from messageState and
            // placeholderText, and the text field composes its inner field through it.
            val decorationBox = ComposableLambdaKt.composableLambda(
                composer,
                -776474974,
                true,
                SendDialogPlaceholder(messageState, placeholderText),
            )

            // The field shows message and reports each edit to onMessageChange. The displayed text
            // changes only after messageState is written and this scope recomposes.
            BasicTextFieldKt.BasicTextField(
                message,
                onMessageChange,
                messageModifier,
                false,
                false,
                messageStyle,
                keyboardOptions,
                null,
                false,
                0,
                0,
                null,
                null,
                null,
                cursorBrush,
                decorationBox,
                composer,
                1769856,
                196608,
                16280,
            )

            // The counter text is built from the current character count of messageState and the
            // suffix "/50".
            val counterText = androidx.compose.material3.nan_2.ncv(
                messageState.value.length,
                "/50",
            )

            val counterColor = ColorKt.Color(0xFFA8A8A8)
            val counterSize = TextUnitKt.getSp(14)
            val counterLineHeight = TextUnitKt.getSp(18)

            // The counter sits at the bottom end of the box through the box scope, inside the 22
            // dp the text field leaves free.
            TextKt.Text__4IGK_g(
                counterText,
                boxScope.align(Modifier, alignment.BottomEnd),
                counterColor,
                counterSize,
                null,
                null,
                null,
                0L,
                null,
                null,
                counterLineHeight,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3456,
                6,
                130032,
            )

            // These calls close the groups and nodes opened for the message box and the scrolling
            // column, innermost first. The two endNode calls finish those two nodes, so the action
            // row emitted next becomes the panel's next child, below the scroll area.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()

            // The row is padded 21 dp at each side, matching the scroll content, with 28 dp above
            // and 24 dp below.
            val actionsPadding = PaddingKt.padding_qDBjuR0(
                SizeKt.`fillMaxWidth$default`(Modifier, 0.0f, 1, null),
                Dp.constructor_impl(horizontalPadding),
                Dp.constructor_impl(28f),
                Dp.constructor_impl(horizontalPadding),
                Dp.constructor_impl(sectionSpacing),
            )

            val actionsModifier = TestTagKt.testTag(
                actionsPadding,
                "friend_request_actions",
            )

            // The row is top-aligned, and its horizontal arrangement comes from ncv, given
            // sectionSpacing and Arrangement.
            val actionsPolicy = RowKt.rowMeasurePolicy(
                nan_2.ncv(
                    sectionSpacing,
                    arrangement,
                    composer,
                    693286680,
                ),
                alignment.Top,
                composer,
                6,
            )

            // The row node is opened with the same create-or-reuse and key-hash steps as the
            // columns.
            composer.startReplaceableGroup(-1323940314)
            val actionsKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
            val actionsLocalMap = composer.currentCompositionLocalMap
            val actionsConstructor = nodeCompanion.Constructor
            val actionsContent = LayoutKt.modifierMaterializerOf(actionsModifier)

            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }

            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(actionsConstructor)
            } else {
                composer.useNode()
            }

            val actionsUpdater = Updater.constructor_impl(composer)

            val actionsSetKeyHash = ncd_2.nbt(
                nodeCompanion,
                actionsUpdater,
                actionsPolicy,
                actionsUpdater,
                actionsLocalMap,
            )

            if (actionsUpdater.inserting || actionsUpdater.rememberedValue() != actionsKeyHash) {
                ncd_2.nxv(
                    actionsKeyHash,
                    actionsUpdater,
                    actionsKeyHash,
                    actionsSetKeyHash,
                )
            }

            ncd_2.noj(
                0,
                actionsContent,
                SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)),
                composer,
                2058660585,
            )

            val rowScope = RowScopeInstance
            // Mask 2 leaves fill at its default of true, so both buttons, each with weight 1,
            // split the row's width equally.
            val cancelWeight = RowScope.`weight$default`(
                rowScope,
                Modifier,
                1.0f,
                false,
                2,
                null,
            )

            val buttonHeight = 40f
            val cancelHeight = SizeKt.height_3ABfNKs(
                cancelWeight,
                Dp.constructor_impl(buttonHeight),
            )

            val cancelModifier = TestTagKt.testTag(
                cancelHeight,
                "friend_request_cancel",
            )

            val cancelShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(cornerRadius))

            val buttonDefaults = ButtonDefaults
            // ButtonDefaults' stability flag is shifted into that argument's slot of the changed
            // mask and combined with the colour flags below.
            val stableFlags = ButtonDefaults.`$stable` shl 12

            // Cancel uses a light grey container with dark text; mask 12 keeps the disabled
            // colours at their defaults.
            val cancelColors = buttonDefaults.buttonColors_ro_MJ88(
                ColorKt.Color(0xFFF7F7F9),
                ColorKt.Color(0xFF333333),
                0L,
                0L,
                composer,
                stableFlags or 54,
                12,
            )

            val noPadding = 0f
            val cancelPadding = PaddingKt.PaddingValues_0680j_4(Dp.constructor_impl(noPadding))

            // Cancel reuses onDismiss, so it closes the dialog the same way a tap on the scrim
            // does. Zero content padding gives the label the button's full 40 dp height.
            ButtonKt.Button(
                onDismiss,
                cancelModifier,
                false,
                cancelShape,
                cancelColors,
                null,
                null,
                cancelPadding,
                null,
                MyQrCardButtonContent.cancelButtonContent,
                composer,
                818085888,
                324,
            )

            val sendWeight = RowScope.`weight$default`(
                rowScope,
                Modifier,
                1.0f,
                false,
                2,
                null,
            )

            val sendHeight = SizeKt.height_3ABfNKs(
                sendWeight,
                Dp.constructor_impl(buttonHeight),
            )

            val sendModifier = TestTagKt.testTag(
                sendHeight,
                "friend_request_send",
            )

            val sendShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(cornerRadius))

            // Send uses a brand-coloured container with white content and shares the weight,
            // height, shape and zero padding of cancel.
            val sendColors = buttonDefaults.buttonColors_ro_MJ88(
                ThemeColors.brandColor(),
                Color.Companion.getWhite_0d7_KjU(),
                0L,
                0L,
                composer,
                stableFlags or 48,
                12,
            )

            val sendPadding = PaddingKt.PaddingValues_0680j_4(Dp.constructor_impl(noPadding))

            composer.startReplaceableGroup(394066565)

            // Send handler is rebuilt only when the focus manager, callback or message state changes
            val sendChanged = composer.changedInstance(focusManager) or
                // changedInstance compares by identity, so a new onSend lambda from the caller
                // rebuilds the handler even if it behaves the same.
                composer.changedInstance(onSend) or
                composer.changed(messageState)

            var onSendClick = composer.rememberedValue()
            // On the first pass Composer.Empty forces creation. Otherwise the stored object is
            // handed back unchanged, so the button receives the same onClick across
            // recompositions.
            if (sendChanged || onSendClick == Composer.Empty) {
                onSendClick = ComposeActionLambda(focusManager, onSend, messageState, 12)
                composer.updateRememberedValue(onSendClick)
            }

            val onSendAction = onSendClick as Function0<Unit>
            composer.endReplaceableGroup()

            ButtonKt.Button(
                onSendAction,
                sendModifier,
                false,
                sendShape,
                sendColors,
                null,
                null,
                sendPadding,
                null,
                MyQrCardButtonContent.sendButtonContent,
                composer,
                818085888,
                324,
            )

            // Closes the trace section opened at the start, using the check returned by ncb.
            if (nan_2.ncb(composer)) {
                ComposerKt.traceEventEnd()
            }
            return
        }

        // When skipped, the composer jumps over this group's recorded content, so the dialog
        // emitted last time stays as it was.
        composer.skipToGroupEnd()
    }
}
