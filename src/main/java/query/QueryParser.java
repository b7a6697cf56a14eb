package query;

import com.google.common.base.Splitter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a query such as "a=1&b=2" into its pairs, in order; hands on to Guava's map splitter (a
 * pair without the key-value separator, or a key given twice, throws IllegalArgumentException).
 */
public final class QueryParser {

    private final String pairSeparator;
    private String keyValueSeparator = "=";

    private QueryParser(String pairSeparator) {
        this.pairSeparator = pairSeparator;
    }

    public static QueryParser pairSeparator(String separator) {
        return new QueryParser(separator);
    }

    public QueryParser keyValueSeparator(String separator) {
        this.keyValueSeparator = separator;
        return this;
    }

    public Map<String, String> parse(String query) {
        return new LinkedHashMap<>(Splitter.on(pairSeparator).omitEmptyStrings()
                .withKeyValueSeparator(keyValueSeparator).split(query));
    }
}
