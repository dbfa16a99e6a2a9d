/*
 * Filters text typed into a profile field and stores it in the model flow picked by the class
 * index (0 fio, 1 height, other email); refused input is dropped and the old value stays.
 */
package ru.dravitix.sisdn.ui.profile

import java.util.regex.Pattern
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

class PersonalDataInput(
    private val model: PersonalDataModel,
    private val `class`: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (`class`) {
            0 -> {
                if (value.length <= 50) model.fioFlow.value = value
            }

            1 -> {
                // Height takes digits only, at most 250, so "300" is refused; a digit string too
                // long for Int maps to Int.MAX_VALUE and is refused too, so parseInt is never
                // reached with it. Empty text stores 0.
                if (value.isNotEmpty() && Pattern.compile("[0-9]+")
                        .matcher(value).matches() && (value.toIntOrNull() ?: Int.MAX_VALUE) <= 250 || value.isEmpty()
                ) model.heightFlow.value = if (value.isEmpty()) 0 else Integer.parseInt(value)
            }

            else -> {
                if (value.length <= 32) model.emailFlow.value = value
            }
        }
    }
}
