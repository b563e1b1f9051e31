/*
 * Provides a plain clickable container: a centered box with no press indication and a 48dp minimum
 * height that dims its content when disabled.
 */
package app.camera.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.unit.dp

/**
 * Shared minimum height for every Button, chained after the caller's modifier and the click
 * handling.
 */
val ButtonModifier = Modifier.defaultMinSize(minHeight = 48.dp)

@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable () -> Unit,
) {
    // With indication set to null, presses draw no ripple, but the interaction source still
    // records press state. Setting enabled to false blocks clicks, and Role.Button describes the
    // element to accessibility services.
    val clickableModifier = modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        role = Role.Button,
        onClick = onClick,
    ).then(ButtonModifier)

    Box(
        modifier = clickableModifier,
        contentAlignment = Alignment.Center
    ) {
        // A disabled button replaces the inherited alpha with ContentAlpha.disabled, and an
        // enabled one passes the current alpha through unchanged.
        val contentAlpha = if (enabled) LocalContentAlpha.current else ContentAlpha.disabled
        CompositionLocalProvider(
            LocalContentAlpha provides contentAlpha,
            content = content,
        )
    }
}
