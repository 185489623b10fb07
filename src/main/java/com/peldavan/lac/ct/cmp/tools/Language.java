package com.peldavan.lac.ct.cmp.tools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The texts of labels.properties on the classpath. A key it lacks is returned as it is, so a text
 * that is not a key (an exception's message) passes through.
 */
public class Language implements LanguageInterface {
    private final Properties labels = new Properties();

    public Language() {
        // Read as UTF-8, where Properties from a byte stream would assume ISO-8859-1. The name is
        // relative to this class's package.
        try (Reader in = new InputStreamReader(Language.class.getResourceAsStream("labels.properties"), StandardCharsets.UTF_8)) {
            labels.load(in);
        } catch (IOException ex) {
            throw new IllegalStateException("labels.properties cannot be read", ex);
        }
    }

    public String getIntlLabel(String key) {
        // A null key gives null. An unknown key gives itself back.
        return key == null ? null : labels.getProperty(key, key);
    }

    public String getIntlLabel(String key, Object... args) {
        // MessageFormat applies even with no args, so single quotes in a text must be doubled,
        // e.g. it''s.
        return MessageFormat.format(getIntlLabel(key), args);
    }
}
