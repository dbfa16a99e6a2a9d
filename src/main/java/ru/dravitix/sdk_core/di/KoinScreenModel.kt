package ru.dravitix.sdk_core.di

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.rememberNavigatorScreenModel
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Screen models are declared in CoreKoin's container, so they are resolved from its root scope
 * unless the caller passes another scope. The model lives as long as the screen.
 */
@Composable
inline fun <reified T : ScreenModel> Screen.koinScreenModel(
    qualifier: Qualifier? = null,
    scope: Scope = coreKoin.scopeRegistry.rootScope,
    noinline parameters: ParametersDefinition? = null,
): T = rememberScreenModel(tag = qualifier?.value) { scope.get<T>(qualifier, parameters) }

/**
 * Like koinScreenModel, but the model is kept by the navigator, so its screens share one instance.
 */
@Composable
inline fun <reified T : ScreenModel> Navigator.koinNavigatorScreenModel(
    qualifier: Qualifier? = null,
    scope: Scope = coreKoin.scopeRegistry.rootScope,
    noinline parameters: ParametersDefinition? = null,
): T = rememberNavigatorScreenModel(tag = qualifier?.value) { scope.get<T>(qualifier, parameters) }
