package com.peldavan.lac.ct.decaff.customer.logic;

import com.peldavan.lac.ct.cmp.tools.Language;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The customer rules of the installation that the address book asks for: tax warnings by country,
 * the tax residence catalogue and the Carta Porte setting.
 */
public class CustomerLogic {
    private static final Language LABELS = new Language();

    private final String home;

    private final Properties settings;

    public CustomerLogic(String home, Properties settings) {
        this.home = home;
        this.settings = settings;
    }

    /**
     * The warning for a country whose recipients need a tax id (labels key vat.message.CODE), or ""
     * for the others.
     */
    public static String getVatMessageCountry(String country) {
        String key = "vat.message." + country;
        String message = LABELS.getIntlLabel(key);
        // The labels hand back the key itself for an unknown key. An unchanged key therefore means
        // this country has no warning.
        return message.equals(key) ? "" : message;
    }

    /**
     * The lines (CODE-NAME) of resources/sat/CATALOG.txt under the home folder.
     */
    public String[] getMxSatCatalogItems(String catalog) throws IOException {
        File file = new File(home + File.separatorChar + "resources" + File.separatorChar + "sat" + File.separatorChar + catalog + ".txt");
        // Blank and all-space lines are dropped. A missing file throws an IOException rather than
        // giving an empty array.
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).stream().filter(line -> !line.trim().isEmpty()).toArray(String[]::new);
    }

    public boolean activeCartaPorte() {
        // A missing value, or anything but "true" in any case, reads as false.
        return Boolean.parseBoolean(settings.getProperty("carta.porte.enabled"));
    }
}
