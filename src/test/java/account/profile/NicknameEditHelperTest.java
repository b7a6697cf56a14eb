package account.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The nickname box holds at most 32 counts, a wide character counting 2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NicknameEditHelperTest {

    @Test
    public void textTypedOverASelectionAtTheLimitReplacesItAndTextPastTheLimitIsDropped() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new NicknameEditHelper.NicknameLengthFilter()});
        field.setText("abcdefghijklmnopqrstuvwxyz012345"); // 32
        field.getText().replace(0, 4, "WXYZ");
        assertEquals("WXYZefghijklmnopqrstuvwxyz012345", field.getText().toString());
        field.getText().replace(0, 4, "名字");
        assertEquals("名字efghijklmnopqrstuvwxyz012345", field.getText().toString());
        field.getText().append("6");
        assertEquals("名字efghijklmnopqrstuvwxyz012345", field.getText().toString());
    }
}
