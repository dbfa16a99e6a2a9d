package ru.dravitix.sisdn.ui.medicine

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import ru.dravitix.sdk_core.ui.BaseBox
import ru.dravitix.sisdn.colorSecondaryBackground

class MedicineScreen: Screen {
    @Composable
    override fun Content() {
        // Throws if no Navigator is provided in the composition.
        val navigator: Navigator = LocalNavigator.currentOrThrow
        // Fails with an IllegalArgumentException carrying this message when getKoinInstance()
        // returns null.
        val coreKoin = requireNotNull(getKoinInstance()) { "CoreKoin не инициализирован" }
        val scope = coreKoin.scopeRegistry.rootScope

        // Resolved from the root scope of that Koin instance, not from a screen-level scope.
        val viewModel = koinScreenModel<MedicineScreenModel>(scope = scope)
        BaseBox(model = viewModel, modifier = Modifier
            .fillMaxSize()
            .background(colorSecondaryBackground), null, true) { paddingValues ->

        }
    }

}
