/*
 * Declares one lazily created string resource and a collector that adds it by bare name to the
 * string lookup map.
 */
package ru.dravitix.core.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/ru.dravitix.core.resources/"

@OptIn(InternalResourceApi::class)
internal val Res.string.user_profile_phone_error: StringResource by lazy {
      // Unlike the drawables, the item points into the shared .cvr strings file, not at a file of
      // its own.
      StringResource("string:user_profile_phone_error", "user_profile_phone_error", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 128),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("user_profile_phone_error", Res.string.user_profile_phone_error)
}
