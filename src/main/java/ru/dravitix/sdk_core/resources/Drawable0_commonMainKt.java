/*
 * Declares lazy delegates for image resources, one per public field. Every delegate wraps the same
 * lambda class built with a different integer, and that integer is the only thing telling the
 * delegates apart. A SynchronizedLazyImpl computes its value under a lock on first read and caches
 * it afterwards. Loading the class therefore only creates the delegates, and no resource is built
 * until a field's value is first read.
 */
package ru.dravitix.sdk_core.resources;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;

import org.jetbrains.compose.resources.ImageResourcesKt$$ExternalSyntheticLambda1;

public abstract class Drawable0_commonMainKt {

    /**
     * Across this class the arguments 9 to 29 each appear exactly once, 17 of them in fields and 4
     * in the static block. Reusing a number would give two delegates the same lambda argument.
     */
    public static final SynchronizedLazyImpl accu_chek_instant$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(19));
    public static final SynchronizedLazyImpl accu_chek_instant_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(11));
    public static final SynchronizedLazyImpl and_ua_911$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(13));
    public static final SynchronizedLazyImpl and_ua_911_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(14));
    public static final SynchronizedLazyImpl bpm_01$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(15));
    public static final SynchronizedLazyImpl bpm_01_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(16));
    public static final SynchronizedLazyImpl ic_contour_plus_one$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(17));
    public static final SynchronizedLazyImpl ic_forward$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(21));
    public static final SynchronizedLazyImpl ic_satellite_online_2$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(24));
    public static final SynchronizedLazyImpl omron_m4$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(25));
    public static final SynchronizedLazyImpl omron_m4_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(26));
    public static final SynchronizedLazyImpl onetouch_select_plus_flex$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(27));
    public static final SynchronizedLazyImpl onetouch_select_plus_flex_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(28));
    public static final SynchronizedLazyImpl sber_bpm$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(29));
    /**
     * sber_bpm_big uses 9 while sber_bpm uses 29, so the numbers do not follow the order of the
     * names or of the _big pairs.
     */
    public static final SynchronizedLazyImpl sber_bpm_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(9));
    public static final SynchronizedLazyImpl scales$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(10));
    public static final SynchronizedLazyImpl scales_big$delegate = ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(12));

    static {
        // Resources that are defined but not exposed
        ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(18));
        ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(20));
        ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(22));
        ResultKt.lazy(new ImageResourcesKt$$ExternalSyntheticLambda1(23));
    }
}
