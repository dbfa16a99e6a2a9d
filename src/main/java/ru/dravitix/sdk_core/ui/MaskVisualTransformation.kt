/*
 * Shows raw input through a mask, placing the mask's literal characters (anything but '#') before
 * each typed character. The offset mapping moves the cursor across those literals in both
 * directions.
 */
package ru.dravitix.sdk_core.ui

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class MaskVisualTransformation(private val mask: String = "+7 (###) ### ## ##") : VisualTransformation {
    private val specialSymbolsIndices = mask.indices.filter { mask[it] != '#' }
    override fun filter(text: AnnotatedString): TransformedText {
        var out = ""
        var maskIndex = 0
        text.text.forEach { char ->
            while (specialSymbolsIndices.contains(maskIndex)) {
                out += mask[maskIndex]
                maskIndex++
            }
            out += char
            maskIndex++
        }
        val transformedLength = out.length
        val originalLength = text.text.length
        // Maps cursor positions between the raw digits and the masked text
        val offsetMapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                var transformed = offset
                // For "912" at offset 3, literals 0 to 8 push the value to 9, which is clamped to
                // 7, the length of "+7 (912".
                for (index in specialSymbolsIndices) {
                    if (index <= transformed) transformed++
                }
                return minOf(transformed, transformedLength)
            }

            // Offset 7 in "+7 (912" has four literals before it, so it maps back to 3.
            override fun transformedToOriginal(offset: Int): Int =
                minOf(offset - specialSymbolsIndices.count { it < offset }, originalLength).coerceAtLeast(0)
        }
        return TransformedText(AnnotatedString(out), offsetMapping)
    }
}
