package app.shortvideo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts on the short-video cards: in ten-thousands above 9999. */
public class CountFormatterTest {

    @Test
    public void countsAbove9999AreShownInTenThousands() {
        assertEquals("9999", CountFormatter.format2(9999));
        assertEquals("1.5w", CountFormatter.format2(15000));
    }
}
