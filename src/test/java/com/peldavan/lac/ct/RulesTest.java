/*
 * Checks, without any window, the parts the address book rests on: the city and postal code search
 * over a real zip data set, the country and state file readers, the length limited text document,
 * label lookup, the customer rules and the account check. Each test builds its own files under
 * fresh temporary folders, so none of them depends on another's state.
 */
package com.peldavan.lac.ct;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldavan.lac.ct.address.datasrc.Address;
import com.peldavan.lac.ct.address.datasrc.Data;
import com.peldavan.lac.ct.address.datasrc.DataSourceFile;
import com.peldavan.lac.ct.cmd.ui.tools.LimitDocument;
import com.peldavan.lac.ct.cmp.tools.Language;
import com.peldavan.lac.ct.component.addressbook.ui.panel.AbLogic;
import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;
import com.peldavan.lac.ct.decaff.customer.logic.CustomerLogic;
import com.peldavan.lac.ct.searchengine.SearchAddressEngine;
import com.peldavan.lac.ct.tools.country.CountryFile;
import com.peldavan.lac.ct.tools.states.Country;
import com.peldavan.lac.ct.tools.states.StatesFile;
import com.peldavan.lac.ct.tools.zip.Zipper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.junit.Test;

/**
 * The rules of the parts the address book's jobs rest on.
 */
public class RulesTest {
    /**
     * The query SearchDialog.searchProcess builds for the typed text.
     */
    private static List<String> search(SearchAddressEngine engine, String typed) throws Exception {
        // escape guards query syntax characters, and the space is escaped as well, so text of
        // several words stays one term for the keyword tokenizer; "90-001" becomes 90\-001.
        String t = QueryParser.escape(typed).replace(" ", "\\ ");
        // The clauses try city by prefix, by suffix and whole, then postal code whole and by
        // prefix.
        String qry = "(city:" + t + "*) OR (city:*" + t + ") or (city:" + t + ")  or((postalcode:" + t + ") OR (postalcode:" + t + "*))";
        List<String> out = new ArrayList<String>();
        for (AddressCatalogValue v : engine.searchACV(qry)) {
            out.add(v.getCity() + " " + v.getZipcode());
        }
        // Sorting makes each comparison independent of the order in which hits are scored.
        out.sort(null);
        return out;
    }

    @Test
    public void theSearchEngineFindsCitiesWhateverTheirLettersAndPostalCodesByPrefix() throws Exception {
        // The PL data set is unzipped to a temporary XML file and read into Data before being
        // indexed.
        Data data = (Data) new DataSourceFile().marshall(Zipper.decompress("resources/ursa/cities_PL.zip"));
        ArrayList<AddressCatalogValue> items = new ArrayList<AddressCatalogValue>();
        for (Address a : data.getAddress()) {
            AddressCatalogValue v = new AddressCatalogValue();
            v.setCity(a.getCity());
            v.setZipcode(a.getZipcode());
            items.add(v);
        }
        // The first row's spelling is checked so the accent assertions below rest on the data set
        // as read.
        assertEquals("ŁÓDŹ 90-001", items.get(0).getCity() + " " + items.get(0).getZipcode());
        SearchAddressEngine engine = new SearchAddressEngine("PL");
        engine.ini(items);
        // "lodz" and "łódź" both fold to the same lower-case token as "ŁÓDŹ", so each finds the
        // two ŁÓDŹ rows.
        assertEquals(List.of("ŁÓDŹ 90-001", "ŁÓDŹ 91-001"), search(engine, "lodz"));
        assertEquals(List.of("ŁÓDŹ 90-001", "ŁÓDŹ 91-001"), search(engine, "łódź"));
        // "szów" finds RZESZÓW only through the suffix clause, as it is neither a prefix nor the
        // whole name.
        assertEquals(List.of("RZESZÓW 35-001"), search(engine, "szów"));
        // BIELSKO-BIAŁA is indexed as one token, so "BIAŁA" matches it by suffix, not as a
        // separate word.
        assertEquals(List.of("BIELSKO-BIAŁA 43-300"), search(engine, "BIAŁA"));
        // "90-0" is a prefix of 90-001 but not of 91-001, so only one ŁÓDŹ row comes back.
        assertEquals(List.of("ŁÓDŹ 90-001"), search(engine, "90-0"));
        assertEquals(List.of("ŁÓDŹ 90-001"), search(engine, "90-001"));
    }

    @Test
    public void countryAndStateFilesAreRead() throws Exception {
        Path dir = Files.createTempDirectory("files");
        Path countries = dir.resolve("countries.xml");
        Files.writeString(countries, "<countries><country code=\"PL\">POLAND</country><country code=\"MX\"> MEXICO </country></countries>");
        // Rows keep the file's order, and the padded MEXICO comes back trimmed.
        assertArrayEquals(new String[][]{{"PL", "POLAND"}, {"MX", "MEXICO"}}, CountryFile.getAllCountries(countries.toString()));
        Path states = dir.resolve("XX.xml");
        Files.writeString(states, "<country><state><code>JA</code><name>JALISCO</name></state><state><code>NL</code><name>NUEVO LEON</name></state></country>");
        Country c = (Country) new StatesFile().marshall(states.toString());
        // Both state elements are bound in order, so index 1 is NUEVO LEON.
        assertEquals(2, c.getState().size());
        assertEquals("NL NUEVO LEON", c.getState().get(1).getCode() + " " + c.getState().get(1).getName());
    }

    @Test
    public void aLimitDocumentRefusesTextPastItsLimit() throws Exception {
        // With a limit of 5, "abcd" fits, "ef" would make 6 and is refused whole, and "z" makes
        // exactly 5 and is accepted at the front.
        LimitDocument doc = new LimitDocument(5);
        doc.insertString(0, "abcd", null);
        doc.insertString(4, "ef", null);
        assertEquals("abcd", doc.getText(0, doc.getLength()));
        doc.insertString(0, "z", null);
        assertEquals("zabcd", doc.getText(0, doc.getLength()));
    }

    @Test
    public void theLanguageFormatsArgumentsAndPassesUnknownTextThrough() {
        Language language = new Language();
        // The argument is placed into the label's text: 3 for records.found and X1 for the used
        // code message.
        assertEquals("3 records found", language.getIntlLabel("records.found", 3));
        assertEquals("The code X1 is already used", language.getIntlLabel("address.code.already.exist", "X1"));
        // A key without a label comes back as given, and null comes back as null.
        assertEquals("no such key", language.getIntlLabel("no such key"));
        assertNull(language.getIntlLabel(null));
    }

    @Test
    public void customerRulesComeFromLabelsAndTheHomeFolder() throws Exception {
        // BR has a vat.message label mentioning a tax id, PL has none and so gets the empty
        // answer.
        assertTrue(CustomerLogic.getVatMessageCountry("BR").contains("tax id"));
        assertEquals("", CustomerLogic.getVatMessageCountry("PL"));
        Path home = Files.createTempDirectory("home");
        Files.createDirectories(home.resolve("resources/sat"));
        // The blank middle line must be dropped, leaving two items, and the É checks that the file
        // is read as UTF-8.
        Files.writeString(home.resolve("resources/sat/CP.txt"), "MEX-MÉXICO\n\nUSA-UNITED STATES\n", StandardCharsets.UTF_8);
        Properties settings = new Properties();
        settings.setProperty("carta.porte.enabled", "false");
        CustomerLogic logic = new CustomerLogic(home.toString(), settings);
        assertArrayEquals(new String[]{"MEX-MÉXICO", "USA-UNITED STATES"}, logic.getMxSatCatalogItems("CP"));
        assertFalse(logic.activeCartaPorte());
    }

    @Test
    public void anAccountNeedsNineDigitsWithItsCheckDigit() {
        // The account is trimmed, then needs exactly nine digits and a matching check digit:
        // 123456785 passes, while the same digits ending in 7 fail.
        AbLogic logic = new AbLogic(null, null, 1, "home", true, "MX");
        assertTrue(logic.isValidFdxAccount(" 123456785 "));
        assertFalse(logic.isValidFdxAccount("123456787"));
        // Nine digits alone are not enough; 111111111 fails the check digit, and the eight-digit
        // and lettered inputs fail too.
        assertFalse(logic.isValidFdxAccount("111111111"));
        assertFalse(logic.isValidFdxAccount("12345678"));
        assertFalse(logic.isValidFdxAccount("12345678A"));
    }
}
