package app.config2;

import static org.junit.Assert.assertEquals;

import com.iqiyi.melmetor.model.GlobalConfig;
import org.junit.After;
import org.junit.Test;

/** applyAppSwitch: a switch that is zero, or asked with no config, reads as off. */
public class ConfigLoaderTest {

    private final GlobalConfig saved = ConfigLoader.globalConfig;

    @After
    public void restore() {
        ConfigLoader.globalConfig = saved;
    }

    @Test
    public void zeroSwitchOrMissingConfigIsOff() {
        GlobalConfig config = new GlobalConfig();
        config.app_switch = 0xFF;
        ConfigLoader.globalConfig = config;
        assertEquals(0, ConfigLoader.applyAppSwitch(0));
        assertEquals(4, ConfigLoader.applyAppSwitch(4));

        ConfigLoader.globalConfig = null;
        assertEquals(0, ConfigLoader.applyAppSwitch(0));
        assertEquals(0, ConfigLoader.applyAppSwitch(16));
    }
}
