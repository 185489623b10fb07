package com.peldavan.lac.ct.cmp.tools;

/**
 * The program's texts by key.
 */
public interface LanguageInterface {
    /**
     * The text for the key, with no placeholder replaced.
     */
    public String getIntlLabel(String key);

    /**
     * The text of the key with {0}, {1}, ... replaced by the arguments.
     */
    public String getIntlLabel(String key, Object... args);
}
