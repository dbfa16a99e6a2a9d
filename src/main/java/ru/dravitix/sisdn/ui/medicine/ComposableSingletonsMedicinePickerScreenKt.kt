package ru.dravitix.sisdn.ui.medicine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.dravitix.core.colorSpacer

// Thin horizontal divider line between list rows
val medicineListDivider: @Composable ColumnScope.() -> Unit = { Spacer(Modifier.padding(horizontal = 16.dp).fillMaxWidth().size(1.dp).background(color = colorSpacer)) }
