/*
 * Groups two dozen unrelated zero-argument actions into one callable. Each instance holds up to
 * three captured values and an integer selector, and invoke casts those values to the types its
 * chosen branch expects and runs that branch. Several branches build a completion object from a
 * Navigator and pass a screen model scope plus a coroutine body to UStringsKt.launchIO. Others
 * open dialogs and sheets, run Compose layout and bring-into-view helpers, swap composer state,
 * assemble stack traces, update an atomic counter, stop a Bluetooth scan or clean a certificate
 * chain. A selector paired with the wrong values fails with ClassCastException only when invoke
 * runs, not at construction.
 */
package ru.dravitix.sisdn.ui.meal

import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import android.util.Log

import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.ContentInViewNode.Request
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.LazyListItemProviderImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.LazyLayoutBeyondBoundsInfo
import androidx.compose.foundation.lazy.layout.LazyLayoutNearestRangeState
import androidx.compose.foundation.pager.PagerLayoutIntervalContent
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.material.`TextKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.DerivedSnapshotState
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.changelist.ChangeList
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.internal.AtomicInt
import androidx.compose.runtime.internal.AwaiterQueue.Awaiter
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.tooling.ComposeStackTrace
import androidx.compose.runtime.tooling.ComposeStackTraceFrame
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.AnnotatedString.Range
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkAnnotation.Url
import androidx.compose.ui.unit.IntSize
import androidx.core.os.BundleKt

import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator

import com.norlenex.kable.ScanFilters
import com.norlenex.kable.logs.LogMessage
import com.norlenex.kable.logs.Logger
import com.norlenex.kable.logs.Logging.Level

import io.ktor.client.`HttpClientConfig$$ExternalSyntheticLambda1`
import io.ktor.http.QueryKt
import io.ktor.util.TextKt

import java.util.concurrent.atomic.AtomicInteger

import kotlin.io.ByteStreamsKt
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.`KTypeImpl$arguments$2`
import kotlin.text.UStringsKt

import kotlinx.coroutines.flow.`FlowKt__ShareKt$launchSharing$1`
import kotlinx.datetime.LocalDate

import okhttp3.Address
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.Handshake
import okhttp3.Request.Builder
import okhttp3.internal.http.StatusLine

import ru.DaldeTec.SDK.`OmronConnect$1`
import ru.DaldeTec.SDK.model.Observation.ObservationValueQuantity
import ru.dravitix.sdk_core.services.bluetooth.models.devices.PeripheralModel
import ru.dravitix.sdk_core.services.message.MessageServiceKt
import ru.dravitix.sdk_core.services.message.alerts.BaseSheet
import ru.dravitix.sdk_core.ui.`BaseButtonsKt$$ExternalSyntheticLambda6`
import ru.dravitix.sisdn.models.IUserAction.UserActionMedicineModel
import ru.dravitix.sisdn.models.NoticeModel
import ru.dravitix.sisdn.ui.activeness.ActivenessScreenModel
import ru.dravitix.sisdn.ui.activeness.`ActivenessScreenModel$saveActiveness$1`
import ru.dravitix.sisdn.ui.components.ListSearchPickerScreen
import ru.dravitix.sisdn.ui.insulin.InsulinScreenModel
import ru.dravitix.sisdn.ui.meal.model.ProductModel
import ru.dravitix.sisdn.ui.medicine.MedicineScreenModel
import ru.dravitix.sisdn.ui.medicine.`MedicineScreenModel$saveMedicineRecord$1`
import ru.dravitix.sisdn.ui.medicine.model.MedicineDose
import ru.dravitix.sisdn.ui.medicine.model.MedicineModel
import ru.dravitix.sisdn.ui.pin_code.PinCodeScreenModel
import ru.dravitix.sisdn.ui.pin_code.`PinCodeScreenModel$savePin$1`
import ru.dravitix.sisdn.ui.profile.`UserProfileDevicesCardKt$$ExternalSyntheticLambda3`
import ru.dravitix.sisdn.ui.profile.`UserProfileScreen$$ExternalSyntheticLambda3`
import ru.dravitix.sisdn.ui.profile.UserProfileScreenModel
import ru.dravitix.sisdn.ui.profile.models.PersonalDataModel

/**
 * The return type is Any? so that branches can yield Unit, a Rect, a provider, a trace or a
 * certificate list through one signature.
 */
class MealScreenLambda3 : () -> Any? {
    /**
     * Chooses the branch of invoke and is set only in the constructors, so an instance performs
     * the same action every time. Values 0 to 22 pick a numbered branch, and any other value falls
     * to the else branch.
     */
    val classId: Int
    /**
     * first, second and third have no fixed type; each branch casts them by position, so the
     * meaning of each slot depends entirely on classId.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(composer: ComposerImpl, changes: ChangeList, from: SlotReader, to: MovableContentStateReference) {
        // This constructor always selects branch 6, which reads first as the composer, second as
        // the change list and third as the slot reader.
        this.classId = 6
        this.first = composer
        this.second = changes
        this.third = from
    }

    /**
     * Casts to generic function and MutableState types check only the raw class at runtime, so a
     * wrong type argument shows up later, where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (classId) {
            // The completion object is built from the navigator with selector 0 and goes, with the
            // model and context, into the body passed to UStringsKt.launchIO on the model's scope.
            0 -> {
                val model = first as MealScreenModel
                val context = second as Context
                val navigator = third as Navigator
                val onSaved = `MealScreen$$ExternalSyntheticLambda4`(navigator, 0)
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `FlowKt__ShareKt$launchSharing$1`(model, context, onSaved, null, 16)
                )
                Unit
            }
            1 -> {
                val node = first as ContentInViewNode
                val animationState = second as UpdatableAnimationState
                val spec = third as BringIntoViewSpec
                // The loop always inspects the last entry of beyondBoundsItems, so pending
                // requests are settled from the end of the vector towards the front.
                val requests: LazyLayoutBeyondBoundsInfo = node.bringIntoViewRequests
                // Resume every pending request whose bounds are already fully visible
                while (true) {
                    val items = requests.beyondBoundsItems
                    val size = items.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val rect = (items.content[size - 1] as Request).currentBounds.invoke()
                    // A null rect makes this condition false, so a request with unknown bounds is
                    // resumed as well. Only a request whose known bounds are not fully visible
                    // within viewportSize stops the loop, and it and every entry before it stay
                    // pending.
                    if (if (rect == null) false else !node.isMaxVisible(rect, node.viewportSize)) {
                        break
                    }
                    // The entry is removed before its continuation resumes, so the vector shrinks
                    // on every pass and the loop ends when it is empty or blocked.
                    val pending = requests.beyondBoundsItems
                    (pending.removeAt(pending.size - 1) as Request).continuation.resumeWith(Result.success(Unit))
                }
                // Tracking of the focused child stops only once its bounds fit fully in the
                // viewport; if those bounds are null, tracking stays on.
                if (node.trackingFocusedChild) {
                    val focusedChildBounds = node.getFocusedChildBounds()
                    if (focusedChildBounds != null && node.isMaxVisible(focusedChildBounds, node.viewportSize)) {
                        node.trackingFocusedChild = false
                    }
                }
                // The scroll delta is computed after the settled requests are removed, so it
                // accounts only for requests still waiting.
                animationState.value = ContentInViewNode.`_access$calculateScrollDelta`(node, spec)
                Unit
            }
            2 -> {
                val derivedState = first as DerivedSnapshotState<*>
                val listState = second as LazyListState
                val itemScope = third as LazyItemScopeImpl
                // derivedState.value is read on each call, so the provider always wraps the
                // current interval content. The nearest range from the scroll position and that
                // content form the StatusLine passed as the fourth argument.
                val intervalContent = derivedState.value as LazyListIntervalContent
                val statusLine = StatusLine(
                    (listState.scrollPosition.currentInteraction as LazyLayoutNearestRangeState).value as IntRange,
                    intervalContent
                )
                LazyListItemProviderImpl(listState, intervalContent, itemScope, statusLine)
            }
            3 -> {
                val intervalInfo = first as MutableState<*>
                // The new pager content takes the two states' current values and calls itemsCount
                // on each invoke. Its numeric result is truncated by toInt, so 3.9 becomes 3.
                val currentIntervalContent = second as MutableState<*>
                val itemsCount = third as () -> Any?
                PagerLayoutIntervalContent(
                    intervalInfo.value as @Composable PagerScope.(Int) -> Unit,
                    currentIntervalContent.value as ((Int) -> Any)?,
                    (itemsCount.invoke() as Number).toInt()
                )
            }
            4 -> {
                val node = first as BringIntoViewResponderNode
                // localRect comes back null when no rect can be resolved for the coordinator, and
                // the branch then returns null without touching the responder.
                val localRect = BringIntoViewResponderNode.`bringIntoView$localRect`(
                    node,
                    second as NodeCoordinator,
                    third as `KTypeImpl$arguments$2`
                )
                val translatedRect: Rect?
                if (localRect != null) {
                    val responder = node.responder
                    // A zero viewport size means the parents have not been placed yet, so the
                    // branch throws instead of translating.
                    if (responder.viewportSize == IntSize.Zero) {
                        InlineClassHelperKt.throwIllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Moves the rect by the negated relocation offset. A local rect with top 500
                    // and an offset of (0, 300) ends up with top 200.
                    translatedRect = localRect.translate(-responder.relocationOffset(localRect, responder.viewportSize))
                } else {
                    translatedRect = null
                }
                translatedRect
            }
            5 -> {
                val linkScope = first as TextLinkScope
                val range = second as Range<*>
                val uriHandler = third as AndroidUriHandler
                // Only Url annotations are opened. Other LinkAnnotation kinds fall through, and
                // the branch still returns Unit.
                val item = range.item as LinkAnnotation
                if (item is Url) {
                    try {
                        uriHandler.openUri(item.url)
                    } catch (e: IllegalArgumentException) {
                        // A link that cannot be opened is ignored
                    }
                }
                Unit
            }
            6 -> {
                val composer = first as ComposerImpl
                val changes = second as ChangeList
                val reader = third as SlotReader
                // Every piece of composer state swapped in below is restored in a finally block,
                // innermost first. The composer therefore leaves with its original change list,
                // reader, node count overrides, provider updates and implicitRootStart even though
                // the body throws.
                val changeListWriter = composer.changeListWriter
                val savedChangeList = changeListWriter.changeList
                try {
                    changeListWriter.changeList = changes
                    val savedReader = composer.reader
                    val savedNodeCountOverrides = composer.nodeCountOverrides
                    val savedProviderUpdates = composer.providerUpdates
                    // Overrides and provider updates are null only while the swapped reader is in
                    // place; the saved values return in the finally block.
                    composer.nodeCountOverrides = null
                    composer.providerUpdates = null
                    try {
                        composer.reader = reader
                        val implicitRootStart = changeListWriter.implicitRootStart
                        try {
                            changeListWriter.implicitRootStart = false
                            // No content is run here; this path always fails
                            throw NullPointerException()
                        } finally {
                            changeListWriter.implicitRootStart = implicitRootStart
                        }
                    } finally {
                        composer.reader = savedReader
                        composer.nodeCountOverrides = savedNodeCountOverrides
                        composer.providerUpdates = savedProviderUpdates
                    }
                } finally {
                    changeListWriter.changeList = savedChangeList
                }
            }
            7 -> {
                val anchorPos = first as Anchor?
                val writer = second as SlotWriter
                val errorContext = third as OperationErrorContext
                // With an anchor, the writer first advances to the anchor's group. For example, an
                // anchor index of 12 with current group 7 advances by 5. Without an anchor, the
                // current group is used as it is.
                if (anchorPos != null) {
                    writer.advanceBy(writer.anchorIndex(anchorPos) - writer.currentGroup)
                }
                val currentGroup = writer.currentGroup
                var groupOffset: Int? = null
                // Frames from the slot writer come first in the result, and frames from the error
                // context follow them.
                val frames = ByteStreamsKt.buildTrace(writer, null, currentGroup, null) as List<ComposeStackTraceFrame>
                // The group offset of the last writer frame, if there is one, is passed to the
                // error context and also overrides the first context frame. With no writer frames
                // it stays null, and the context frames are used unchanged.
                val lastFrame = frames.lastOrNull()
                if (lastFrame != null) {
                    groupOffset = lastFrame.groupOffset
                }
                var contextFrames = errorContext.buildStackTrace(groupOffset) as List<ComposeStackTraceFrame>
                if (groupOffset != null && !contextFrames.isEmpty()) {
                    // Replace the first context frame with one at the writer's group offset
                    val firstFrame = contextFrames.first()
                    val rest = contextFrames.drop(1)
                    val groupKey = firstFrame.groupKey
                    // The replacement frame keeps the first frame's group key, has null as its
                    // second field and takes the writer's offset; the remaining frames follow
                    // unchanged.
                    contextFrames = (TextKt.listOf(ComposeStackTraceFrame(groupKey, null, groupOffset)) as List<ComposeStackTraceFrame>) + rest
                }
                ComposeStackTrace(frames + contextFrames)
            }
            8 -> {
                val awaiter = first as Awaiter
                val requestBuilder = second as Builder
                val id = third as Ref.IntRef
                // The awaiter is cancelled before the counter is touched.
                awaiter.cancel()
                val counter: AtomicInteger = requestBuilder.method as AtomicInt
                val element = id.element
                var current: Int
                do {
                    current = counter.get()
                } while (!counter.compareAndSet(current, if (((current ushr 27) and 0xf) == element) current - 1 else current))
                Unit
            }
            9 -> {
                val dispatcher = first as Dispatcher
                val scanner = second as BluetoothLeScanner
                val scanCallback = third as `OmronConnect$1`
                // The logger comes from the dispatcher and the level from its nested logging
                // object; the informational line is written only at Events or Data level.
                val logger = dispatcher.readyAsyncCalls as Logger
                val logging = logger.logging as Logger
                val level = logging.logging as Level
                if (level == Level.Events || level == Level.Data) {
                    val message = LogMessage(logging, logger.identifier as String?)
                    message.message = QueryKt.`_access$logMessage`("Stopping", dispatcher.runningAsyncCalls as ScanFilters)
                    val tag = logger.tag as String?
                    val text = message.build()
                    Log.i(tag, text, null)
                }
                try {
                    // stopScan can throw IllegalStateException. That is logged as a warning and
                    // swallowed, so invoke still returns Unit.
                    scanner.stopScan(scanCallback)
                } catch (e: IllegalStateException) {
                    // The warning is written whatever the configured level, unlike the
                    // informational line above.
                    val message = LogMessage(logger.logging as Logger, logger.identifier as String?)
                    message.message = "Failed to stop scan. "
                    val tag = logger.tag as String?
                    val text = message.build()
                    Log.w(tag, text, e)
                }
                Unit
            }
            10 -> {
                val pinner = first as CertificatePinner
                val unverifiedHandshake = second as Handshake
                val address = third as Address
                // The !! throws NullPointerException when the pinner has no chain cleaner.
                // Otherwise the branch returns the cleaned chain for the address host, built from
                // the handshake's peer certificates.
                val certificateChainCleaner = pinner.certificateChainCleaner!!
                val peerCertificates = unverifiedHandshake.peerCertificates
                certificateChainCleaner.clean(address.url.host, peerCertificates)
            }
            11 -> {
                val callback = first as (Any?) -> Any?
                val id = second as String?
                val showState = third as MutableState<Boolean>
                // The callback runs before the flag is cleared, so if it throws, the state stays
                // true.
                callback.invoke(id)
                showState.value = false
                Unit
            }
            12 -> {
                val callback = first as (Any?) -> Any?
                val showState = third as MutableState<Boolean>
                // Unlike branch 11, second reaches the callback without a cast, so a value of any
                // type is passed through.
                callback.invoke(second)
                showState.value = false
                Unit
            }
            13 -> {
                val model = first as ActivenessScreenModel
                val text = second as String?
                val navigator = third as Navigator
                // Same flow as branch 0, but with the activeness model, the entered text and
                // completion selector 1.
                val onSaved = `MealScreen$$ExternalSyntheticLambda4`(navigator, 1)
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `ActivenessScreenModel$saveActiveness$1`(model, text, onSaved, null)
                )
                Unit
            }
            14 -> {
                // Handing the navigator and the selected item to the screen's own onItemSelected
                // leaves what happens next to that screen.
                val screen = first as ListSearchPickerScreen
                val navigator = third as Navigator
                val item = second as String?
                screen.onItemSelected.invoke(navigator, item)
                Unit
            }
            15 -> {
                val model = first as InsulinScreenModel
                val context = second as Context
                val navigator = third as Navigator
                // Same flow as branch 0 for the insulin model, with completion selector 8 and a
                // final argument of 15 instead of 16.
                val onSaved = `MealScreen$$ExternalSyntheticLambda4`(navigator, 8)
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `FlowKt__ShareKt$launchSharing$1`(model, context, onSaved, null, 15)
                )
                Unit
            }
            16 -> {
                val product = first as ProductModel
                val configLambda = second as `HttpClientConfig$$ExternalSyntheticLambda1`
                val productPickerScreenModel = third as ProductPickerScreenModel
                // The dialog content captures the product, the config lambda and the picker model
                // with selector 9, and is wrapped in a ComposableLambdaImpl before showDialog is
                // called.
                val content = `BaseButtonsKt$$ExternalSyntheticLambda6`(product, configLambda, productPickerScreenModel, 9)
                MessageServiceKt.`showDialog_WH_ejsw$default`(
                    null,
                    null,
                    ComposableLambdaImpl(-2057012274, content, true),
                    255
                )
                Unit
            }
            17 -> {
                // The new MedicineModel keeps only the name of the given medicine and attaches the
                // chosen dose, which may be null.
                val onItemSelected = first as (Any?) -> Any?
                val medicine = second as MedicineModel
                val dose = third as MedicineDose?
                onItemSelected.invoke(MedicineModel(medicine.name, dose))
                Unit
            }
            18 -> {
                val model = first as MedicineScreenModel
                val context = second as Context
                val navigator = third as Navigator
                val onSaved = `MealScreen$$ExternalSyntheticLambda4`(navigator, 19)
                // Each medicine becomes one UserActionMedicineModel sharing
                // model.medicineDateTime. selectedDose!! throws NullPointerException for any
                // medicine without a chosen dose, before any save is handed off.
                val actions = (model.medicines.value as Iterable<MedicineModel>).map { medicine ->
                    val selectedDose = medicine.selectedDose!!
                    val unitType = selectedDose.unitType
                    val quantity = selectedDose.quantity
                    val quantityCoupler = selectedDose.quantityCoupler
                    val doseText: String
                    // The numbers are placed straight into the format string, and each %s is
                    // filled with a localized unit name. Quantity 2 with coupler 1 gives "2 <unit>
                    // + 1 <coupler unit>", and without a coupler only "2 <unit>". A set coupler
                    // quantity also needs unitTypeCoupler, or its !! throws.
                    if (quantityCoupler != null) {
                        doseText = String.format(
                            "$quantity %s + $quantityCoupler %s",
                            context.resources.getString(unitType.stringRes),
                            context.resources.getString(selectedDose.unitTypeCoupler!!.stringRes)
                        )
                    } else {
                        doseText = String.format(
                            "$quantity %s",
                            context.resources.getString(unitType.stringRes)
                        )
                    }
                    UserActionMedicineModel(model.medicineDateTime, medicine.name, doseText)
                }
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `MedicineScreenModel$saveMedicineRecord$1`(model, actions, onSaved, context, null)
                )
                Unit
            }
            19 -> {
                val model = first as PinCodeScreenModel
                val isShowChangePinDialog = second as MutableState<Boolean>
                val navigator = third as Navigator
                // The change-PIN dialog flag is cleared before the save is handed to
                // UStringsKt.launchIO with completion selector 22.
                isShowChangePinDialog.value = false
                val onSaved = `MealScreen$$ExternalSyntheticLambda4`(navigator, 22)
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `PinCodeScreenModel$savePin$1`(model, onSaved, null, 3)
                )
                Unit
            }
            20 -> {
                val startDate = first as LocalDate?
                val viewModel = second as PersonalDataModel
                val state = third as MutableState<*>
                // The dialog content captures the start date, which may be null, along with the
                // personal data model and the state, using selector 11.
                val content = `BaseButtonsKt$$ExternalSyntheticLambda6`(startDate, viewModel, state, 11)
                MessageServiceKt.`showDialog_WH_ejsw$default`(
                    null,
                    null,
                    ComposableLambdaImpl(974484053, content, true),
                    255
                )
                Unit
            }
            21 -> {
                val navigator = first as BottomSheetNavigator
                val peripheral = second as PeripheralModel
                val profileModel = third as UserProfileScreenModel
                val content = `TextKt$$ExternalSyntheticLambda1`(29, peripheral, profileModel)
                val composable = ComposableLambdaImpl(-1929632073, content, true)
                // The sheet has an empty button list and the device content. replaceAll swaps
                // whatever the inner navigator held for this single sheet.
                val sheet = BaseSheet(null, null)
                sheet.buttons = emptyList()
                sheet.content = composable
                navigator.navigator.replaceAll(sheet)
                Unit
            }
            22 -> {
                val title = first as String?
                val quantity = second as ObservationValueQuantity
                val notice = third as NoticeModel
                // The title may be null and is passed to showBottomSheet as given, together with
                // content built from the quantity and the notice.
                val content = `UserProfileDevicesCardKt$$ExternalSyntheticLambda3`(5, quantity, notice)
                MessageServiceKt.`showBottomSheet$default`(
                    6,
                    ComposableLambdaImpl(1777011791, content, true),
                    title
                )
                Unit
            }
            else -> {
                // Reached for any classId outside 0 to 22. It builds a navigator completion with
                // selector 23 and a text-based object, and passes both with the profile model into
                // the launched body.
                val model = first as UserProfileScreenModel
                val navigator = third as Navigator
                val text = second as String?
                val navigatorCallback = `MealScreen$$ExternalSyntheticLambda4`(navigator, 23)
                val textCallback = `UserProfileScreen$$ExternalSyntheticLambda3`(text, 0)
                UStringsKt.launchIO(
                    BundleKt.getScreenModelScope(model),
                    `FlowKt__ShareKt$launchSharing$1`(model, navigatorCallback, textCallback, null, 18)
                )
                Unit
            }
        }
    }

    /**
     * Used by branches that read a String from second and a Navigator from third. The parameters
     * arrive in the order target, navigator, text, but text is stored in second and navigator in
     * third.
     */
    constructor(target: Any?, navigator: Navigator, text: String, classId: Int) {
        this.classId = classId
        this.first = target
        this.third = navigator
        this.second = text
    }

    /**
     * The general form stores the values in the given order, and the caller must pair classId with
     * values of the types that branch casts to.
     */
    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }
}
