package com.peldavan.lac.ct.address.datasrc;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads an extracted zip data set into a {@link Data}.
 */
public class DataSourceFile {
    /**
     * Returns a Data. Throws JAXBException when the file cannot be read or does not match Data.
     */
    public Object marshall(String path) throws JAXBException {
        return JAXBContext.newInstance(Data.class).createUnmarshaller().unmarshal(new File(path));
    }
}
