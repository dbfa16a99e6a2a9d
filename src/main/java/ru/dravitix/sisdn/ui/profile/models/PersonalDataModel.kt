package ru.dravitix.sisdn.ui.profile.models

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.ok
import ru.dravitix.sdk_core.services.message.hideDialog
import ru.dravitix.sdk_core.services.message.showDialog
import ru.dravitix.sdk_core.ui.LocalDatePicker
import ru.dravitix.sdk_core.util.launchIO
import ru.dravitix.sdk_core.util.validateEmail
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only constructor values are serialized; edits made through the flows are not written back to
 * them.
 */
@Serializable
data class PersonalDataModel(

    val fio: String = "",

    val birthday: LocalDate? = null,

    val height: Int = 0,

    val email: String = ""
) {

    @Transient
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * fio data
     */
    @Transient
    val fioFlow = MutableStateFlow(fio)

    @Transient
    private val _isFioErrorFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    @Transient
    val isFioErrorFlow = _isFioErrorFlow.asStateFlow()

    /**
     * birthday data
     */
    @Transient
    val birthdayFlow = MutableStateFlow(birthday)

    /**
     * height data
     */
    @Transient
    val heightFlow = MutableStateFlow(height)

    /**
     * email data
     */
    @Transient
    val emailFlow = MutableStateFlow(email)

    @Transient
    private val _isEmailErrorFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    @Transient
    val isEmailErrorFlow = _isEmailErrorFlow.asStateFlow()

    init {
        // Clear the error flags as soon as the user enters a valid value
        scope.launchIO {
            // Collecting a StateFlow never completes, so each collector needs its own coroutine.
            launch {
                fioFlow.collect {
                    // Only clears the flag; checkAllFieldCorrect sets it, so no error shows before
                    // the first check.
                    if (it.length >= 2) _isFioErrorFlow.emit(false)
                }
            }
            launch {
                emailFlow.collect {
                    if (validateEmail(it)) _isEmailErrorFlow.emit(false)
                }
            }
        }
    }

    /**
     * Opens a date picker starting at startDate, no earlier than minDate; the picked date becomes
     * the birthday.
     */
    fun onBirthdayClick(startDate: LocalDate?, minDate: LocalDate) {
        showDialog {
            LocalDatePicker(Res.string.ok, startDate, minDate) { date ->
                birthdayFlow.value = date
                hideDialog()
            }
        }
    }

    /**
     * Validates fio and email, updates the error flows.
     *
     * @return true when both fields are valid
     */
    suspend fun checkAllFieldCorrect(): Boolean {

        // "A" is an error, "Al" passes.
        _isFioErrorFlow.emit(fioFlow.value.length < 2)
        _isEmailErrorFlow.emit(!validateEmail(emailFlow.value))

        // emit on a MutableStateFlow sets value at once, so these reads see the new flags.
        return !_isFioErrorFlow.value && !_isEmailErrorFlow.value
    }
}
