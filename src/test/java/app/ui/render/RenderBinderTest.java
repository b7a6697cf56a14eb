package app.ui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.config3.TypedMarker;
import app.style.theme.StyleManager;
import app.style.theme.StyleSource;
import app.theme.StyleTheme;
import app.theme2.Theme;
import app.theme2.ThemeCache;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A binder follows its theme's style changes from construction until it is released. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenderBinderTest {

    @Test
    public void binderObservesItsThemeUntilReleased() {
        Application app = RuntimeEnvironment.getApplication();
        List<TypedMarker<StyleSource>> observers = new ArrayList<>();
        Theme data = new Theme();
        data.setStyleProviderManager(new StyleManager() {
            @Override public void setStyleProvider(String styleProvider) {}
            @Override public void addObserver(TypedMarker<StyleSource> observer) { observers.add(observer); }
            @Override public void removeObserver(TypedMarker<StyleSource> observer) { observers.remove(observer); }
            @Override public StyleSource getStyleSource() { return null; }
        });
        ThemeCache.getInstance().put("render_binder_test", data);

        WeakRenderBinder binder = new WeakRenderBinder(StyleTheme.getTheme(app, "render_binder_test"), app);
        assertEquals(Collections.singletonList(binder), observers);

        binder.release();
        assertTrue(observers.isEmpty());
    }
}
