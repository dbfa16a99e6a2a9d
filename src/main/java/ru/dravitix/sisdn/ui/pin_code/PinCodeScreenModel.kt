/*
 * Holds PIN entry state for a three-page pager. Key presses are emitted into a shared flow, and a
 * single collector started in init sends each key to the field for the current page. observePage
 * must be called so that currentPage is set. Until then currentPage is null and keys change
 * nothing. resetPinCode clears the stored pin phone in screenModelScope and then invokes the
 * callback.
 */
package ru.dravitix.sisdn.ui.pin_code

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import cafe.adriel.voyager.core.model.screenModelScope
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.dravitix.sdk_core.models.BaseScreenModel
import ru.dravitix.sisdn.preferences.AppPreferences
import ru.dravitix.sisdn.ui.components.KeyBoard
import ru.dravitix.sdk_core.util.launchIO

class PinCodeScreenModel(
    internal val appPreferences: AppPreferences
) : BaseScreenModel() {
    /**
     * This must be assigned before savePin reads it, or the notNull delegate throws.
     */
    var phone: String by Delegates.notNull()
    private val phoneFlow = appPreferences.telephoneFlow

    internal val pinCode = MutableStateFlow("")
    internal val pinCodeNew = MutableStateFlow("")
    internal val pinCodeRepeated = MutableStateFlow("")

    internal val _isPinCodeError = MutableStateFlow(false)
    val isPinCodeError = _isPinCodeError.asStateFlow()

    internal val keyBoardValueFlow = MutableSharedFlow<KeyBoard.Key>()

    // 0 -- pinCodeNew
    // 1 -- pinCodeRepeated
    // 2 -- pinCode
    internal var currentPage: Int? = null

    init {
        screenModelScope.launchIO {
            keyBoardValueFlow.collect(keyBoardValueCollector())
        }
    }

    fun onKeyPressed(key: KeyBoard.Key) {
        screenModelScope.launchIO {
            keyBoardValueFlow.emit(key)
        }
    }

    // Tracks the pager page so key presses go to the matching pin field
    fun observePage(pagerState: PagerState) {
        screenModelScope.launchIO {
            // snapshotFlow emits again only when the page index changes, and each emission updates
            // currentPage.
            snapshotFlow { pagerState.currentPage }.collect(PinCodeScreenModelPageCollector(this@PinCodeScreenModel))
        }
    }

    fun resetPinCode(onSuccess: () -> Unit) {
        screenModelScope.launchIO {
            appPreferences.setPinCodePhone("")
            onSuccess()
        }
    }

}
