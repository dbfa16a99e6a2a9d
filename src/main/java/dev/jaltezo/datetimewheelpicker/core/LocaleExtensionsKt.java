package dev.jaltezo.datetimewheelpicker.core;

import io.ktor.util.TextKt;

import java.util.List;

public abstract class LocaleExtensionsKt {
    /**
     * The list of language codes that use CJK (Chinese, Japanese, Korean) characters.
     */
    public static final List CJK_LANGUAGES;

    static {
        // Holds bare language codes only, with no region or script part.
        CJK_LANGUAGES = TextKt.listOf(new String[] { "zh", "ja", "ko" });
    }
}
