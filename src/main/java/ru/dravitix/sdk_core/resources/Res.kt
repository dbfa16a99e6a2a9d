package ru.dravitix.sdk_core.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

/**
 * The resources of this module, read from composeResources/ru.dravitix.sdk_core.resources/ on the class
 * path. Accessors such as Res.string.x and Res.drawable.x are extensions on the nested objects.
 */
@OptIn(InternalResourceApi::class)
object Res {
    suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/ru.dravitix.sdk_core.resources/" + path)

    fun getUri(path: String): String =
        getResourceUri("composeResources/ru.dravitix.sdk_core.resources/" + path)

    object drawable

    object string

    object array

    object plurals

    object font
}
