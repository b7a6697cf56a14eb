/*
 * Builds a module instance from a Context and names the provider classes it depends on.
 */
package module;

import android.content.Context;

import java.util.List;

public interface ModuleProvider<T> {
    T create(Context context);

    List<Class<? extends ModuleProvider<?>>> getDependencies();
}
