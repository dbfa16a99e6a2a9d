package ru.dravitix.sisdn.preferences

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.collections.sortedWith
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import ru.dravitix.sisdn.models.NoticeShowedModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel

/**
 * Сохранить список продуктов
 */
internal suspend fun MutablePreferences.productList(
    appPreferences: AppPreferences,
    productList: ArrayList<ProductModel>,
) {
    set(
        key = stringPreferencesKey(appPreferences.requireUserName() + "_products_key"),
        value = Json.encodeToString(
            serializer = ListSerializer(ProductModel.serializer()),
            // Most recently used first; products never used go last.
            value = productList.sortedWith(compareByDescending { it.lastUse })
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
