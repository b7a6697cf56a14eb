package util.text;

/**
 * STRING SEARCH
 *
 */
public final class StringSearch {
  // CONTAINS



  /**
   * <p>Checks if the CharSequence contains any character in the given
   * set of characters.</p>
   *
   * <p>A <code>null</code> CharSequence will return <code>false</code>.
   * A <code>null</code> or zero length search array will return <code>false</code>.</p>
   *
   * <pre>
   * StringSearch.containsAnyChar(null, *)                = false
   * StringSearch.containsAnyChar("", *)                  = false
   * StringSearch.containsAnyChar(*, null)                = false
   * StringSearch.containsAnyChar(*, [])                  = false
   * StringSearch.containsAnyChar("zzabyycdxx",['z','a']) = true
   * StringSearch.containsAnyChar("zzabyycdxx",['b','y']) = true
   * StringSearch.containsAnyChar("zzabyycdxx",['z','y']) = true
   * StringSearch.containsAnyChar("aba", ['z'])           = false
   * </pre>
   *
   * @param cs  the CharSequence to check, may be null
   * @param searchCharsCS  the chars to search for, may be null
   * @return the <code>true</code> if any of the chars are found,
   * <code>false</code> if no match or null input
   */
  public static boolean containsAnyChar(final CharSequence cs, final char[] searchCharsCS) {
    if (isNullOrEmpty(cs) || isEmptyArray(searchCharsCS)) {
      return false;
    }
    final int csLength = cs.length();
    final int searchLength = searchCharsCS.length;
    final int csLast = csLength - 1;
    final int searchLast = searchLength - 1;
    for (int i = 0; i < csLength; i++) {
      final char ch = cs.charAt(i);
      for (int j = 0; j < searchLength; j++) {
        if (searchCharsCS[j] == ch) {
          // A high surrogate counts only when the next search char matches the next text char, so
          // surrogate pairs match as pairs.
          if (Character.isHighSurrogate(ch)) {
            // A high surrogate that is last in the search array matches on its own.
            if (j == searchLast) {
              // missing low surrogate, fine, like String.indexOf(String)
              return true;
            }
            if (i < csLast && searchCharsCS[j + 1] == cs.charAt(i + 1)) {
              return true;
            }
          } else {
            // ch is in the Basic Multilingual Plane
            return true;
          }
        }
      }
    }
    return false;
  }


  //后者在前者中出现的次数
  public static int countOccurrences(CharSequence text, CharSequence searchText) {
    if (isNullOrEmpty(text) || isNullOrEmpty(searchText)) {
      return 0;
    }

    int counter = 0;
    int start = 0;
    while (true) {
      start = indexOfFrom(text, searchText, start);
      if (start == -1) {
        break;
      }

      counter += 1;
      // The search resumes after the whole match, so overlapping matches are not counted. For
      // example, "aa" in "aaa" counts 1, and "aa" in "aaaa" counts 2.
      start += searchText.length();
    }

    return counter;
  }

  //str是否属于set中的一个，若两个都为null，返回true
  public static boolean equalsAny(CharSequence str, CharSequence[] set)
  {
    // Returns true when both are null. A null str with a non-null set returns false.
    boolean yes = (str == null) && (set == null);
    if (set != null)
      for (CharSequence test : set) {
        // Once a match sets yes to true, it stays true. Elements are compared with equals, so a
        // String never equals a StringBuilder holding the same text. A null element throws
        // NullPointerException.
        if ((!yes) && (!test.equals(str)))
          yes = false;
        else {
          yes = true;
        }
      }
    return yes;
  }

  public static char[] toCharArray2(CharSequence cs)
  {
    // A String is converted directly. Other sequences are copied char by char. A null cs throws.
    if ((cs instanceof String)) {
      return ((String)cs).toCharArray();
    }
    int sz = cs.length();
    char[] array = new char[cs.length()];
    for (int i = 0; i < sz; i++) {
      array[i] = cs.charAt(i);
    }
    return array;
  }

  public static boolean containsAnyOf(CharSequence str, CharSequence searchChars)
  {
    // A null str is passed on, and containsAnyChar returns false for it.
    if (searchChars == null) {
      return false;
    }
    return containsAnyChar(str, toCharArray2(searchChars));
  }


  public static int indexOfFrom(CharSequence subject, CharSequence search, int startPos) {
    // Both arguments are converted to String on every call. A negative startPos is treated as 0 by
    // String.indexOf.
    return subject.toString().indexOf(search.toString(), startPos);
  }


  public static boolean isNullOrEmpty(CharSequence sequence) {
    return sequence == null || sequence.length() == 0;
  }

  public static boolean isEmptyArray(char[] array) {
    return array == null || array.length == 0;
  }
}
