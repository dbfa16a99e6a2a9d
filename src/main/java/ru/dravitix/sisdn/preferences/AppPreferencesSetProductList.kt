package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.clj.fastble.bluetooth.`MultipleBluetoothController$1`
import kotlin.collections.sortedWith
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import ru.dravitix.sisdn.models.NoticeShowedModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel

/**
 * Сохранить список продуктов
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun MutablePreferences.productList(
    appPreferences: AppPreferences,
    productList: ArrayList<ProductModel>,
) {
    set(
        key = stringPreferencesKey(appPreferences.requireUserName() + "_products_key"),
        value = Json.encodeToString(
            serializer = ListSerializer(ProductModel.serializer()),
            value = productList.sortedWith(`MultipleBluetoothController$1`(6) as Comparator<ProductModel>)
        )
    )
}

/**
 * Сохранить список нотификаций
 */
internal suspend fun MutablePreferences.noticesShowed(
    appPreferences: AppPreferences,
    productList: ArrayList<NoticeShowedModel>,
) {
    set(
        key = stringPreferencesKey(appPreferences.requireUserName() + "_notices_showed_key"),
        value = Json.encodeToString(
            serializer = ListSerializer(NoticeShowedModel.serializer()),
            value = productList
        )
    )
}
