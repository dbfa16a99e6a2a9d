/*
 * Keeps reusable composable lambdas for alert bodies as file-level values, so each lambda is built
 * once.
 */
package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Composable content that draws nothing.
internal val alertBodyEmptyLambda: @Composable () -> Unit = {
}

/**
 * Runs only with a ColumnScope receiver and adds a fixed 12 dp vertical gap between column
 * children.
 */
internal val alertBodySpacerLambda: @Composable ColumnScope.() -> Unit = {
    Spacer(Modifier.height(12.dp))
}
