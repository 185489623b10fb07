package com.peldavan.lac.ct.searchengine;

import com.peldavan.lac.ct.decaff.bo.AddressCatalogValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;

/**
 * In-memory index of the cities and postal codes of one country's zip data set. The city is one
 * token, in lower case and with its accented letters folded to plain ones, in the index and in the
 * query, so "lodz" and "łódź" both find "ŁÓDŹ" whole, by prefix and by suffix. The postal code is
 * one token, so "90-001" matches whole and by prefix.
 */
public class SearchAddressEngine {
    private final String country;

    /**
     * The keyword tokenizer keeps the whole city as a single token. Without it, "BIELSKO-BIAŁA"
     * would split and a suffix match on "BIAŁA" would mean something else.
     */
    private final Analyzer city = new Analyzer() {
        @Override
        protected TokenStreamComponents createComponents(String fieldName) {
            Tokenizer source = new KeywordTokenizer();
            return new TokenStreamComponents(source, normalize(fieldName, source));
        }

        // The query parser runs prefix and wildcard terms through normalize, not the tokenizer.
        // The same lowercase and folding here let "łódź*" meet the indexed "lodz".
        @Override
        protected TokenStream normalize(String fieldName, TokenStream in) {
            return new ASCIIFoldingFilter(new LowerCaseFilter(in));
        }
    };

    /**
     * Every field but postalcode uses the city analyzer. Postal codes stay one unchanged token,
     * hyphen included, so "90-0*" is a plain prefix.
     */
    private final Analyzer analyzer = new PerFieldAnalyzerWrapper(city, Map.<String, Analyzer>of("postalcode", new KeywordAnalyzer()));

    /**
     * The index lives only in memory and is lost with this engine.
     */
    private final Directory index = new ByteBuffersDirectory();

    private ArrayList<AddressCatalogValue> items = new ArrayList<AddressCatalogValue>();

    public SearchAddressEngine(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Indexes the items; a search returns these same objects.
     */
    public void ini(ArrayList<AddressCatalogValue> items) throws IOException {
        // The list is kept by reference, not copied. Stored row numbers index into it, so changing
        // it after ini makes hits point at the wrong items.
        this.items = items;
        // The writer adds to whatever the index already holds. Closing it commits, which a later
        // search needs.
        try (IndexWriter writer = new IndexWriter(index, new IndexWriterConfig(analyzer))) {
            for (int i = 0; i < items.size(); i++) {
                Document doc = new Document();
                // Only the row number is stored; city and zip are read back from items.
                doc.add(new StoredField("row", i));
                doc.add(new TextField("city", items.get(i).getCity(), Field.Store.NO));
                // A StringField is not analyzed, so the code is indexed exactly as given, without
                // lowercasing.
                doc.add(new StringField("postalcode", items.get(i).getZipcode(), Field.Store.NO));
                writer.addDocument(doc);
            }
        }
    }

    /**
     * The items matching a query in the classic query syntax, default field "city", leading
     * wildcards allowed.
     */
    public ArrayList<AddressCatalogValue> searchACV(String query) throws Exception {
        QueryParser parser = new QueryParser("city", analyzer);
        // Needed for the suffix form "city:*text".
        parser.setAllowLeadingWildcard(true);
        ArrayList<AddressCatalogValue> out = new ArrayList<AddressCatalogValue>();
        // Each search opens a fresh reader that sees the last commit. Opening fails if ini never
        // wrote to the index.
        try (DirectoryReader reader = DirectoryReader.open(index)) {
            IndexSearcher searcher = new IndexSearcher(reader);
            // At least 1, because Lucene refuses a hit count of 0. A count of items.size() covers
            // every document, so no match is cut off.
            for (ScoreDoc hit : searcher.search(parser.parse(query), Math.max(1, items.size())).scoreDocs) {
                out.add(items.get(searcher.storedFields().document(hit.doc).getField("row").numericValue().intValue()));
            }
        }
        return out;
    }
}
