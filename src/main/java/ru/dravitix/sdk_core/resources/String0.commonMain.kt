/*
 * Declares the module's string resources as lazily built extension properties on Res.string and
 * registers all 51 of them in a map by key. Each StringResource gets the id string: plus the key,
 * the key itself, and one qualifier-free ResourceItem that points at a byte range of the single
 * file values/strings.commonMain.cvr, so every string is read from that one file and no locale
 * variant is declared here. The list runs in alphabetical key order, which is not the order of the
 * ranges in the file. The JvmName annotation names the JVM class holding these members
 * String0_commonMain.
 */
@file:JvmName("String0_commonMain")

package ru.dravitix.sdk_core.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// The string accessors that the code uses, in source form. The offsets and sizes locate each entry
// in values/strings.commonMain.cvr; those of String0_commonMainKt.java (the compiled form) are kept.
private const val MD: String = "composeResources/ru.dravitix.sdk_core.resources/"

/**
 * by lazy builds the resource once on first read. This range starts at byte 10 and, with size 686,
 * runs through byte 695 (10 + 686 - 1); no listed range starts at byte 0.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.accu_chek_instant_connect_desc: StringResource by lazy {
    StringResource("string:accu_chek_instant_connect_desc", "accu_chek_instant_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 686),
    ))
}

/**
 * add covers bytes 729 through 763; the listed ranges do not tile the file, since the next one in
 * offset order, and_ua_911_connect_desc, starts at 785.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.add: StringResource by lazy {
    StringResource("string:add", "add", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 729, 35),
    ))
}

/**
 * At 687 bytes this is the largest range listed, one byte more than
 * accu_chek_instant_connect_desc; it ends at byte 1471.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.and_ua_911_connect_desc: StringResource by lazy {
    StringResource("string:and_ua_911_connect_desc", "and_ua_911_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 785, 687),
    ))
}

/**
 * Offset and size are literals, so they match only the cvr file they describe; if that file's
 * bytes shift, every later pair must be changed with it.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.beurer_PO60_connect_desc: StringResource by lazy {
    StringResource("string:beurer_PO60_connect_desc", "beurer_PO60_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1540, 112),
    ))
}

/**
 * Consecutive entries in the file are one byte apart: omron ends at 2134 (1706 + 429 - 1) and sber
 * starts at 2136.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.blood_pressure_omron_connect_desc: StringResource by lazy {
    StringResource("string:blood_pressure_omron_connect_desc", "blood_pressure_omron_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1706, 429),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.blood_pressure_sber_connect_desc: StringResource by lazy {
    StringResource("string:blood_pressure_sber_connect_desc", "blood_pressure_sber_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2136, 448),
    ))
}

/**
 * telemed ends at byte 3259 (2585 + 675 - 1) and bluetooth_and_location_disabled starts at 3261,
 * the same one-byte spacing.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.blood_pressure_telemed_connect_desc: StringResource by lazy {
    StringResource("string:blood_pressure_telemed_connect_desc", "blood_pressure_telemed_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2585, 675),
    ))
}

/**
 * bluetooth_and_location_disabled spans 3261 to 3519 and bluetooth_disabled 3521 to 3702, so the
 * two sit side by side.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.bluetooth_and_location_disabled: StringResource by lazy {
    StringResource("string:bluetooth_and_location_disabled", "bluetooth_and_location_disabled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3261, 259),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.bluetooth_disabled: StringResource by lazy {
    StringResource("string:bluetooth_disabled", "bluetooth_disabled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3521, 182),
    ))
}

/**
 * character_limit spans 3966 to 4000 and choose 4002 to 4035; both are short, 35 and 34 bytes.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.character_limit: StringResource by lazy {
    StringResource("string:character_limit", "character_limit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3966, 35),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.choose: StringResource by lazy {
    StringResource("string:choose", "choose", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4002, 34),
    ))
}

/**
 * close starts at 4075, well after choose ends at 4035; no listed range covers the bytes between
 * them.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.close: StringResource by lazy {
    StringResource("string:close", "close", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4075, 33),
    ))
}

/**
 * contour_plus_one_connect_desc spans 4205 to 4697, 493 bytes.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.contour_plus_one_connect_desc: StringResource by lazy {
    StringResource("string:contour_plus_one_connect_desc", "contour_plus_one_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4205, 493),
    ))
}

/**
 * The four device_ entries run back to back in the file, glucose meter 4806 to 4857, pulse
 * oximeter 4859 to 4923, scales 4925 to 4957 and tonometer 4959 to 5006.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.device_glucose_meter: StringResource by lazy {
    StringResource("string:device_glucose_meter", "device_glucose_meter", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4806, 52),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.device_pulse_oximeter: StringResource by lazy {
    StringResource("string:device_pulse_oximeter", "device_pulse_oximeter", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4859, 65),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.device_scales: StringResource by lazy {
    StringResource("string:device_scales", "device_scales", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4925, 33),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.device_tonometer: StringResource by lazy {
    StringResource("string:device_tonometer", "device_tonometer", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4959, 48),
    ))
}

/**
 * At 13 bytes this is the smallest range listed, bytes 5179 through 5191.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.empty: StringResource by lazy {
    StringResource("string:empty", "empty", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5179, 13),
    ))
}

/**
 * List order is by key, not by file position: friday (5423 to 5456) lies after friday_abbreviated
 * (5388 to 5421) in the file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.friday: StringResource by lazy {
    StringResource("string:friday", "friday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5423, 34),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.friday_abbreviated: StringResource by lazy {
    StringResource("string:friday_abbreviated", "friday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5388, 34),
    ))
}

/**
 * The key is only a lookup name; the text shown to the user is read from bytes 5519 through 5627
 * of the cvr file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.http_error_not_connection: StringResource by lazy {
    StringResource("string:http_error_not_connection", "http_error_not_connection", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5519, 109),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.location_disabled: StringResource by lazy {
    StringResource("string:location_disabled", "location_disabled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5705, 213),
    ))
}

/**
 * location_disabled ends at 5917, and the three measurements_ entries follow it in the file, blood
 * pressure from 5919, pulse from 6017 and weight from 6066 through 6106.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.measurements_blood_pressure_title: StringResource by lazy {
    StringResource("string:measurements_blood_pressure_title", "measurements_blood_pressure_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5919, 97),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.measurements_pulse_title: StringResource by lazy {
    StringResource("string:measurements_pulse_title", "measurements_pulse_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6017, 48),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.measurements_weight_title: StringResource by lazy {
    StringResource("string:measurements_weight_title", "measurements_weight_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6066, 41),
    ))
}

/**
 * Listed here by key, but in the file this range, 9105 to 9181, comes after sunday and right
 * before thursday_abbreviated at 9183.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.message_no_search_results: StringResource by lazy {
    StringResource("string:message_no_search_results", "message_no_search_results", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9105, 77),
    ))
}

/**
 * In the file this entry follows measurements_weight_title directly, from 6108 to 6409, even
 * though the list places it after message_no_search_results.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.mi_body_composition_scale_connect_desc: StringResource by lazy {
    StringResource("string:mi_body_composition_scale_connect_desc", "mi_body_composition_scale_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6108, 302),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.minimum_2_characters: StringResource by lazy {
    StringResource("string:minimum_2_characters", "minimum_2_characters", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6454, 100),
    ))
}

/**
 * monday_abbreviated (6555 to 6588) precedes monday (6590 to 6635) in the file, the reverse of the
 * list order; all seven day pairs here are laid out that way, short form first.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.monday: StringResource by lazy {
    StringResource("string:monday", "monday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6590, 46),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.monday_abbreviated: StringResource by lazy {
    StringResource("string:monday_abbreviated", "monday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6555, 34),
    ))
}

/**
 * ok is 14 bytes, 6806 to 6819; one_touch_select_plus_flex_connect_desc starts one byte later at
 * 6821 and runs through 7335.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.ok: StringResource by lazy {
    StringResource("string:ok", "ok", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6806, 14),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.one_touch_select_plus_flex_connect_desc: StringResource by lazy {
    StringResource("string:one_touch_select_plus_flex_connect_desc", "one_touch_select_plus_flex_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6821, 515),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.phone_number: StringResource by lazy {
    StringResource("string:phone_number", "phone_number", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7423, 56),
    ))
}

/**
 * pulse_oximeter_telemed_connect_desc (7480 to 7574) follows phone_number (7423 to 7478) directly.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.pulse_oximeter_telemed_connect_desc: StringResource by lazy {
    StringResource("string:pulse_oximeter_telemed_connect_desc", "pulse_oximeter_telemed_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7480, 95),
    ))
}

/**
 * satellite_online_connect_desc spans 7930 to 8462; saturday_abbreviated starts one byte later at
 * 8464 and saturday at 8501.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.satellite_online_connect_desc: StringResource by lazy {
    StringResource("string:satellite_online_connect_desc", "satellite_online_connect_desc", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7930, 533),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.saturday: StringResource by lazy {
    StringResource("string:saturday", "saturday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8501, 36),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.saturday_abbreviated: StringResource by lazy {
    StringResource("string:saturday_abbreviated", "saturday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8464, 36),
    ))
}

/**
 * save (8538 to 8573), search (8575 to 8604) and select_days_week_hint (8606 to 8682) lie one
 * after another in the file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.save: StringResource by lazy {
    StringResource("string:save", "save", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8538, 36),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.search: StringResource by lazy {
    StringResource("string:search", "search", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8575, 30),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.select_days_week_hint: StringResource by lazy {
    StringResource("string:select_days_week_hint", "select_days_week_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8606, 77),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sunday: StringResource by lazy {
    StringResource("string:sunday", "sunday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9020, 46),
    ))
}

/**
 * sunday_abbreviated ends at 9018 and sunday at 9065, before the range of
 * message_no_search_results.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sunday_abbreviated: StringResource by lazy {
    StringResource("string:sunday_abbreviated", "sunday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8985, 34),
    ))
}

/**
 * thursday, tuesday_abbreviated, tuesday, uri_open_error and the wednesday pair follow each other
 * in the file with one-byte spacing, from 9220 up to 9486.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.thursday: StringResource by lazy {
    StringResource("string:thursday", "thursday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9220, 36),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.thursday_abbreviated: StringResource by lazy {
    StringResource("string:thursday_abbreviated", "thursday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9183, 36),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.tuesday: StringResource by lazy {
    StringResource("string:tuesday", "tuesday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9293, 35),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.tuesday_abbreviated: StringResource by lazy {
    StringResource("string:tuesday_abbreviated", "tuesday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9257, 35),
    ))
}

/**
 * uri_open_error, 86 bytes from 9329 to 9414, sits between tuesday and wednesday_abbreviated both
 * in the file and in this list.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.uri_open_error: StringResource by lazy {
    StringResource("string:uri_open_error", "uri_open_error", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9329, 86),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.wednesday: StringResource by lazy {
    StringResource("string:wednesday", "wednesday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9454, 33),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.wednesday_abbreviated: StringResource by lazy {
    StringResource("string:wednesday_abbreviated", "wednesday_abbreviated", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9416, 37),
    ))
}

@OptIn(InternalResourceApi::class)
internal val Res.string.weekday: StringResource by lazy {
    StringResource("string:weekday", "weekday", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9488, 31),
    ))
}

/**
 * whole_week holds the highest range listed, 9520 to 9565, right after weekday (9488 to 9518).
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.whole_week: StringResource by lazy {
    StringResource("string:whole_week", "whole_week", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9520, 46),
    ))
}

/**
 * Annotated with the InternalResourceApi marker itself, so callers must opt in too. It adds 51
 * entries keyed by the bare key, the same text as the second StringResource argument, without the
 * string: prefix.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
    // Each map.put reads a property and so builds its StringResource here rather than on first
    // use; a key already in the map is overwritten.
    map.put("accu_chek_instant_connect_desc", Res.string.accu_chek_instant_connect_desc)
    map.put("add", Res.string.add)
    map.put("and_ua_911_connect_desc", Res.string.and_ua_911_connect_desc)
    map.put("beurer_PO60_connect_desc", Res.string.beurer_PO60_connect_desc)
    map.put("blood_pressure_omron_connect_desc", Res.string.blood_pressure_omron_connect_desc)
    map.put("blood_pressure_sber_connect_desc", Res.string.blood_pressure_sber_connect_desc)
    map.put("blood_pressure_telemed_connect_desc", Res.string.blood_pressure_telemed_connect_desc)
    map.put("bluetooth_and_location_disabled", Res.string.bluetooth_and_location_disabled)
    map.put("bluetooth_disabled", Res.string.bluetooth_disabled)
    map.put("character_limit", Res.string.character_limit)
    map.put("choose", Res.string.choose)
    map.put("close", Res.string.close)
    map.put("contour_plus_one_connect_desc", Res.string.contour_plus_one_connect_desc)
    map.put("device_glucose_meter", Res.string.device_glucose_meter)
    map.put("device_pulse_oximeter", Res.string.device_pulse_oximeter)
    map.put("device_scales", Res.string.device_scales)
    map.put("device_tonometer", Res.string.device_tonometer)
    map.put("empty", Res.string.empty)
    map.put("friday", Res.string.friday)
    map.put("friday_abbreviated", Res.string.friday_abbreviated)
    map.put("http_error_not_connection", Res.string.http_error_not_connection)
    map.put("location_disabled", Res.string.location_disabled)
    map.put("measurements_blood_pressure_title", Res.string.measurements_blood_pressure_title)
    map.put("measurements_pulse_title", Res.string.measurements_pulse_title)
    map.put("measurements_weight_title", Res.string.measurements_weight_title)
    // The puts follow key order too, so message_no_search_results comes before
    // mi_body_composition_scale_connect_desc although its bytes lie much later in the file.
    map.put("message_no_search_results", Res.string.message_no_search_results)
    map.put("mi_body_composition_scale_connect_desc", Res.string.mi_body_composition_scale_connect_desc)
    map.put("minimum_2_characters", Res.string.minimum_2_characters)
    map.put("monday", Res.string.monday)
    map.put("monday_abbreviated", Res.string.monday_abbreviated)
    map.put("ok", Res.string.ok)
    map.put("one_touch_select_plus_flex_connect_desc", Res.string.one_touch_select_plus_flex_connect_desc)
    map.put("phone_number", Res.string.phone_number)
    map.put("pulse_oximeter_telemed_connect_desc", Res.string.pulse_oximeter_telemed_connect_desc)
    map.put("satellite_online_connect_desc", Res.string.satellite_online_connect_desc)
    map.put("saturday", Res.string.saturday)
    map.put("saturday_abbreviated", Res.string.saturday_abbreviated)
    map.put("save", Res.string.save)
    map.put("search", Res.string.search)
    map.put("select_days_week_hint", Res.string.select_days_week_hint)
    map.put("sunday", Res.string.sunday)
    map.put("sunday_abbreviated", Res.string.sunday_abbreviated)
    map.put("thursday", Res.string.thursday)
    map.put("thursday_abbreviated", Res.string.thursday_abbreviated)
    map.put("tuesday", Res.string.tuesday)
    map.put("tuesday_abbreviated", Res.string.tuesday_abbreviated)
    map.put("uri_open_error", Res.string.uri_open_error)
    map.put("wednesday", Res.string.wednesday)
    map.put("wednesday_abbreviated", Res.string.wednesday_abbreviated)
    map.put("weekday", Res.string.weekday)
    // Last of the 51 puts; a string property added above also needs a put here, or it stays out of
    // the map while still reachable through its property.
    map.put("whole_week", Res.string.whole_week)
}
