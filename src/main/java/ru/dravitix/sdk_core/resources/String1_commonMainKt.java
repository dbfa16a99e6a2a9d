/*
 * Declares three lazy string resource delegates, each made from the same lambda class from the app
 * package with its own integer argument. Their values are built only on first read.
 */
package ru.dravitix.sdk_core.resources;

import kotlin.ResultKt;
import kotlin.SynchronizedLazyImpl;

import ru.dravitix.sisdn.App$$ExternalSyntheticLambda0;

public abstract class String1_commonMainKt {

    public static final SynchronizedLazyImpl uri_open_error$delegate;
    public static final SynchronizedLazyImpl wednesday$delegate;
    public static final SynchronizedLazyImpl wednesday_abbreviated$delegate;

    static {
        // Only the delegates for 12, 13 and 14 are kept. Those for 11 and 15 to 18 are made and
        // dropped, so their lambdas never run. Each final field is assigned exactly once in this
        // block.
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(11));
        uri_open_error$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(12));
        wednesday$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(13));
        wednesday_abbreviated$delegate = ResultKt.lazy(new App$$ExternalSyntheticLambda0(14));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(15));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(16));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(17));
        ResultKt.lazy(new App$$ExternalSyntheticLambda0(18));
    }
}
