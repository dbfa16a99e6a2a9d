// Stand-in for the sonner toast library (io.github.dokar3:sonner, not served): a toaster state
// that queues messages and a Toaster composable that shows each one at the bottom of its parent
// for its duration. Only the members that this project calls.
package com.dokar.sonner

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

object ToasterDefaults {
    val durationShort: Duration = 2000.milliseconds
    val durationDefault: Duration = 4000.milliseconds
    val durationLong: Duration = 7000.milliseconds
}

class Toast(val id: Long, val message: Any, val duration: Duration)

class ToasterState {
    private var nextId = 0L
    internal val toasts = mutableStateListOf<Toast>()

    fun show(message: Any, duration: Duration = ToasterDefaults.durationDefault): Long {
        val toast = Toast(nextId++, message, duration)
        toasts.add(toast)
        return toast.id
    }

    fun dismiss(id: Long) {
        toasts.removeAll { it.id == id }
    }
}

@Composable
fun rememberToasterState(): ToasterState = remember { ToasterState() }

@Composable
fun Toaster(state: ToasterState, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            state.toasts.forEach { toast ->
                LaunchedEffect(toast.id) {
                    delay(toast.duration)
                    state.dismiss(toast.id)
                }
                Text(
                    text = toast.message.toString(),
                    color = Color.White,
                    modifier = Modifier
                        .background(Color(0xE6323232), RoundedCornerShape(8.dp))
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
    }
}
