/*
 * Holds the last, first and middle name as mutable state flows, each paired with a read-only error
 * flow. At construction, each field gets a collector launched in the given scope that clears its
 * error on every new value. checkFio requires at least two characters in the last and first names,
 * and lets the middle name be empty or at least two characters. On failure it flags only fields
 * with exactly one character, so an empty last or first name fails with no error shown.
 */
package ru.dravitix.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.jetbrains.compose.resources.StringResource
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.minimum_2_characters
import ru.dravitix.sdk_core.util.launchIO

class FioModel(
    scope: CoroutineScope,
    lastName: String = "",
    firstName: String = "",
    middleName: String = ""
) {
    private val _lastNameError = MutableStateFlow<StringResource?>(null)
    val lastNameErrorFlow: StateFlow<StringResource?> = _lastNameError.asStateFlow()
    // Any edit of the field clears its error.
    val lastNameFlow = MutableStateFlow(lastName).apply {
        // StateFlow hands the collector its current value first, so the error is cleared once at
        // start. An assignment equal to the current value is not emitted and leaves the error in
        // place.
        scope.launchIO {
            collect { _lastNameError.update { null } }
        }
    }

    private val _firstNameError = MutableStateFlow<StringResource?>(null)
    val firstNameErrorFlow: StateFlow<StringResource?> = _firstNameError.asStateFlow()
    val firstNameFlow = MutableStateFlow(firstName).apply {
        scope.launchIO {
            collect { _firstNameError.update { null } }
        }
    }

    private val _middleNameError = MutableStateFlow<StringResource?>(null)
    val middleNameErrorFlow: StateFlow<StringResource?> = _middleNameError.asStateFlow()
    val middleNameFlow = MutableStateFlow(middleName).apply {
        scope.launchIO {
            collect { _middleNameError.update { null } }
        }
    }

    /**
     * For example, "Li", "Ann", "" passes, calls onSuccess and returns true, while "I", "Ann", "B"
     * returns false and flags the last and middle names.
     */
    fun checkFio(onSuccess: (() -> Unit) = {}): Boolean {
        if (
            lastNameFlow.value.length > 1
            && firstNameFlow.value.length > 1
            && (middleNameFlow.value.isEmpty() || middleNameFlow.value.length > 1)
        ) {
            onSuccess()
            return true
        }
        if (lastNameFlow.value.length == 1)
            _lastNameError.update { Res.string.minimum_2_characters }
        if (firstNameFlow.value.length == 1)
            _firstNameError.update { Res.string.minimum_2_characters }
        if (middleNameFlow.value.length == 1)
            _middleNameError.update { Res.string.minimum_2_characters }
        return false
    }
}
