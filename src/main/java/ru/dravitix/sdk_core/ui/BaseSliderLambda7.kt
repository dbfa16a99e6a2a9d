package ru.dravitix.sdk_core.ui
