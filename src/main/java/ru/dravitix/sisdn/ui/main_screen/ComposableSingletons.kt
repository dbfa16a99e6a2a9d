package ru.dravitix.sisdn.ui.main_screen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import ru.dravitix.sisdn.models.IUserAction

internal object ComposableSingletons {
  /**
   * The one shared lambda passes each action to MainScreenCalendarMeasureItem as its userAction.
   */
  val lambda1791121345: @Composable (ColumnScope.(IUserAction) -> Unit) =
      { MainScreenCalendarMeasureItem(userAction = it) }
}
