package ru.dravitix.sisdn.preferences
