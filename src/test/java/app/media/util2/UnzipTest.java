package app.media.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class UnzipTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    File zip(String... namesAndTexts) throws IOException {
        File file = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void entriesAreWrittenUnderTheTarget() throws IOException {
        File dir = new File(temp.getRoot(), "out");
        FileUtilsKtKt.unzipTo(new ZipFile(zip("a/b.txt", "hello")), dir.getPath());
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEntryOutsideTheTargetIsRefused() throws IOException {
        File dir = new File(temp.getRoot(), "out");
        try {
            FileUtilsKtKt.unzipTo(new ZipFile(zip("../evil.txt", "x")), dir.getPath());
            fail("an entry outside the target was written");
        } catch (IOException expected) {
            assertFalse(new File(temp.getRoot(), "evil.txt").exists());
        }
    }
}
