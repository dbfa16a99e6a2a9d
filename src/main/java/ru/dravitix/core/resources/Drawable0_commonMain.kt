/*
 * Declares lazily created drawable resources whose paths sit under a shared prefix. A collector
 * registers each of them by bare name in the map that the drawable lookup builds.
 */
package ru.dravitix.core.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix joined to each resource file path, giving
 * "composeResources/ru.dravitix.core.resources/drawable/ic_calendar.xml".
 */
private const val MD: String = "composeResources/ru.dravitix.core.resources/"

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_attention_outline: DrawableResource by lazy { 
      // One item with an empty qualifier set, pointing at the drawable's own XML file.
      DrawableResource("drawable:ic_attention_outline", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_attention_outline.xml", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_calendar: DrawableResource by lazy { 
      DrawableResource("drawable:ic_calendar", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_calendar.xml", -1, -1),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("ic_attention_outline", Res.drawable.ic_attention_outline)
  map.put("ic_calendar", Res.drawable.ic_calendar)
}
