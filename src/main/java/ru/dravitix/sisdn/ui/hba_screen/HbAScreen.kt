package ru.dravitix.sisdn.ui.hba_screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel

import org.koin.core.annotation.KoinInternalApi

import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sisdn.colorSecondaryBackground

class HbAScreen : Screen {
	@OptIn(KoinInternalApi::class)
	@Composable
	override fun Content() {
		// Screen models are resolved from the root scope of the app's own Koin instance
		val koinScope = coreKoin().scopeRegistry.rootScope
		val screenModel = koinScreenModel<HbAScreenModel>(scope = koinScope)

		BaseBox(
			modifier = Modifier
				.fillMaxSize()
				.background(colorSecondaryBackground),
			screenModel = screenModel,
			onPaddingReady = true
		) {
			// Edits go straight into the screen model, so each new value reaches saveIsEnabled and
			// the content reads the date-time back from Compose state.
			HbAContent(
				screenModel = screenModel,
				onValueChange = { it: Float -> screenModel.hbaValue.value = it },
				onDateTimeChange = { screenModel.hbaDateTime = it }
			)
		}
	}
}
