package app.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Image sizes that the file name gives keep their proportions. */
public class DensityUtilsTest {

    @Test
    public void scaleByImageSizeKeepsTheFileNamesProportions() {
        assertEquals(40, DensityUtils.scaleByImageSize("http://img.example/a/level_120_48.png?x=1", 16));
        assertEquals(32, DensityUtils.scaleByImageSize("http://img.example/a/badge_64x32.webp", 16));
        assertEquals(16, DensityUtils.scaleByImageSize("http://img.example/a/plain.png", 16));
        assertEquals(16, DensityUtils.scaleByImageSize(null, 16));
    }

    @Test
    public void aTimestampInTheFileNameIsNoSize() {
        assertEquals(16, DensityUtils.scaleByImageSize("http://img.example/a/IMG_20231221_1703123456789.jpg", 16));
    }
}
