package ru.dravitix.sisdn.ui.profile

import java.util.regex.Pattern
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

class UserProfileCardLambda11(
    private val model: PersonalDataModel,
    private val `class`: Int
) : (String) -> Unit {
    /**
     * Input over the length limit is dropped, and the previous value stays.
     */
    override fun invoke(fio: String) {
        when (`class`) {
            0 -> {
                if (fio.length <= 50) model.fioFlow.value = fio
            }

            1 -> {
                // Height accepts digits only, at most 250, and empty input stores 0: "180" stores
                // 180, while "251" or "1a" is ignored.
                if (fio.isNotEmpty() && Pattern.compile("[0-9]+")
                        .matcher(fio).matches() && (fio.toIntOrNull() ?: Int.MAX_VALUE) <= 250 || fio.isEmpty()
                ) model.heightFlow.value = if (fio.isEmpty()) 0 else Integer.parseInt(fio)
            }

            else -> {
                if (fio.length <= 32) model.emailFlow.value = fio
            }
        }
    }
}
