/*
 * Collects small shared helpers: coroutine starters and context switches pinned to the IO, Main or
 * Default dispatcher, timing helpers for delayed, debounced and retried work, and list, regex,
 * text, hashing, Compose click, URI, number, colour and bit helpers. Most stand alone. debounce
 * and repeatWhile run their work through launchIO. debouncedClickable wraps debounced inside a
 * composed modifier. addStarEnd(Boolean) picks a colour and delegates to addStarEnd(Color).
 */
package ru.dravitix.sdk_core.util

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import io.ktor.utils.io.core.toByteArray
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kotlincrypto.hash.md.MD5
import ru.dravitix.sdk_core.colorGreen
import ru.dravitix.sdk_core.colorRed
import ru.dravitix.sdk_core.resources.Res
import ru.dravitix.sdk_core.resources.uri_open_error
import ru.dravitix.sdk_core.services.message.showToast

/**
 * defaultValue is evaluated only when the receiver is null, so an empty string is returned
 * unchanged.
 */
fun String?.valueOrDefault(defaultValue: () -> String) =
    if (this == null) defaultValue() else this

fun CoroutineScope.launchIO(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO) { block() }

/**
 * The top-level overload would compile to the same JVM signature as the CoroutineScope.launchIO
 * extension, so it gets a distinct JVM name.
 */
@JvmName("launchIOIn")
fun launchIO(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launchIO(block)

fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main) { block() }

fun CoroutineScope.launchDefault(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Default) { block() }

fun <T> CoroutineScope.asyncIO(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(Dispatchers.IO) { block() }

fun <T> CoroutineScope.asyncMain(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(Dispatchers.Main) { block() }

fun <T> CoroutineScope.asyncDefault(block: suspend CoroutineScope.() -> T): Deferred<T> =
    async(Dispatchers.Default) { block() }

suspend fun <T> mainThread(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.Main) { block() }

suspend fun <T> ioThread(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.IO) { block() }

suspend fun <T> defaultThread(block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.Default) { block() }

inline fun <T> CoroutineScope.launchAfter(
    waitMs: Long,
    crossinline onAction: suspend CoroutineScope.() -> T
): Job {
    // Launched without a dispatcher, so it runs on the scope's own context.
    return this.launch {
        delay(waitMs)
        // Skips onAction if the job was cancelled by the time the wait ends.
        if (this.isActive) {
            // onAction gets the outer scope as receiver, so coroutines it launches are not
            // children of the returned Job.
            this@launchAfter.onAction()
        }
    }
}

// Every call cancels the pending job and restarts the wait, so onAction runs only for the last param
fun <T> CoroutineScope.debounce(
    waitMs: Long,
    doAction: suspend (T) -> Unit = { },
    afterAction: suspend (T) -> Unit = { },
    onAction: suspend (T) -> Unit
): (T) -> Unit {
    // Captured by the returned lambda, so each debounce call gets its own pending job shared by
    // all invocations of that lambda.
    var job: Job? = null

    return { param ->
        job?.cancel()
        job = launchIO {
            // Runs immediately on every call, before the wait. Example: with waitMs 500, calls at
            // 0 and 200 ms run doAction twice but onAction once, near 700 ms, with the second
            // param.
            doAction(param)
            delay(waitMs)
            onAction(param)
            // Runs only if onAction finished before another call cancelled the job.
            afterAction(param)
        }
    }
}

// Retries onAction every waitMs until it returns true; after count failed attempts calls onFail
fun CoroutineScope.repeatWhile(
    waitMs: Long,
    count: Int,
    onAction: suspend () -> Boolean,
    onFail: suspend () -> Unit = { }
) {
    launchIO {
        // Trace with count 3 and onAction always false: three attempts, each followed by a delay,
        // then onFail. A count of zero or less still makes one attempt and one delay before
        // onFail.
        var counter = 0
        while (true) {
            if (onAction()) break
            delay(waitMs)
            counter++
            if (counter >= count) {
                onFail()
                break
            }
        }
    }
}

/**
 * Returns null only when fromIndex is past the last index, so an empty list always gives null.
 * toIndex is clamped to the size: a 3-element list with (1, 10) gives subList(1, 3).
 */
inline fun <T> List<T>.subListOrNull(fromIndex: Int, toIndex: Int): List<T>? =
    if (fromIndex > this.lastIndex) null else subList(
        fromIndex,
        if (toIndex > this.lastIndex) this.lastIndex + 1 else toIndex
    )

/**
 * Collects every match first, then returns the first match's text or null if none.
 */
fun String.subStringByRegex(regex: Regex) = subStringsByRegex(regex).firstOrNull()

fun String.subStringsByRegex(regex: Regex) = regex.findAll(this).map { it.value }.toList()

inline fun <T> List<T>.contains(crossinline predicate: (T) -> Boolean): Boolean =
    firstOrNull(predicate) != null

/**
 * The receiver text stays unstyled; only the trailing " *" is bold and coloured.
 */
fun String.addStarEnd(color: Color): AnnotatedString {
    return buildAnnotatedString {
        append(this@addStarEnd)
        withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) {
            append(" *")
        }
    }
}

fun String.addStarEnd(isSuccessful: Boolean) =
    addStarEnd(if (isSuccessful) colorGreen else colorRed)

/**
 * Hashes the UTF-8 bytes and returns a 32-character lowercase hex string.
 */
fun String.toMD5() = MD5().digest(this.toByteArray()).toHexString()

@Composable
inline fun debounced(
    crossinline onClick: () -> Unit,
    debounceTime: Long = 1000
): () -> Unit {
    // Remembered so the last click time survives recomposition.
    val lastTimeClicked = remember { mutableLongStateOf(0L) }
    return {
        val currentTime = Clock.System.now().toEpochMilliseconds()
        if (currentTime - lastTimeClicked.longValue > debounceTime) {
            onClick()
        }
        // Updated on suppressed clicks too, so rapid tapping keeps extending the block. With 1000
        // ms: clicks at 0, 600 and 1400 fire only the first, and one at 2500 fires again.
        lastTimeClicked.longValue = currentTime
    }
}

fun Modifier.debouncedClickable(
    debounceTime: Long = 1000,

    enabled: Boolean = true,
    interactionSource: MutableInteractionSource? = null,
    indication: Indication = ripple(bounded = true),
    onClick: () -> Unit
): Modifier = composed {
    val onClickDebounced = debounced(onClick, debounceTime)
    // Without a caller-supplied source, one is remembered per modifier instance.
    val source = interactionSource ?: remember { MutableInteractionSource() }
    val onClickAction = remember(onClickDebounced) {
        { onClickDebounced() }
    }
    clickable(
        interactionSource = source,
        indication = indication,
        enabled = enabled,
        onClick = onClickAction
    )
}

fun String.requireNotEmpty(message: () -> String = { "" }): String {
    if (isEmpty()) throw IllegalArgumentException(message())

    return this
}

fun UriHandler.openUriWithErrorHandler(
    uri: String
) {
    // Any Throwable from openUri is swallowed and reported only as a toast.
    try {
        this.openUri(uri)
    } catch (error: Throwable) {
        showToast(Res.string.uri_open_error)
    }
}


@Composable
fun Dp.toIntValue(): Int {
    // Converts dp to pixels and truncates toward zero: 10.3 dp at density 1.5 gives 15.
    val density = LocalDensity.current.density
    return (value * density).toInt()
}

/**
 * Example: 3.14159 with 2 places gives 314.159, rounded to 314, divided back to 3.14. The scaled
 * value must fit in Int.
 */
fun Float.round(decimalPlaces: Int) =
    ((10f.pow(decimalPlaces) * this).roundToInt() / 10f.pow(decimalPlaces))

fun Double.round(decimalPlaces: Int) =
    ((10.0.pow(decimalPlaces) * this).roundToInt() / 10.0.pow(decimalPlaces))

/**
 * Each 0..1 component is scaled to 0..255 and truncated, and alpha is dropped. The result is
 * 0xRRGGBB, so pure red gives 0xFF0000.
 */
fun Color.toRgb(): Int {
    val r: Int = (red * 255f).toInt()
    val g: Int = (green * 255f).toInt()
    val b: Int = (blue * 255f).toInt()
    return (r shl 16) or
            (g shl 8) or
            b
}

/**
 * pos 0 is the least significant bit.
 */
fun Int.isBitSet(pos: Int): Boolean {
    return (this and (1 shl pos)) != 0
}

fun Int.setBit(pos: Int, value: Boolean): Int {
    // Example: 0b0101.setBit(1, true) gives 0b0111, and 0b0101.setBit(0, false) gives 0b0100.
    val mask = 1 shl pos
    return if (value) {
        this or mask
    } else {
        this and mask.inv()
    }
}
