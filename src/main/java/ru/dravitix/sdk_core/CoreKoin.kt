package ru.dravitix.sdk_core

// CoreKoin under the package some callers import it from
typealias CoreKoin = ru.dravitix.core.di.CoreKoin
