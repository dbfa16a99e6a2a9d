/*
 * Copies each emitted pager page into model.currentPage for key routing.
 */
package ru.dravitix.sisdn.ui.pin_code

import kotlinx.coroutines.flow.FlowCollector

fun PinCodeScreenModelPageCollector(
    model: PinCodeScreenModel
) = FlowCollector<Int> {
    model.currentPage = it
}
