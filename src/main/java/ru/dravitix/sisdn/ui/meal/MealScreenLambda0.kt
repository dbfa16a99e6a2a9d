/*
 * Bundles several unrelated callbacks into one three-argument function object whose behaviour is
 * picked by classId: composable bodies for the meal, main and medicine screens and for a product
 * row, a drag-start handler, a pager snap-bound chooser and a typeface span applier. Each case
 * casts captured0, captured1 and the three call arguments to the types it needs, so the creator
 * must pair each classId with matching captured values and callers must pass matching arguments.
 * The screen bodies share one emit pattern: start or reuse a layout node, set its measure policy,
 * composition locals, key hash and modifier, compose the children, then close the node with
 * composer.end(true). Click and value-change handlers are kept in the composer's remembered slots
 * and rebuilt only when one of the instances they capture changes.
 */
package ru.dravitix.sisdn.ui.meal

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.`DragGestureNode$startListeningForEvents$1`
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.PagerStateKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.`TextKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.KeepScreenOnKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.os.BundleKt
import androidx.tracing.Trace
import cafe.adriel.voyager.navigator.Navigator
import com.norlenex.kable.ThrowableKt
import com.norlenex.kable.logs.Logger
import io.ktor.util.TextKt
import kotlin.io.ByteStreamsKt
import kotlin.text.UStringsKt
import kotlinx.coroutines.JobKt
import kotlinx.datetime.LocalDateKt
import kotlinx.datetime.TimeZoneKt
import ru.dravitix.sdk_core.ColorsKt
import ru.dravitix.sdk_core.resources.String0_commonMainKt
import ru.dravitix.sdk_core.ui.AppScreenLambda8
import ru.dravitix.sdk_core.ui.BaseBoxKt
import ru.dravitix.sisdn.R
import ru.dravitix.sisdn.di.AppDILambda0
import ru.dravitix.sisdn.ui.components.KeyBoardKt
import ru.dravitix.sisdn.ui.main_screen.MainScreenKt
import ru.dravitix.sisdn.ui.main_screen.MainScreenLambda11
import ru.dravitix.sisdn.ui.main_screen.MainScreenModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel
import ru.dravitix.sisdn.ui.medicine.MedicineScreenKt
import ru.dravitix.sisdn.ui.medicine.MedicineScreenModel

/**
 * Stateless apart from its three constructor fields; every case reads captured0 and captured1 only
 * through casts, so a wrong pairing fails with ClassCastException at call time rather than at
 * construction. Any classId that is not 0 to 6 falls through to the medicine screen body.
 */
class MealScreenLambda0(
    @JvmField val classId: Int,
    @JvmField val captured0: Any?,
    @JvmField val captured1: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Returns Unit for every case except 2, which returns the chosen snap bound as a Float.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (this.classId) {
            // Meal screen body: value picker, meal sections, top bar and the save button
            0 -> {
                val viewModel: MealScreenModel = this.captured0 as MealScreenModel
                val navigator: Navigator = this.captured1 as Navigator
                val boxScope: BoxScopeInstance = p1 as BoxScopeInstance
                val composer: ComposerImpl = p2 as ComposerImpl
                var changed: Int = p3 as Int
                // When the flags passed in carry nothing for the first parameter, the composer is
                // asked whether boxScope changed and the answer is ORed into changed as 4 or 2, so
                // the skip check below sees it.
                if ((changed and 6) == 0) {
                    val dirty: Int = if (composer.changed(boxScope)) 4 else 2
                    changed = changed or dirty
                }
                // The body runs only when shouldExecute allows it; otherwise the else branch skips
                // to the group end and the previously emitted UI is kept.
                if (composer.shouldExecute(changed and 1, (changed and 19) != 18)) {
                    // Root Box of the meal content: fills the whole available size and places
                    // children at the top start, so the picker and the section column below
                    // overlap and are separated only by their top paddings.
                    val fLockFacadeBox: FillElement = SizeKt.FillWholeMaxSize
                    val rememberC: MeasurePolicy =
                        BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHashCode: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, fLockFacadeBox)
                    val constructor = ComposeUiNode.Constructor
                    // Node emission order matters: the node is created when the composer is
                    // inserting for the first time, otherwise the existing node is reused, and
                    // only then are its measure policy, locals, key hash and modifier written.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(composer, rememberC, setMeasurePolicy)
                    val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on first insertion or when the remembered value
                    // no longer matches the current hash, which avoids rewriting the node on every
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode,
                            composer,
                            compositeKeyHashCode,
                            setCompositeKeyHash
                        )
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, materialized, setModifier)
                    // Subscribes to viewModel.breadUnitsValue, so a new emitted value recomposes
                    // this body and moves the picker to the new value.
                    val collectAsState = Updater.collectAsState(
                        viewModel.breadUnitsValue,
                        composer,
                        0
                    )
                    val modifier: Modifier.Companion = Modifier.Companion
                    val m: Modifier = OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 27f, 0.0f, 0.0f, 13)
                    // The state value is read through Number and converted, so an Int, Long or
                    // Double emitted by the flow still reaches the picker as a Float.
                    val breadUnitsValue: Float = (collectAsState.value as Number).toFloat()
                    val changedInstance: Boolean = composer.changedInstance(viewModel)
                    // The value-change callback for the picker is remembered and rebuilt only if
                    // the viewModel instance changed or nothing was stored yet; the first pass
                    // sees Composer.Empty and creates it.
                    var rememberedValue: Any? = composer.rememberedValue()
                    if (changedInstance || rememberedValue === Composer.Empty) {
                        rememberedValue = MealScreenLambda2(viewModel, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // The picker sits 27 units from the top of the root Box and reports new values
                    // through the remembered MealScreenLambda2 built around the viewModel.
                    KeyBoardKt.CustomValueWheelPicker(
                        m,
                        null,
                        breadUnitsValue,
                        null,
                        rememberedValue as Function1<Float, Unit>,
                        '\u0000',
                        null,
                        composer,
                        6,
                        106
                    )
                    // The section column starts 218 units from the top, leaving room above it for
                    // the picker placed at 27.
                    val m3: Modifier =
                        OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 218f, 0.0f, 0.0f, 13)
                    val rememberC2: ColumnMeasurePolicy =
                        ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val compositeKeyHashCode2: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap2: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized2: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, m3)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rememberC2, setMeasurePolicy)
                    Updater.set_impl(composer, localMap2, setResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode2) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode2,
                            composer,
                            compositeKeyHashCode2,
                            setCompositeKeyHash
                        )
                    }
                    Updater.set_impl(composer, materialized2, setModifier)
                    // The time section comes first and the products section follows with 12 units
                    // of extra top padding, both stacked by the column's top arrangement.
                    MealScreenKt.MealTimeSection(viewModel, composer, 0)
                    MealScreenKt.MealProductsSection(
                        OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 12f, 0.0f, 0.0f, 13),
                        viewModel,
                        composer,
                        6
                    )
                    // Closes the section column node; MealTopBar below is therefore a child of the
                    // root Box, composed after the column, so it is drawn over any content that
                    // shares its area.
                    composer.end(true)
                    MealScreenKt.MealTopBar(0, composer)
                    // Closes the root Box; everything after this point is placed in the enclosing
                    // box whose scope arrived as p1.
                    composer.end(true)
                    // Bottom container spans the full width, aligns to the bottom center of the
                    // enclosing box and paints a white rectangle behind the save button so
                    // scrolled content does not show through.
                    val m4: Modifier = ImageKt.background_bw27NRU(
                        boxScope.align(
                            SizeKt.fillMaxWidth(
                                modifier,
                                1.0f
                            ), Alignment.BottomCenter
                        ),
                        ColorsKt.colorWhite,
                        ColorKt.RectangleShape
                    )
                    val rememberC3: ColumnMeasurePolicy =
                        ColumnKt.columnMeasurePolicy(
                            Arrangement.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                    val compositeKeyHashCode3: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap3: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized3: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, m4)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rememberC3, setMeasurePolicy)
                    Updater.set_impl(composer, localMap3, setResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode3) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode3,
                            composer,
                            compositeKeyHashCode3,
                            setCompositeKeyHash
                        )
                    }
                    Updater.set_impl(composer, materialized3, setModifier)
                    // The save button's enabled state follows viewModel.saveIsEnabled and starts
                    // as false until the flow emits.
                    val collectAsState2 =
                        Updater.collectAsState(viewModel.saveIsEnabled, false, null, composer, 48, 2)
                    val context: Context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                    val booleanValue: Boolean = collectAsState2.value as Boolean
                    val fillMaxWidth2: Modifier = SizeKt.fillMaxWidth(
                        OffsetKt.padding_3ABfNKs(modifier, 16f),
                        1.0f
                    )
                    // The label is read from the shared string resources each pass, so it follows
                    // the current locale's resource.
                    val stringResource: String = LocalDateKt.stringResource(
                        String0_commonMainKt.getSave(),
                        composer,
                        0
                    )
                    // Boolean or here is not short-circuit, so every changedInstance check runs on
                    // each pass and records its value even when an earlier one already reported a
                    // change.
                    val changedInstance2: Boolean = composer.changedInstance(viewModel)
                    val changedInstance3: Boolean = composer.changedInstance(context) or changedInstance2
                    val changedInstance4: Boolean = composer.changedInstance(navigator) or changedInstance3
                    // The save handler captures viewModel, context and navigator; it is rebuilt
                    // when any of the three instances changes so it never acts on a stale one.
                    var rememberedValue2: Any? = composer.rememberedValue()
                    if (changedInstance4 || rememberedValue2 === Composer.Empty) {
                        rememberedValue2 = MealScreenLambda3(
                            viewModel,
                            context,
                            navigator,
                            0
                        )
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    // Full-width button with 16 units of padding on all sides; the remembered
                    // handler is its click action and booleanValue decides whether it is enabled.
                    BaseBoxKt.BaseButton_4u75S8o(
                        fillMaxWidth2,
                        rememberedValue2 as Function0<Unit>,
                        false,
                        booleanValue,
                        null,
                        null,
                        null,
                        null,
                        null,
                        stringResource,
                        0.0f,
                        null,
                        composer,
                        6,
                        0,
                        15348
                    )
                    // Closes the bottom container node opened for the save button.
                    composer.end(true)
                } else {
                    // Reached when shouldExecute declines: the previously composed UI for this
                    // group is kept as is.
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Drag start: starts listening for events if needed and sends the start event
            1 -> {
                val dragGestureNode: DragGestureNode = this.captured0 as DragGestureNode
                val velocityTracker: DrawResult = this.captured1 as DrawResult
                val pointerInputChange: PointerInputChange = p1 as PointerInputChange
                val pointerInputChange2: PointerInputChange = p2 as PointerInputChange
                val offset: Offset = p3 as Offset
                // Resets the node offset before any new drag start is handled.
                dragGestureNode.nodeOffset = 0L
                // The canDrag predicate is checked against the first pointer change; when it
                // returns false no listener is started and no event is sent.
                val canDrag: Boolean = dragGestureNode.canDrag.invoke(pointerInputChange) as Boolean
                if (canDrag) {
                    // The event listener is started once per node: the channel is created lazily
                    // and the flag is set before launching, so later drag starts while it is
                    // already listening reuse the same channel and coroutine.
                    if (!dragGestureNode.isListeningForEvents) {
                        if (dragGestureNode.channel == null) {
                            // The channel is created with capacity Int.MAX_VALUE and only when
                            // none exists yet, so an existing channel and any queued events
                            // survive a restart of the listener.
                            dragGestureNode.channel = TimeZoneKt.`Channel$default`(Int.MAX_VALUE, 6, null)
                        }
                        dragGestureNode.isListeningForEvents = true
                        // Launches the listening coroutine in the node's own coroutineScope, so it
                        // lives as long as that scope does.
                        JobKt.`launch$default`(
                            dragGestureNode.coroutineScope,
                            null,
                            null,
                            `DragGestureNode$startListeningForEvents$1`(dragGestureNode, null),
                            3
                        )
                    }
                    // The first pointer change is fed to the captured tracker with a zero offset
                    // before the start event is sent.
                    ThrowableKt.addPointerInputChange_0AR0LA0(
                        velocityTracker,
                        pointerInputChange,
                        0L
                    )
                    // The start position is the second change's position minus the given offset;
                    // for example a position of (120, 40) with an offset of (20, 10) gives (100,
                    // 30).
                    val startOffset: Long = Offset.minus_MK_Hz9U(pointerInputChange2.position, offset.packedValue)
                    val channel = dragGestureNode.channel
                    if (channel != null) {
                        // trySend does not suspend and its result is ignored, so the start event
                        // is dropped silently if it cannot be delivered; nothing is sent when the
                        // channel is still null.
                        channel.trySend_JP2dKIU(DragEvent.DragStarted(startOffset))
                    }
                }
                return Unit
            }

            // Picks the snapping bound for a pager fling
            2 -> {
                val pagerState: PagerState = this.captured0 as PagerState
                val layoutDirection: LayoutDirection = this.captured1 as LayoutDirection
                val velocity: Float = p1 as Float
                var lowerBound: Float = p2 as Float
                val upperBound: Float = p3 as Float
                // Direction is first computed from the pager state and the velocity, then
                // corrected for layout direction below.
                var scrollingForward: Boolean = Trace.isScrollingForward(pagerState, velocity)
                val orientation: Orientation = pagerState.layoutInfo.orientation
                // Horizontal pagers laid out right to left scroll in the opposite sense, so the
                // forward flag is inverted there; vertical pagers and left-to-right layouts keep
                // it.
                if (orientation != Orientation.Vertical && layoutDirection != LayoutDirection.Ltr) {
                    scrollingForward = !scrollingForward
                }
                val pageSize: Int = pagerState.layoutInfo.pageSize
                // The drag delta is expressed in pages; a page size of 0 gives 0 and avoids the
                // division.
                val f: Float = if (pageSize == 0) 0.0f else Trace.dragGestureDelta(pagerState) / pageSize
                // Keeps only the fractional page part, truncating toward zero: 2.7 gives 0.7 and
                // -1.3 gives -0.3.
                val pageOffsetFraction: Float = f - f.toInt()
                val density: Density = pagerState.density
                // Speeds below the minimum fling velocity in pixels count as no fling (0);
                // otherwise a positive velocity gives 1 and a negative one gives 2.
                val flingDirection: Int = if (Math.abs(velocity) < density.toPx_0680j_4(
                        SnapFlingBehaviorKt.MinFlingVelocityDp
                    )
                ) {
                    0
                } else if (velocity > 0.0f) 1 else 2
                // With no fling the bound is chosen by position: returning lowerBound keeps the
                // lower bound, and setting it to upperBound picks the upper one.
                if (flingDirection == 0) {
                    // More than half a page dragged lets the scroll direction decide, so f = 2.7
                    // scrolling forward picks the upper bound.
                    val useUpperBound: Boolean = if (Math.abs(pageOffsetFraction) > 0.5f) {
                        scrollingForward
                    } else if (Math.abs(f) >= Math.abs(
                            Math.min(
                                pagerState.density.toPx_0680j_4(PagerStateKt.DefaultPositionThreshold),
                                pagerState.`getPageSize$foundation_release`() / 2.0f
                            ) / pagerState.`getPageSize$foundation_release`()
                        )
                    ) {
                        !scrollingForward
                    } else {
                        // Failing both checks, the bound closer to zero wins: lower -300 and upper
                        // 700 keep -300, while lower -800 and upper 200 switch to 200.
                        !(Math.abs(lowerBound) < Math.abs(upperBound))
                    }
                    if (useUpperBound) {
                        lowerBound = upperBound
                    }
                } else if (flingDirection != 1) {
                    if (flingDirection != 2) {
                        lowerBound = 0.0f
                    }
                } else {
                    // A positive fling always snaps to the upper bound, and a negative fling (2)
                    // keeps the lower bound unchanged.
                    lowerBound = upperBound
                }
                // Returned value is the bound the fling should settle on.
                return lowerBound
            }

            // Resolves the span's typeface and applies it to the given range
            3 -> {
                val spannable: Spannable = this.captured0 as Spannable
                val resolverHolder: AppScreenLambda8 = this.captured1 as AppScreenLambda8
                val value: SpanStyle = p1 as SpanStyle
                val start: Int = p2 as Int
                val end: Int = p3 as Int
                // A missing weight falls back to FontWeight.Normal, a missing style to 0 and
                // missing synthesis to 65535 before the typeface is resolved.
                val fontFamily: SystemFontFamily? = value.fontFamily
                val fontWeight: FontWeight? = value.fontWeight
                val weight: FontWeight = fontWeight ?: FontWeight.Normal
                val fontStyle: FontStyle? = value.fontStyle
                val style: Int = if (fontStyle != null) fontStyle.value else 0
                val fontSynthesis: FontSynthesis? = value.fontSynthesis
                val synthesis: Int = if (fontSynthesis != null) fontSynthesis.value else 65535
                // The resolver comes from the AndroidParagraphIntrinsics held as captured0 of the
                // captured AppScreenLambda8, so that holder must have been built around paragraph
                // intrinsics.
                val paragraphIntrinsics: AndroidParagraphIntrinsics =
                    resolverHolder.captured0 as AndroidParagraphIntrinsics
                // Resolves a typeface for the span's family, weight, style and synthesis through
                // the paragraph's font family resolver.
                val typefaceResult: Any = (paragraphIntrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                    .resolve_DPcqOEQ(
                        fontFamily,
                        weight,
                        style,
                        synthesis
                    )
                // An immutable result yields its typeface directly; any other result is wrapped in
                // a Logger together with the current resolvedTypefaces, the wrapper replaces that
                // field, and the typeface is read from its identifier.
                val typeface: Typeface = if (typefaceResult !is TypefaceResult.Immutable) {
                    val resolvedTypefaces: Logger? = paragraphIntrinsics.resolvedTypefaces
                    val resolved = Logger(typefaceResult, resolvedTypefaces)
                    paragraphIntrinsics.resolvedTypefaces = resolved
                    resolved.identifier as Typeface
                } else {
                    typefaceResult.value as Typeface
                }
                // A new TypefaceSpan covering start to end is added to the spannable for each
                // call; earlier spans on the same range are not removed.
                spannable.setSpan(
                    TypefaceSpan(0, typeface),
                    start,
                    end,
                    33
                )
                return Unit
            }

            // Button content: styles the label white, 16 sp, weight 500, and hands captured0, the
            // style and the composable in captured1 to ButtonBody; the row scope in p1 is not
            // used.
            4 -> {
                val onClick: Function2<Composer, Int, Unit> = this.captured1 as Function2<Composer, Int, Unit>
                val rowScope: RowScope = p1 as RowScope
                val composer: ComposerImpl = p2 as ComposerImpl
                val changed: Int = p3 as Int
                // Composes the content only when shouldExecute allows it; otherwise the previous
                // output of the group is kept.
                if (composer.shouldExecute(changed and 1, (changed and 17) != 16)) {
                    val colorWhite: Long = ColorsKt.colorWhite
                    val weight: FontWeight = FontWeight.W500
                    val sp: Long = BundleKt.getSp(16)
                    val style = TextStyle(colorWhite, sp, weight, 0L, 0, 0L, 16777208)
                    BaseBoxKt.ButtonBody(this.captured0, style, onClick, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Main screen body: measurements column, top bar and the add button
            5 -> {
                // Main screen body: p1 is the enclosing box scope used below to pin the add button
                // to its bottom center.
                val screenModel: MainScreenModel = this.captured0 as MainScreenModel
                val navigator2: Navigator = this.captured1 as Navigator
                val boxScope: BoxScopeInstance = p1 as BoxScopeInstance
                val composer: ComposerImpl = p2 as ComposerImpl
                var changed: Int = p3 as Int
                if ((changed and 6) == 0) {
                    val dirty: Int = if (composer.changed(boxScope)) 4 else 2
                    changed = changed or dirty
                }
                if (composer.shouldExecute(changed and 1, (changed and 19) != 18)) {
                    // Subscribes to screenModel.finalMeasurements; the state object is passed into
                    // the column's first content lambda, which reads it there.
                    val collectAsState = Updater.collectAsState(screenModel.finalMeasurements, composer, 0)
                    // The collapsing column takes two composable lambdas remembered under fixed
                    // keys, so the same lambda objects are reused across recompositions instead of
                    // being rebuilt.
                    BaseBoxKt.CollapsingColumn_KTwxG1Y(
                        0L,
                        Thread_jvmKt.rememberComposableLambda(
                            -1876631785,
                            composer,
                            `TextKt$$ExternalSyntheticLambda1`(20, screenModel, collectAsState)
                        ),
                        Thread_jvmKt.rememberComposableLambda(
                            -1174697192,
                            composer,
                            MainScreenLambda11(screenModel, 0)
                        ),
                        composer,
                        432
                    )
                    // The top bar is composed after the column in the same box, so it is drawn
                    // over the column content it overlaps.
                    MainScreenKt.MainTopBar(screenModel, composer, 0)
                    val painterResource: Painter = ByteStreamsKt.painterResource(R.drawable.ic_add_big_button, composer)
                    val stringResource: String = TextKt.stringResource(R.string.main_screen_add_measurement, composer)
                    // Add button: a 64 by 64 square with 18 units of bottom padding, pinned to the
                    // bottom center; the corner radius of 32 is half the side, so the clip is a
                    // circle.
                    val modifier: Modifier = ClipKt.clip(
                        boxScope.align(
                            SizeKt.size_3ABfNKs(
                                OffsetKt.`padding_qDBjuR0$default`(
                                    Modifier.Companion,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    18f,
                                    7
                                ), 64f
                            ), Alignment.BottomCenter
                        ),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(32f)
                    )
                    // The click action captures only navigator2 and is rebuilt only when that
                    // navigator instance changes.
                    val changedInstance5: Boolean = composer.changedInstance(navigator2)
                    var rememberedValue3: Any? = composer.rememberedValue()
                    if (changedInstance5 || rememberedValue3 === Composer.Empty) {
                        rememberedValue3 = MealScreenLambda4(
                            navigator2,
                            12
                        )
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    // The add image carries a content description from the string resource and
                    // uses a debounced click modifier that runs the remembered action.
                    ImageKt.Image(
                        painterResource,
                        stringResource,
                        UStringsKt.`debouncedClickable$default`(
                            modifier,
                            null,
                            null,
                            rememberedValue3 as Function0<Unit>,
                            15
                        ),
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        8,
                        120
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Product row details: quantity, bread units and optional nutrition values
            6 -> {
                // Row details for a picked product: captured0 pairs a quantity unit with an
                // amount, captured1 is the product whose values are scaled by it.
                val pickedProduct: Pair<*, *> = this.captured0 as Pair<*, *>
                val product: ProductModel = this.captured1 as ProductModel
                val flowRowScope: FlowRowScopeInstance = p1 as FlowRowScopeInstance
                val composer: ComposerImpl = p2 as ComposerImpl
                val changed: Int = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 17) != 16)) {
                    val bottomPadding = 4f
                    val modifier: Modifier.Companion = Modifier.Companion
                    // Each text and the dot get the same 4 units of bottom padding so they line up
                    // within the flow row.
                    val quantityModifier: Modifier =
                        OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 0.0f, 0.0f, bottomPadding, 7)
                    val stringResource: String = TextKt.stringResource(
                        R.string.meal_screen_products_quantity_integer_template,
                        composer
                    )
                    // The first element of the pair must be a ProductModel.QuantityUnits, since it
                    // is cast for its string resource below.
                    val first: Any? = pickedProduct.first
                    val grams: ProductModel.QuantityUnits = ProductModel.QuantityUnits.GRAMS
                    // The quantity label shows 100 for grams and 1 for any other unit, followed by
                    // the unit name; the pair's amount is not used in this label.
                    val quantityText: String = String.format(
                        stringResource,
                        *arrayOf<Any?>(
                            if (first == grams) 100 else 1,
                            TextKt.stringResource(
                                (first as ProductModel.QuantityUnits).stringRes,
                                composer
                            )
                        ).copyOf(2)
                    )
                    val sp: Long = BundleKt.getSp(12)
                    val sp1: Long = BundleKt.getSp(14)
                    val weight: FontWeight = FontWeight.W400
                    val colorSecondaryText: Long = ru.dravitix.sisdn.ColorsKt.colorSecondaryText
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        quantityText,
                        quantityModifier,
                        colorSecondaryText,
                        sp,
                        weight,
                        0L,
                        null,
                        null,
                        sp1,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        1597872,
                        48,
                        260008
                    )
                    // Separator dot: a 2 by 2 canvas with 7 units of horizontal padding, drawn by
                    // a draw lambda remembered once with no keys.
                    val dotModifier: Modifier = SizeKt.size_3ABfNKs(
                        OffsetKt.`padding_qDBjuR0$default`(
                            OffsetKt.`padding_VpY3zN4$default`(
                                modifier,
                                7f,
                                0.0f,
                                2
                            ), 0.0f, 0.0f, 0.0f, bottomPadding, 7
                        ), 2f
                    )
                    var rememberedValue: Any? = composer.rememberedValue()
                    if (rememberedValue === Composer.Empty) {
                        rememberedValue = AppDILambda0(24)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    ImageKt.Canvas(dotModifier, rememberedValue as Function1<DrawScope, Unit>, composer, 54)
                    // Quantity used for scaling: 100 for grams, otherwise the pair's second value,
                    // which must be a Number.
                    val quantity: Float =
                        if (first == grams) 100.0f else (pickedProduct.second as Number).toFloat()
                    val breadUnitsModifier: Modifier =
                        OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 0.0f, 0.0f, bottomPadding, 7)
                    val breadUnitsTemplate: String = TextKt.stringResource(
                        R.string.meal_screen_products_bread_units_template,
                        composer
                    )
                    // Bread units are stored per 100 of quantity and scaled linearly: 12 bread
                    // units with quantity 100 give 12, and with a quantity of 2.5 give 0.3;
                    // String.format uses the default locale, so the decimal separator follows it.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        String.format(
                            breadUnitsTemplate,
                            *arrayOf<Any?>(
                                product.breadUnits / 100.0f * quantity
                            ).copyOf(1)
                        ),
                        breadUnitsModifier,
                        colorSecondaryText,
                        BundleKt.getSp(12),
                        weight,
                        0L,
                        null,
                        null,
                        BundleKt.getSp(14),
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        1597872,
                        48,
                        260008
                    )
                    // Calories, proteins and fats are optional: each is shown through
                    // ProductPickerRowAdditionalItem only when non-null, scaled by the same
                    // quantity.
                    val cals = product.cals
                    if (cals == null) {
                        // Each optional item opens a replace group with a different key for its
                        // shown and hidden branches, so switching between them replaces that group
                        // rather than mixing their slots.
                        composer.startReplaceGroup(1601947746)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1601947747)
                        MealScreenKt.ProductPickerRowAdditionalItem(
                            cals.toFloat(),
                            R.string.meal_screen_products_cals_template,
                            quantity,
                            composer,
                            0
                        )
                        composer.end(false)
                    }
                    val proteins = product.proteins
                    if (proteins == null) {
                        composer.startReplaceGroup(1602252414)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1602252415)
                        MealScreenKt.ProductPickerRowAdditionalItem(
                            proteins.toFloat(),
                            R.string.meal_screen_products_proteins_template,
                            quantity,
                            composer,
                            0
                        )
                        composer.end(false)
                    }
                    val fats = product.fats
                    if (fats == null) {
                        composer.startReplaceGroup(1602556834)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(1602556835)
                        MealScreenKt.ProductPickerRowAdditionalItem(
                            fats.toFloat(),
                            R.string.meal_screen_products_fats_template,
                            quantity,
                            composer,
                            0
                        )
                        composer.end(false)
                    }
                    // Carbohydrates are always shown, with no null check, after the optional
                    // items.
                    MealScreenKt.ProductPickerRowAdditionalItem(
                        product.carbohydrates,
                        R.string.meal_screen_products_carbohydrates_template,
                        quantity,
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Medicine screen body: medicine sections, top bar and the save button
            else -> {
                // Medicine screen body: same structure as the meal body but with no value picker,
                // so its column starts nearer the top.
                val viewModel2: MedicineScreenModel = this.captured0 as MedicineScreenModel
                val navigator3: Navigator = this.captured1 as Navigator
                val boxScope: BoxScopeInstance = p1 as BoxScopeInstance
                val composer: ComposerImpl = p2 as ComposerImpl
                var changed: Int = p3 as Int
                if ((changed and 6) == 0) {
                    val dirty: Int = if (composer.changed(boxScope)) 4 else 2
                    changed = changed or dirty
                }
                // The body runs only when shouldExecute allows it; otherwise the existing UI for
                // this group is kept.
                if (composer.shouldExecute(changed and 1, (changed and 19) != 18)) {
                    val fLockFacadeBox2: FillElement = SizeKt.FillWholeMaxSize
                    val rememberC4: MeasurePolicy =
                        BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val compositeKeyHashCode4: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap4: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized4: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, fLockFacadeBox2)
                    val constructor4 = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor4)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy3 = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(composer, rememberC4, setMeasurePolicy3)
                    val setResolvedCompositionLocals2 = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, localMap4, setResolvedCompositionLocals2)
                    val setCompositeKeyHash2 = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode4) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode4,
                            composer,
                            compositeKeyHashCode4,
                            setCompositeKeyHash2
                        )
                    }
                    val setModifier2 = ComposeUiNode.SetModifier
                    Updater.set_impl(composer, materialized4, setModifier2)
                    val modifier4: Modifier.Companion = Modifier.Companion
                    // The section column starts 68 units from the top of the root Box.
                    val m5: Modifier = OffsetKt.`padding_qDBjuR0$default`(modifier4, 0.0f, 68f, 0.0f, 0.0f, 13)
                    val rememberC5: ColumnMeasurePolicy =
                        ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val compositeKeyHashCode5: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap5: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized5: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, m5)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor4)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rememberC5, setMeasurePolicy3)
                    Updater.set_impl(composer, localMap5, setResolvedCompositionLocals2)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode5) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode5,
                            composer,
                            compositeKeyHashCode5,
                            setCompositeKeyHash2
                        )
                    }
                    Updater.set_impl(composer, materialized5, setModifier2)
                    // The time section comes first and the medicine list follows with 12 units of
                    // extra top padding.
                    MedicineScreenKt.MedicineTimeSection(viewModel2, composer, 0)
                    MedicineScreenKt.MedicineListSection(
                        OffsetKt.`padding_qDBjuR0$default`(modifier4, 0.0f, 12f, 0.0f, 0.0f, 13),
                        viewModel2,
                        composer,
                        6
                    )
                    // Closes the column; the top bar is then composed in the root Box after it, so
                    // it is drawn over the column where they overlap, and the next end closes the
                    // root Box.
                    composer.end(true)
                    MedicineScreenKt.MedicineTopBar(0, composer)
                    composer.end(true)
                    // White, full-width container pinned to the bottom center of the enclosing box
                    // that holds the save button.
                    val m6: Modifier = ImageKt.background_bw27NRU(
                        boxScope.align(
                            SizeKt.fillMaxWidth(
                                modifier4,
                                1.0f
                            ), Alignment.BottomCenter
                        ),
                        ColorsKt.colorWhite,
                        ColorKt.RectangleShape
                    )
                    val rememberC6: ColumnMeasurePolicy =
                        ColumnKt.columnMeasurePolicy(
                            Arrangement.Top,
                            Alignment.Start,
                            composer,
                            0
                        )
                    val compositeKeyHashCode6: Int =
                        java.lang.Long.hashCode(composer.compositeKeyHashCode)
                    val localMap6: PersistentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materialized6: Modifier =
                        KeepScreenOnKt.materializeModifier(composer, m6)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor4)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rememberC6, setMeasurePolicy3)
                    Updater.set_impl(composer, localMap6, setResolvedCompositionLocals2)
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHashCode6) {
                        `IntIntPair$$ExternalSyntheticOutline0`.m(
                            compositeKeyHashCode6,
                            composer,
                            compositeKeyHashCode6,
                            setCompositeKeyHash2
                        )
                    }
                    Updater.set_impl(composer, materialized6, setModifier2)
                    // The button's enabled state follows viewModel2.saveIsEnabled, starting as
                    // false until the flow emits.
                    val collectAsState3 =
                        Updater.collectAsState(viewModel2.saveIsEnabled, false, null, composer, 48, 2)
                    val context2: Context = composer.consume(AndroidCompositionLocals_androidKt.LocalContext) as Context
                    val booleanValue2: Boolean = collectAsState3.value as Boolean
                    val fillMaxWidth3: Modifier = SizeKt.fillMaxWidth(
                        OffsetKt.padding_3ABfNKs(modifier4, 16f),
                        1.0f
                    )
                    val stringResource2: String = LocalDateKt.stringResource(
                        String0_commonMainKt.getSave(),
                        composer,
                        0
                    )
                    // All three changedInstance checks run every pass because or does not
                    // short-circuit; the handler is rebuilt when the model, context or navigator
                    // instance changes.
                    val changedInstance6: Boolean = composer.changedInstance(viewModel2)
                    val changedInstance7: Boolean = composer.changedInstance(context2) or changedInstance6
                    val changedInstance8: Boolean = composer.changedInstance(navigator3) or changedInstance7
                    var rememberedValue4: Any? = composer.rememberedValue()
                    if (changedInstance8 || rememberedValue4 === Composer.Empty) {
                        // Same MealScreenLambda3 type as the meal save action, built with the
                        // medicine model and selector 18 instead of 0.
                        rememberedValue4 = MealScreenLambda3(
                            viewModel2,
                            context2,
                            navigator3,
                            18
                        )
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    // Full-width save button with 16 units of padding, enabled from booleanValue2
                    // and labelled with the shared save string.
                    BaseBoxKt.BaseButton_4u75S8o(
                        fillMaxWidth3,
                        rememberedValue4 as Function0<Unit>,
                        false,
                        booleanValue2,
                        null,
                        null,
                        null,
                        null,
                        null,
                        stringResource2,
                        0.0f,
                        null,
                        composer,
                        6,
                        0,
                        15348
                    )
                    // Closes the bottom container opened for the medicine save button.
                    composer.end(true)
                } else {
                    // Reached when shouldExecute declines, leaving the previous medicine UI in
                    // place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
