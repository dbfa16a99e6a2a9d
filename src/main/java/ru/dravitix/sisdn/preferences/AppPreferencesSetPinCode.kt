package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.text.toHexString
import org.kotlincrypto.hash.md.MD5

/**
 * Сохранение пин-кода в виде хэша md5
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun MutablePreferences.pinCode(pinCode: String) {
    set(AppPreferences.pinCodeKey, MD5().digest(pinCode.toByteArray()).toHexString())
}

/**
 * Сохранение номера телефона
 */
internal suspend fun MutablePreferences.telephone(pinCode: String) {
    set(AppPreferences.telephoneKey, pinCode)
}
