package com.peldavan.lac.ct.tools.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the zip data sets of the city/zip search.
 */
public class Zipper {
    /**
     * Extracts the data set's XML entry to a temporary file and returns that file's path.
     */
    public static String decompress(String zipPath) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(zipPath).toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                // Only the first entry ending in ".xml", in any case, is extracted; any later ones
                // are ignored.
                if (entry.getName().toLowerCase().endsWith(".xml")) {
                    File out = File.createTempFile("ursa", ".xml");
                    // The copy is removed only when the JVM exits normally.
                    out.deleteOnExit();
                    // Copies just the current entry's bytes. REPLACE_EXISTING is needed because
                    // createTempFile has already made the file.
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return out.getPath();
                }
            }
        }
        // Reached when no entry ends in ".xml", including an empty archive.
        throw new FileNotFoundException("No XML entry in " + zipPath);
    }
}
