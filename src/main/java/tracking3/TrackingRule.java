/*
 * Parses tracking rules from the "name" string of a JSON object and applies tid rules. parseRules
 * splits that string on semicolons, keeps the entries whose RuleType is not None, and stores each
 * entry's quoted arguments from extractArgs in parts. applyTidRule acts only on three-part rules
 * whose first part is tid. It records the other two parts in the TidTracker for the current
 * TrackingSession.
 */
package tracking3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tracking.session.TrackingSession;
import tracking.tid.TidTracker;

public class TrackingRule {

    public TrackingRule(String name, RuleType type) {
        this.name = name;
        this.type = type;
    }

    public String[] parts;
    public String name;
    public RuleType type;

    public static List<TrackingRule> parseRules(JSONObject rules) {
        // we have to parse each one individually here
        List<TrackingRule> list = new ArrayList<>();

        if (rules == null) {
            return list;
        }

        // A missing "name" gives "", for which splitRules returns null, so the result is an empty
        // list.
        final String rulesString = rules.optString("name", "");
        String[] ruleStringList = splitRules(rulesString);
        if (ruleStringList == null) {
            return list;
        }
        for (int i = 0; i < ruleStringList.length; i++) {
            RuleType type = RuleType.fromName(ruleStringList[i]);
            if (type != RuleType.None) {
                TrackingRule rule = new TrackingRule(ruleStringList[i], type);
                // parts stays null for an entry without a matching pair of parentheses, and
                // applyTidRule then ignores it.
                rule.parts = extractArgs(ruleStringList[i]);
                list.add(rule);
            }
        }
        return list;
    }

    public RuleType getType() {
        return type;
    }

    public String[] getParts() {
        return parts;
    }

    public static void applyTidRule(TrackingRule rule) {

        String[] parts = rule.getParts();
        if (parts == null || parts.length != 3) {
            return;
        }

        if (TextUtils.equals("tid", parts[0])) {
            TidTracker tdr = TidTracker.forSession(TrackingSession.current().getId());
            if (!TextUtils.isEmpty(parts[1]) && !TextUtils.isEmpty(parts[2])) {
                tdr.record(parts[1], parts[2]);
            }
        }
    }

    public static String[] splitRules(String rules) {
        if (!TextUtils.isEmpty(rules)) {
            // String.split drops trailing empty strings, so "a;b;" gives two entries, while "a;;b"
            // keeps an empty middle entry.
            return rules.split(";");
        }
        return null;
    }

    public static String[] extractArgs(String rule) {
        List<String> list = new ArrayList<>();
        final int start = rule.indexOf('(');
        final int end = rule.lastIndexOf(')');
        // For example, "x)(" has its ')' before its '(' and returns null.
        if (start == -1 || end == -1 || end <= start) {
            return null;
        }
        // For "x('tid', 'a','b')" the inner text is split on a quote, comma and quote with
        // optional spaces into "'tid", "a", "b'"; stripping the quotes gives [tid, a, b].
        // Double-quoted arguments are not split, so "\"a\",\"b\"" becomes the single part a,b.
        String parts[] = rule.substring(start + 1, end).split("' *, *'", -1);
        for (String part : parts
        ) {
            list.add(part.trim().replaceAll("'", "").replaceAll("\"", ""));
        }
        return list.toArray(new String[0]);
    }
}
