/*
 * Parses a whole countries file with the default DOM builder and turns every country element,
 * wherever it sits, into a code and name pair.
 */
package com.peldavan.lac.ct.tools.country;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a countries file: {@code <countries><country code="MX">MEXICO</country>...</countries>}.
 */
public class CountryFile {
    /**
     * Rows {code, name}, in the file's order.
     */
    public static String[][] getAllCountries(String path) throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName("country");
        // Sized from the node count, so a file without country elements gives an empty array.
        String[][] out = new String[nodes.getLength()][2];
        for (int i = 0; i < nodes.getLength(); i++) {
            Element country = (Element) nodes.item(i);
            out[i][0] = country.getAttribute("code");
            // Trimming turns " MEXICO " into "MEXICO", so padding in the file never reaches the
            // country lists.
            out[i][1] = country.getTextContent().trim();
        }
        return out;
    }
}
