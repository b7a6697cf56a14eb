package com.iqiyi.ishow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Trimming and shortening of the texts that the live room shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void trailingWhitespaceIsTrimmedButTheFirstCharacterStays() {
        assertEquals("ab", StringUtils.trimTrailingWhitespace("ab \t\u3000").toString());
        assertEquals(" ", StringUtils.trimTrailingWhitespace(" ").toString());
        assertEquals("", StringUtils.trimTrailingWhitespace("").toString());
        assertFalse(StringUtils.isWhitespace('\u2007'));
    }

    @Test
    public void longTextIsCutByItsGbkWidth() {
        assertEquals("ab中...", StringUtils.ellipsizeGbk(5, "ab中文"));
        assertEquals("ab中", StringUtils.ellipsizeGbk(6, "ab中"));
        assertEquals("", StringUtils.ellipsizeGbk(6, null));
    }
}
