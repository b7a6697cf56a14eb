/*
 * Chooses which registered image loader handles a request, based on the request's view type and on
 * which loaders are available. Loaders are registered per type with setAux and held in three
 * fields that selectAux reads; if the legacy loader was never registered, null is returned where
 * it would be chosen. Both Glide checks here return false, so the choice falls to Fresco when the
 * config enables it and a Fresco loader is set, and otherwise to the legacy loader. A non-null
 * view that is not an ImageView throws IllegalStateException.
 */
package org.velreren.basecore.imageloader;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LoaderSelector {

    private ImageLoaderConfig config;
    private boolean enabledFlag = false;
    private AbstractImageLoader frescoAux;
    private AbstractImageLoader glideAux;
    private AbstractImageLoader legacyAux;

    public LoaderSelector(@NonNull ImageLoaderConfig config) {
        this.config = config;
        enabledFlag = isGlideAvailable();
    }

    /**
     * Order matters here: a SimpleDraweeView prefers Fresco, while other ImageViews and null views
     * try the view-support check first. Because SimpleDraweeView is an ImageView, its branch must
     * be tested first.
     */
    public AbstractImageLoader selectAux(@NonNull ImageRequest2 request) {
        AbstractImageLoader aux;
        View view = request.getView();
        if (view != null) {
            if (view instanceof SimpleDraweeView) {
                if (isFrescoAvailable()) {
                    aux = frescoAux;
                } else if(isViewSupported(view)){
                    aux = glideAux;
                } else {
                    aux = legacyAux;
                }
            } else if (view instanceof ImageView) {
                if (isViewSupported(view)) {
                    aux = glideAux;
                } else if (isFrescoAvailable()) {
                    aux = frescoAux;
                } else {
                    aux = legacyAux;
                }
            } else {
                if(isViewSupported(view)) {
                    aux = glideAux;
                } else {
                    throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
                }
            }
        } else {
            if(isViewSupported(null)) {
                aux = glideAux;
            } else if(isFrescoAvailable()) {
                aux = frescoAux;
            } else {
                aux = legacyAux;
            }
        }
        return aux;
    }

    public void setAux(@NonNull AbstractImageLoader.LoaderType type, @NonNull AbstractImageLoader loader) {
        switch(type) {
            case LEGACY_LOADER:
                legacyAux = loader;
                break;
            case FRESCO_LOADER:
                frescoAux = loader;
                break;
            case GLIDE_LOADER:
                glideAux = loader;
                break;
            default:
                break;
        }
    }

    /**
     * Pushes the flag only to loaders that are registered; the Fresco loader is updated only while
     * the config enables it.
     */
    public void notifyConfigChanged(boolean logEnabled) {
        if(legacyAux != null) {
            legacyAux.setLogEnabled(logEnabled);
        }
        if(isFrescoAvailable()) {
            if(frescoAux != null) {
                frescoAux.setLogEnabled(logEnabled);
            }
        }
        if(isViewSupported(null)) {
            if(glideAux != null) {
                glideAux.setLogEnabled(logEnabled);
            }
        }
    }

    private static boolean isGlideAvailable() {
        return false;
    }

    private boolean isFrescoAvailable() {
        return config.isFrescoEnable() && frescoAux != null;
    }

    private boolean isViewSupported(View view) {
        return false;
    }
}
