package app.home.card2.common;

import java.util.Map;

/**
 * What an exposure or click report of a card says about it: its block and page, and any extra
 * parameters.
 */
public interface StatParams {
    String getBSBlock();

    String getBSRpage();

    void appendExtraParams(Map<String, String> params);
}
