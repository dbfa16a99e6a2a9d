/*
 * Lazily builds one map per resource kind, each from bare resource name to resource. Only the
 * drawable and string maps are filled, by calling the collector functions. The string-array,
 * plural and font maps stay empty. Each map is built once, on first access.
 */
package ru.dravitix.core.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    // The collector puts each drawable under its bare name, so "ic_calendar" maps to
    // Res.drawable.ic_calendar.
    _collectCommonMainDrawable0Resources(
        map = map,
    )
    map
}

@OptIn(InternalResourceApi::class)
val Res.allStringResources: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(
        map = map,
    )
    map
}

@OptIn(InternalResourceApi::class)
val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    // No collector runs for string arrays, so this map is always empty.
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

@OptIn(InternalResourceApi::class)
val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

@OptIn(InternalResourceApi::class)
val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}
