package com.peldavan.lac.ct.tools.states;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads a states file into a {@link Country}.
 */
public class StatesFile {
    /**
     * Unmarshals the file into a Country, which callers cast. A malformed file throws a
     * JAXBException.
     */
    public Object marshall(String path) throws JAXBException {
        return JAXBContext.newInstance(Country.class).createUnmarshaller().unmarshal(new File(path));
    }
}
