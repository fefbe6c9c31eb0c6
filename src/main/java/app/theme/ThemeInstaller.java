package app.theme;

import android.content.Context;

import app.res.Style;

import java.util.Map;

class ThemeInstaller implements ResourcesOverride {
    private ThemeInstaller() {
    }

    private static abstract class InstanceHolder {
        private static final ThemeInstaller instance = new ThemeInstaller();
    }

    static ResourcesOverride getInstance() {
        return InstanceHolder.instance;
    }

    // Adds a loader built from the given map and, if that worked, applies the matching overlay.
    @Override
    public boolean install(Context context, Map map) {
        if (!ResourcesLoaderHelper.loadResources(context, map)) {
            return false;
        }
        ThemeStyler.applyThemeOverlay(context, Style.resourcesOverlay);
        return true;
    }
}
