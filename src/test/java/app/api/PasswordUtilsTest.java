package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules that the set-password and modify-password pages show and enforce. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordUtilsTest {

    @Test
    public void strengthAddsUpLengthLettersAndDigits() {
        // 6 chars (5) + lower case only (10) + three digits (20) + letters with digits (2) = 37: weak
        assertEquals(1, PasswordUtils.getPasswordStrength("abc123"));
        // 11 chars (10) + both cases (20) + five digits (20) = 50: medium
        assertEquals(2, PasswordUtils.getPasswordStrength("Abcdef12345"));
        assertEquals(0, PasswordUtils.getPasswordStrength(""));
    }

    @Test
    public void aPasswordNeedsTwoKindsOfCharsAndALengthInRange() {
        assertTrue(PasswordUtils.hasTwoCharKinds("abc123"));
        assertFalse(PasswordUtils.hasTwoCharKinds("abcdef"));
        assertFalse(PasswordUtils.hasTwoCharKinds("123456"));
        assertTrue(PasswordUtils.isLengthInRange(6, 20, "abc123"));
        assertFalse(PasswordUtils.isLengthInRange(6, 20, "abc12"));
        assertFalse(PasswordUtils.isLengthInRange(6, 20, null));
    }
}
