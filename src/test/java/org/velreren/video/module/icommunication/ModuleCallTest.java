package org.velreren.video.module.icommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.video.module.icommunication.ipc.IPCRequest;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * A call to a module: its bean names the module in the bits above the low 22 and the action in
 * them, and a call to another process carries bean, target module and action across a parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleCallTest {

    @Test
    public void actionWithoutModuleGetsThePluginModule() {
        PluginExBean bean = new PluginExBean(0x10);
        assertEquals(0x3c00000, bean.getModule());
        assertEquals(0x10, bean.getAction());

        PluginExBean flagged = new PluginExBean(0x800000 | 7);
        assertEquals(0x800000, flagged.getModule());
        assertEquals(7, flagged.getAction());
    }

    @Test
    public void requestCrossesAParcel() {
        PluginExBean bean = new PluginExBean(0x21, "com.example.plugin");
        IPCRequest<PluginExBean> request = new IPCRequest<>(bean, "plugins");

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        IPCRequest<?> copy = IPCRequest.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("plugins", copy.getToModule());
        assertNull(copy.getCallbackAidl());
        assertTrue(copy.getModuleBean() instanceof PluginExBean);
        PluginExBean received = (PluginExBean) copy.getModuleBean();
        assertEquals(0x3c00000, received.getModule());
        assertEquals(0x21, received.getAction());
        assertEquals("com.example.plugin", received.getPackageName());
    }
}
