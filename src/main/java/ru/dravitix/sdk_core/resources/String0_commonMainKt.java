/*
 * Lazily builds StringResource handles for the string keys of the sdk_core resource set, every one
 * pointing at the same strings.commonMain.cvr path under composeResources. Class initialization
 * first runs the two inline field initializers and then the static block from top to bottom, and
 * each step only wraps an initializer in a SynchronizedLazyImpl. A StringResource is built the
 * first time its wrapper's getValue is called, either through one of the typed getters at the end
 * or by code that reads a public delegate field directly. Later calls return the cached object.
 * The class is abstract and all its members are static, so it is used without instances.
 */
package ru.dravitix.sdk_core.resources;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;

import org.jetbrains.compose.resources.StringResource;
import org.slf4j.event.Level$EnumUnboxingLocalUtility;

import ru.dravitix.sisdn.App$$ExternalSyntheticLambda0;

/**
 * The JVM initializes this class before the first outside read of a static field or the first
 * static method call, and it holds the class initialization lock while doing so. The static block
 * therefore finishes assigning every delegate field before any getter here can return.
 */
public abstract class String0_commonMainKt {
    /**
     * Initialized inline, so it is set before the static block starts. The key string is the field
     * name without its $delegate suffix, prefixed with string:. The same naming holds for every
     * entry below, which makes a field easy to match to its key when searching.
     */
    public static final SynchronizedLazyImpl accu_chek_instant_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:accu_chek_instant_connect_desc",
            Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 10L, 686L)));
    /**
     * Each key carries its own pair of numbers, here 729 and 35, passed unchanged with the shared
     * path. Nothing in this class checks that a key and its pair belong together. Moving a pair to
     * another entry would quietly change what that key's StringResource is constructed with.
     */
    public static final SynchronizedLazyImpl add$delegate = ResultKt.lazy(() -> new StringResource("string:add",
            Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 729L, 35L)));
    /**
     * A blank static final field like this one must be definitely assigned exactly once in the
     * static block, or the class does not compile. That rule holds for every declared-only field
     * from here through tuesday_abbreviated$delegate, and each of them is assigned once below.
     */
    public static final SynchronizedLazyImpl and_ua_911_connect_desc$delegate;
    /**
     * Its initializer is an App$$ExternalSyntheticLambda0 instance rather than a StringResource
     * expression written here, so what getValue returns for it is decided by that class.
     */
    public static final SynchronizedLazyImpl blood_pressure_omron_connect_desc$delegate;
    public static final SynchronizedLazyImpl blood_pressure_sber_connect_desc$delegate;
    public static final SynchronizedLazyImpl blood_pressure_telemed_connect_desc$delegate;
    public static final SynchronizedLazyImpl cancel$delegate;
    public static final SynchronizedLazyImpl choose$delegate;
    public static final SynchronizedLazyImpl close$delegate;
    public static final SynchronizedLazyImpl contour_plus_one_connect_desc$delegate;
    /**
     * One of four delegates that have a typed getter at the end of the class. The other delegates
     * are reached through their public fields and the raw getValue.
     */
    public static final SynchronizedLazyImpl device_glucose_meter$delegate;
    public static final SynchronizedLazyImpl device_pulse_oximeter$delegate;
    public static final SynchronizedLazyImpl device_scales$delegate;
    public static final SynchronizedLazyImpl device_tonometer$delegate;
    public static final SynchronizedLazyImpl empty$delegate;
    public static final SynchronizedLazyImpl friday$delegate;
    public static final SynchronizedLazyImpl friday_abbreviated$delegate;
    public static final SynchronizedLazyImpl hide$delegate;
    public static final SynchronizedLazyImpl mi_body_composition_scale_connect_desc$delegate;
    public static final SynchronizedLazyImpl monday$delegate;
    public static final SynchronizedLazyImpl monday_abbreviated$delegate;
    /**
     * Backs getOk. Because that getter casts to StringResource, the initializer assigned to this
     * field must keep producing a StringResource.
     */
    public static final SynchronizedLazyImpl ok$delegate;
    public static final SynchronizedLazyImpl one_touch_select_plus_flex_connect_desc$delegate;
    public static final SynchronizedLazyImpl phone_number$delegate;
    public static final SynchronizedLazyImpl pulse_oximeter_telemed_connect_desc$delegate;
    public static final SynchronizedLazyImpl satellite_online_connect_desc$delegate;
    public static final SynchronizedLazyImpl saturday$delegate;
    public static final SynchronizedLazyImpl saturday_abbreviated$delegate;
    public static final SynchronizedLazyImpl save$delegate;
    public static final SynchronizedLazyImpl search$delegate;
    public static final SynchronizedLazyImpl sunday$delegate;
    public static final SynchronizedLazyImpl sunday_abbreviated$delegate;
    public static final SynchronizedLazyImpl thursday$delegate;
    public static final SynchronizedLazyImpl thursday_abbreviated$delegate;
    public static final SynchronizedLazyImpl tuesday$delegate;
    public static final SynchronizedLazyImpl tuesday_abbreviated$delegate;

    // Lazies whose result is not stored are still created, in resource order
    static {
        // Creating the wrapper does not build anything yet. A SynchronizedLazyImpl runs its lambda
        // only when getValue is called on the returned object, and the object is not kept here.
        ResultKt.lazy(() -> new StringResource("string:address",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 697L, 31L)));
        ResultKt.lazy(() -> new StringResource("string:all",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 765L, 19L)));
        // Assigned in the block rather than inline like add$delegate. Static field initializers
        // and this block run in textual order, so it is still set before class initialization ends
        // and before any caller can read it.
        and_ua_911_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:and_ua_911_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 785L, 687L)));
        ResultKt.lazy(() -> new StringResource("string:apply",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 1473L, 37L)));
        ResultKt.lazy(() -> new StringResource("string:back",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 1511L, 28L)));
        ResultKt.lazy(() -> new StringResource("string:beurer_PO60_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 1540L, 112L)));
        ResultKt.lazy(() -> new StringResource("string:birthday",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 1653L, 52L)));
        // Unlike the entries around it, this delegate wraps an App$$ExternalSyntheticLambda0
        // constructed with 9. The integer is passed as it stands, and nothing in this class
        // interprets it.
        blood_pressure_omron_connect_desc$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(9));
        blood_pressure_sber_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:blood_pressure_sber_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 2136L, 448L)));
        blood_pressure_telemed_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:blood_pressure_telemed_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 2585L, 675L)));
        ResultKt.lazy(() -> new StringResource("string:bluetooth_and_location_disabled",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3261L, 259L)));
        ResultKt.lazy(() -> new StringResource("string:bluetooth_disabled",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3521L, 182L)));
        ResultKt.lazy(() -> new StringResource("string:bluetooth_permissions_error",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3704L, 191L)));
        cancel$delegate = ResultKt.lazy(() -> new StringResource("string:cancel",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3896L, 30L)));
        ResultKt.lazy(() -> new StringResource("string:change",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3927L, 38L)));
        ResultKt.lazy(() -> new StringResource("string:character_limit",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 3966L, 35L)));
        // Same form as the omron delegate, with the argument 10. Changing that integer changes
        // which behaviour of App$$ExternalSyntheticLambda0 this field's getValue reaches, even
        // though the field name stays the same.
        choose$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(10));
        ResultKt.lazy(() -> new StringResource("string:clear",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4037L, 37L)));
        close$delegate = ResultKt.lazy(() -> new StringResource("string:close",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4075L, 33L)));
        ResultKt.lazy(() -> new StringResource("string:comment",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4109L, 47L)));
        ResultKt.lazy(() -> new StringResource("string:confirm",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4157L, 47L)));
        contour_plus_one_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:contour_plus_one_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4205L, 493L)));
        ResultKt.lazy(() -> new StringResource("string:create",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4699L, 34L)));
        ResultKt.lazy(() -> new StringResource("string:current_version",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4734L, 71L)));
        // Read by getDevice_glucose_meter. That getter casts getValue's result, so replacing this
        // initializer with one that yields another type would surface as a ClassCastException on
        // the first call, not at class loading.
        device_glucose_meter$delegate = ResultKt.lazy(() -> new StringResource("string:device_glucose_meter",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4806L, 52L)));
        device_pulse_oximeter$delegate = ResultKt.lazy(() -> new StringResource("string:device_pulse_oximeter",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4859L, 65L)));
        device_scales$delegate = ResultKt.lazy(() -> new StringResource("string:device_scales",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4925L, 33L)));
        // Backs getDevice_tonometer. Its first number, 4959, is one past the sum of the scales
        // entry's pair, 4925 + 33. The numbers themselves are only passed through.
        device_tonometer$delegate = ResultKt.lazy(() -> new StringResource("string:device_tonometer",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 4959L, 48L)));
        ResultKt.lazy(() -> new StringResource("string:done",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5008L, 28L)));
        ResultKt.lazy(() -> new StringResource("string:email1",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5037L, 58L)));
        ResultKt.lazy(() -> new StringResource("string:email2",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5096L, 22L)));
        ResultKt.lazy(() -> new StringResource("string:email_error",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5119L, 59L)));
        empty$delegate = ResultKt.lazy(() -> new StringResource("string:empty",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5179L, 13L)));
        ResultKt.lazy(() -> new StringResource("string:enter",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5193L, 29L)));
        ResultKt.lazy(() -> new StringResource("string:error",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5223L, 29L)));
        ResultKt.lazy(() -> new StringResource("string:exit",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5253L, 28L)));
        ResultKt.lazy(() -> new StringResource("string:filter",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5282L, 30L)));
        ResultKt.lazy(() -> new StringResource("string:find",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5313L, 28L)));
        ResultKt.lazy(() -> new StringResource("string:fio",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5342L, 19L)));
        ResultKt.lazy(() -> new StringResource("string:firstName",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5362L, 25L)));
        // Listed before friday_abbreviated even though its first number, 5423, is larger than that
        // entry's 5388. The block keeps alphabetical key order, not numeric order, and friday
        // sorts first because it is a prefix of friday_abbreviated. Since a SynchronizedLazyImpl
        // defers its lambda, the order of these calls does not affect any built value.
        friday$delegate = ResultKt.lazy(() -> new StringResource("string:friday",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5423L, 34L)));
        friday_abbreviated$delegate = ResultKt.lazy(() -> new StringResource("string:friday_abbreviated",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5388L, 34L)));
        ResultKt.lazy(() -> new StringResource("string:further",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5458L, 31L)));
        hide$delegate = ResultKt.lazy(() -> new StringResource("string:hide",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5490L, 28L)));
        // Same ordering rule as the day names. http_error is a prefix of http_error_not_connection
        // and so precedes it, although its first number, 5629, is above that entry's 5519.
        ResultKt.lazy(() -> new StringResource("string:http_error",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5629L, 38L)));
        ResultKt.lazy(() -> new StringResource("string:http_error_not_connection",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5519L, 109L)));
        ResultKt.lazy(() -> new StringResource("string:lastName",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5668L, 36L)));
        ResultKt.lazy(() -> new StringResource("string:location_disabled",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5705L, 213L)));
        ResultKt.lazy(() -> new StringResource("string:measurements_blood_pressure_title",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 5919L, 97L)));
        ResultKt.lazy(() -> new StringResource("string:measurements_pulse_title",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6017L, 48L)));
        ResultKt.lazy(() -> new StringResource("string:measurements_weight_title",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6066L, 41L)));
        mi_body_composition_scale_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:mi_body_composition_scale_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6108L, 302L)));
        ResultKt.lazy(() -> new StringResource("string:middleName",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6411L, 42L)));
        ResultKt.lazy(() -> new StringResource("string:minimum_2_characters",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6454L, 100L)));
        // As with friday, the full day name precedes its abbreviated key, so monday at 6590 is
        // listed ahead of monday_abbreviated at 6555.
        monday$delegate = ResultKt.lazy(() -> new StringResource("string:monday",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6590L, 46L)));
        monday_abbreviated$delegate = ResultKt.lazy(() -> new StringResource("string:monday_abbreviated",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6555L, 34L)));
        ResultKt.lazy(() -> new StringResource("string:more_detailed",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6637L, 45L)));
        ResultKt.lazy(() -> new StringResource("string:new_version",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6683L, 103L)));
        ResultKt.lazy(() -> new StringResource("string:no",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6787L, 18L)));
        // Backs getOk. The key string:ok is what the resulting StringResource is constructed with,
        // not the Kotlin-style getter name.
        ok$delegate = ResultKt.lazy(() -> new StringResource("string:ok",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6806L, 14L)));
        one_touch_select_plus_flex_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:one_touch_select_plus_flex_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 6821L, 515L)));
        ResultKt.lazy(() -> new StringResource("string:organization",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7337L, 52L)));
        ResultKt.lazy(() -> new StringResource("string:password",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7390L, 32L)));
        phone_number$delegate = ResultKt.lazy(() -> new StringResource("string:phone_number",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7423L, 56L)));
        pulse_oximeter_telemed_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:pulse_oximeter_telemed_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7480L, 95L)));
        ResultKt.lazy(() -> new StringResource("string:remind",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7856L, 38L)));
        // Keys compare by character code. So reminder_time_10_min and reminder_time_15_min come
        // before reminder_time_1_hour, because the digits 0 and 5 sort below the underscore, and
        // reminder_time_5_min comes after reminder_time_30_min because 5 sorts above 3.
        ResultKt.lazy(() -> new StringResource("string:reminder_time_10_min",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7576L, 48L)));
        ResultKt.lazy(() -> new StringResource("string:reminder_time_15_min",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7625L, 48L)));
        ResultKt.lazy(() -> new StringResource("string:reminder_time_1_hour",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7674L, 40L)));
        ResultKt.lazy(() -> new StringResource("string:reminder_time_1_min",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7715L, 47L)));
        ResultKt.lazy(() -> new StringResource("string:reminder_time_30_min",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7763L, 48L)));
        ResultKt.lazy(() -> new StringResource("string:reminder_time_5_min",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7812L, 43L)));
        ResultKt.lazy(() -> new StringResource("string:remove",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7895L, 34L)));
        satellite_online_connect_desc$delegate = ResultKt.lazy(() -> new StringResource("string:satellite_online_connect_desc",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 7930L, 533L)));
        saturday$delegate = ResultKt.lazy(() -> new StringResource("string:saturday",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8501L, 36L)));
        saturday_abbreviated$delegate = ResultKt.lazy(() -> new StringResource("string:saturday_abbreviated",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8464L, 36L)));
        // Backs getSave. Like ok, device_glucose_meter and device_tonometer, it uses an inline
        // StringResource lambda, so the getter's cast matches what getValue builds.
        save$delegate = ResultKt.lazy(() -> new StringResource("string:save",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8538L, 36L)));
        search$delegate = ResultKt.lazy(() -> new StringResource("string:search",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8575L, 30L)));
        ResultKt.lazy(() -> new StringResource("string:select_days_week_hint",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8606L, 77L)));
        ResultKt.lazy(() -> new StringResource("string:send",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8684L, 36L)));
        ResultKt.lazy(() -> new StringResource("string:settings",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8721L, 40L)));
        // Again prefix-first ordering: sex, at 8838, precedes sex_female at 8762 and sex_male at
        // 8801.
        ResultKt.lazy(() -> new StringResource("string:sex",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8838L, 19L)));
        ResultKt.lazy(() -> new StringResource("string:sex_female",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8762L, 38L)));
        ResultKt.lazy(() -> new StringResource("string:sex_male",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8801L, 36L)));
        ResultKt.lazy(() -> new StringResource("string:specify_time",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8858L, 56L)));
        ResultKt.lazy(() -> new StringResource("string:success1",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8915L, 32L)));
        ResultKt.lazy(() -> new StringResource("string:success2",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8948L, 36L)));
        // Full name ahead of the abbreviated key, as for the other days. Sunday's pair is 9020 and
        // 46, the abbreviated one's 8985 and 34.
        sunday$delegate = ResultKt.lazy(() -> new StringResource("string:sunday",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 9020L, 46L)));
        sunday_abbreviated$delegate = ResultKt.lazy(() -> new StringResource("string:sunday_abbreviated",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 8985L, 34L)));
        ResultKt.lazy(() -> new StringResource("string:telephone",
                Level$EnumUnboxingLocalUtility.m("composeResources/ru.dravitix.sdk_core.resources/values/strings.commonMain.cvr", 9067L, 37L)));
        // From here to the end of the block, every initializer is an App$$ExternalSyntheticLambda0
        // built with the integers 1 to 8 in sequence. The stored and unstored wrappers keep the
        // same alphabetical slots as the entries above. No getter here casts these fields, so
        // their getValue result type is not fixed by this class.
        thursday$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(1));
        // Argument 2. Reordering this call with thursday's would not swap their values, because
        // each field keeps the lambda built on its own assignment line.
        thursday_abbreviated$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(2));
        // Argument 3. This starts a run of three wrappers, with 3, 4 and 5, that are not assigned
        // to fields and sit between the thursday and tuesday keys.
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(3));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(4));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(5));
        // Argument 6. Reading tuesday$delegate through getValue runs that lambda at most once per
        // successful result and then returns the cached value.
        tuesday$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(6));
        // Argument 7, for the abbreviated tuesday key, following the full name as the other day
        // pairs do.
        tuesday_abbreviated$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(7));
        // Argument 8, the last call of the block. Once it returns, class initialization is
        // complete and every delegate field holds its wrapper.
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(8));
    }

    /**
     * The first call runs the wrapped lambda under the lazy's lock and caches the StringResource,
     * so concurrent first callers still get one shared instance. If the lambda throws, nothing is
     * cached and the next call runs it again.
     */
    public static final StringResource getDevice_glucose_meter() {
        // The field's raw SynchronizedLazyImpl type makes getValue return Object, so this cast is
        // what gives callers a StringResource. It succeeds because the device_glucose_meter
        // initializer constructs exactly that type.
        return (StringResource) device_glucose_meter$delegate.getValue();
    }

    /**
     * Same path as getDevice_glucose_meter, reading the tonometer delegate. A first call from
     * outside also triggers class initialization if nothing else has done so yet.
     */
    public static final StringResource getDevice_tonometer() {
        return (StringResource) device_tonometer$delegate.getValue();
    }

    /**
     * Returns the cached StringResource for string:ok. If this is the first access to the class,
     * the whole static block runs before getValue is reached.
     */
    public static final StringResource getOk() {
        return (StringResource) ok$delegate.getValue();
    }

    /**
     * Reads save$delegate, which the static block assigns. Because static initialization completes
     * before an outside static method call proceeds, this getter sees the field already set.
     */
    public static final StringResource getSave() {
        return (StringResource) save$delegate.getValue();
    }
}
