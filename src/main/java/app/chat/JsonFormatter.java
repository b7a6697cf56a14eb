/*
 * Pretty-prints a JSON string in one pass, adding a newline and two-space indent after each
 * opening bracket and comma and before each closing bracket, while quoted strings are copied
 * verbatim. Existing whitespace is kept, the input is not validated, and on any exception the
 * original string is returned.
 */
package app.chat;

/**
 * use char_array and state machine, let's format json
 *
 */
public class JsonFormatter
{
    public static String format(String json) {
        try {
            char[] array = json.toCharArray();
            StringBuilder builder = new StringBuilder();
            int tab_cnt = 0;
            for (int i = 0; i < array.length; i++)
            {
                //if it's string, copy plainly
                if (array[i] == '"')
                {
                    // Copies through the closing quote so brackets and commas inside strings are
                    // not treated as structure; an unterminated string runs to the end of input.
                    builder.append(array[i]);
                    while (true)
                    {
                        ++i;
                        if (i >= array.length)
                        {
                            break;
                        }
                        // A quote after an odd number of backslashes is escaped and the string
                        // continues; after two backslashes it closes the string.
                        if (array[i] == '"' && isUnescaped(array, i - 1))
                        {
                            builder.append(array[i]);
                            break;
                        }
                        else
                        {
                            builder.append(array[i]);
                        }
                    }
                }
                else if (array[i] == ',') //if it's comma,
                {
                    builder.append(',');
                    builder.append('\n');
                    builder.append(indent(tab_cnt));
                }
                else if (array[i] == '{' || array[i] == '[') //if it's '{' or '[', increase tab_cnt
                {
                    ++tab_cnt;
                    builder.append(array[i]);
                    builder.append('\n');
                    builder.append(indent(tab_cnt));
                }
                else if (array[i] == '}' || array[i] == ']') //if it's '}' or ']', decrease tab_cnt
                {
                    // Unbalanced closers can drive tab_cnt negative, which indent turns into no
                    // spaces; e.g. "{}" becomes "{", a line with two spaces, then "}".
                    --tab_cnt;
                    builder.append('\n');
                    builder.append(indent(tab_cnt));
                    builder.append(array[i]);
                }
                //else ignore original json_data's formation
                else
                {
                    builder.append(array[i]);
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Two spaces per level; zero or negative gives an empty string.
     */
    public static String indent(int tab_cnt)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tab_cnt; i++)
        {
            builder.append("  ");
        }
        return builder.toString();
    }

    // true when the backslashes ending at index are even in number
    public static boolean isUnescaped(char[] json_chars, int index)
    {
        boolean unescaped = false;
        int same_backslash = 0;
        // Stops at the first non-backslash or before index 0; an index of -1 counts zero
        // backslashes, so a quote at position 0 counts as unescaped.
        while (index > -1)
        {
            if (json_chars[index] != '\\')
            {
                break;
            }
            ++same_backslash;
            --index;
        }
        unescaped = (same_backslash % 2) == 0;
        return unescaped;
    }

}
