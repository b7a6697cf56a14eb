package app.filesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sizes that the upload reports: units, directories and missing files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSizeUtilTest {

    @Test
    public void sizesAreRoundedToTheUnitAndAnUnknownUnitGivesZero() {
        assertEquals(1.5, FileSizeUtil.formatSize(1536, 2), 0);
        assertEquals(2.0, FileSizeUtil.formatSize(2L * 1048576, 3), 0);
        assertEquals(0.0, FileSizeUtil.formatSize(1536, 5), 0);
    }

    @Test
    public void aCommaDecimalLocaleStillGivesTheSize() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5, FileSizeUtil.formatSize(1536, 2), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aDirectoryAddsUpItsFilesAndAMissingFileIsCreatedEmpty() throws Exception {
        File dir = Files.createTempDirectory("sizes").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a"))) {
            out.write(new byte[1000]);
        }
        File sub = new File(dir, "sub");
        sub.mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(sub, "b"))) {
            out.write(new byte[24]);
        }
        assertEquals(1024.0, FileSizeUtil.getFileSize(dir.getPath(), 1), 0);
        File missing = new File(dir, "missing");
        assertEquals(0.0, FileSizeUtil.getFileSize(missing.getPath(), 1), 0);
        assertTrue(missing.exists());
    }
}
