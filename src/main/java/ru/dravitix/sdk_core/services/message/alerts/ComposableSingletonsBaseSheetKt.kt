package ru.dravitix.sdk_core.services.message.alerts

import androidx.compose.runtime.Composable

// Composable content that draws nothing.
internal val baseSheetEmptyLambda: @Composable () -> Unit = {
}
