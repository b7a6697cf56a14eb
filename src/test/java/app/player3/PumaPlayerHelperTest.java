package app.player3;

import static org.junit.Assert.assertEquals;

import app.player.model.PlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import org.junit.Test;

/** The engine's errors as the players' listeners get them. */
public class PumaPlayerHelperTest {

    @Test
    public void anEngineErrorKeepsItsBusinessTypeAndDetails() {
        MctoPlayerError error = new MctoPlayerError();
        error.business = 1;
        error.type = 2;
        error.details = "404";
        error.extend_info = "{}";

        PlayerError converted = PumaPlayerHelper.INSTANCE.convertError(error);

        assertEquals(1, converted.getBusiness());
        assertEquals(2, converted.getType());
        assertEquals("404", converted.getDetails());
        assertEquals("{}", converted.getExtend_info());
    }
}
