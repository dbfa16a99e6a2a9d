/*
 * Declares the module's drawable resources as lazily built extension properties on Res.drawable
 * and registers them in a map by name. Each property makes one DrawableResource whose id is
 * drawable: plus the name, with a single ResourceItem that has no qualifiers, so the same XML file
 * serves every locale, theme and density. The JvmName annotation sets the JVM class that holds
 * these top-level members to Drawable0_commonMain, which is where Java callers reach them.
 */
@file:JvmName("Drawable0_commonMain")

package ru.dravitix.sdk_core.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

// The drawable accessors that the code uses, in source form (Drawable0_commonMainKt.java is the
// compiled form). Offset and size -1 mean the whole file is read.
private const val MD: String = "composeResources/ru.dravitix.sdk_core.resources/"

/**
 * by lazy builds the DrawableResource on first access and returns that same instance on every
 * later access, under Kotlin's default synchronized mode; internal hides it outside this module.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.accu_chek_instant: DrawableResource by lazy {
    DrawableResource("drawable:accu_chek_instant", setOf(
        ResourceItem(setOf(), "${MD}drawable/accu_chek_instant.xml", -1, -1),
    ))
}

/**
 * Each device picture comes as a pair, the base name and a _big variant, and each variant points
 * to its own XML file; nothing in code ties the two together.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.accu_chek_instant_big: DrawableResource by lazy {
    DrawableResource("drawable:accu_chek_instant_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/accu_chek_instant_big.xml", -1, -1),
    ))
}

/**
 * The digits in and_ua_911 appear unchanged in the id, the path and the map key.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.and_ua_911: DrawableResource by lazy {
    DrawableResource("drawable:and_ua_911", setOf(
        ResourceItem(setOf(), "${MD}drawable/and_ua_911.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.and_ua_911_big: DrawableResource by lazy {
    DrawableResource("drawable:and_ua_911_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/and_ua_911_big.xml", -1, -1),
    ))
}

/**
 * Property name, id suffix and file name are separate literals, so renaming one of the three here
 * does not change the other two.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.bpm_01: DrawableResource by lazy {
    DrawableResource("drawable:bpm_01", setOf(
        ResourceItem(setOf(), "${MD}drawable/bpm_01.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.bpm_01_big: DrawableResource by lazy {
    DrawableResource("drawable:bpm_01_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/bpm_01_big.xml", -1, -1),
    ))
}

/**
 * The ic_ entries stand alone, without a _big variant.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_contour_plus_one: DrawableResource by lazy {
    DrawableResource("drawable:ic_contour_plus_one", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_contour_plus_one.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_edit: DrawableResource by lazy {
    DrawableResource("drawable:ic_edit", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_edit.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_expand: DrawableResource by lazy {
    DrawableResource("drawable:ic_expand", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_expand.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_forward: DrawableResource by lazy {
    DrawableResource("drawable:ic_forward", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_forward.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_item_select: DrawableResource by lazy {
    DrawableResource("drawable:ic_item_select", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_item_select.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_satellite_online_2: DrawableResource by lazy {
    DrawableResource("drawable:ic_satellite_online_2", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_satellite_online_2.xml", -1, -1),
    ))
}

/**
 * Every path is MD plus drawable/ plus the name plus .xml, so each file must sit in that directory
 * on the class path under exactly that name.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_x: DrawableResource by lazy {
    DrawableResource("drawable:ic_x", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_x.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.omron_m4: DrawableResource by lazy {
    DrawableResource("drawable:omron_m4", setOf(
        ResourceItem(setOf(), "${MD}drawable/omron_m4.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.omron_m4_big: DrawableResource by lazy {
    DrawableResource("drawable:omron_m4_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/omron_m4_big.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onetouch_select_plus_flex: DrawableResource by lazy {
    DrawableResource("drawable:onetouch_select_plus_flex", setOf(
        ResourceItem(setOf(), "${MD}drawable/onetouch_select_plus_flex.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.onetouch_select_plus_flex_big: DrawableResource by lazy {
    DrawableResource("drawable:onetouch_select_plus_flex_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/onetouch_select_plus_flex_big.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sber_bpm: DrawableResource by lazy {
    DrawableResource("drawable:sber_bpm", setOf(
        ResourceItem(setOf(), "${MD}drawable/sber_bpm.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.sber_bpm_big: DrawableResource by lazy {
    DrawableResource("drawable:sber_bpm_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/sber_bpm_big.xml", -1, -1),
    ))
}

/**
 * scales and scales_big close the alphabetical run; adding a drawable means a new property here
 * and a matching map.put below.
 */
@OptIn(InternalResourceApi::class)
internal val Res.drawable.scales: DrawableResource by lazy {
    DrawableResource("drawable:scales", setOf(
        ResourceItem(setOf(), "${MD}drawable/scales.xml", -1, -1),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.scales_big: DrawableResource by lazy {
    DrawableResource("drawable:scales_big", setOf(
        ResourceItem(setOf(), "${MD}drawable/scales_big.xml", -1, -1),
    ))
}

/**
 * Annotated with the InternalResourceApi marker itself rather than opting in, so any caller must
 * opt in too. It fills the given map with all 21 drawables keyed by bare name, without the
 * drawable: prefix.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
    // Reading each property here runs its lazy initializer, so after this call every drawable
    // object exists; map.put replaces any value already stored under the same key.
    map.put("accu_chek_instant", Res.drawable.accu_chek_instant)
    map.put("accu_chek_instant_big", Res.drawable.accu_chek_instant_big)
    map.put("and_ua_911", Res.drawable.and_ua_911)
    map.put("and_ua_911_big", Res.drawable.and_ua_911_big)
    map.put("bpm_01", Res.drawable.bpm_01)
    map.put("bpm_01_big", Res.drawable.bpm_01_big)
    map.put("ic_contour_plus_one", Res.drawable.ic_contour_plus_one)
    map.put("ic_edit", Res.drawable.ic_edit)
    map.put("ic_expand", Res.drawable.ic_expand)
    map.put("ic_forward", Res.drawable.ic_forward)
    map.put("ic_item_select", Res.drawable.ic_item_select)
    map.put("ic_satellite_online_2", Res.drawable.ic_satellite_online_2)
    map.put("ic_x", Res.drawable.ic_x)
    map.put("omron_m4", Res.drawable.omron_m4)
    map.put("omron_m4_big", Res.drawable.omron_m4_big)
    map.put("onetouch_select_plus_flex", Res.drawable.onetouch_select_plus_flex)
    map.put("onetouch_select_plus_flex_big", Res.drawable.onetouch_select_plus_flex_big)
    map.put("sber_bpm", Res.drawable.sber_bpm)
    map.put("sber_bpm_big", Res.drawable.sber_bpm_big)
    map.put("scales", Res.drawable.scales)
    // The 21 keys are distinct and equal the property names, added in alphabetical order.
    map.put("scales_big", Res.drawable.scales_big)
}
