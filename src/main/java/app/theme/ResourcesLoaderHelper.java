/*
 * Builds a ResourcesLoader from the map through ResourcesLoaderFactory and adds it to the
 * context's Resources. Returns false without changing anything when no loader could be built.
 */
package app.theme;

import android.content.Context;
import android.content.res.loader.ResourcesLoader;

import java.util.Map;

abstract class ResourcesLoaderHelper {
    static boolean loadResources(Context context, Map map) {
        ResourcesLoader loader = ResourcesLoaderFactory.create(context, map);
        if (loader == null) {
            return false;
        }
        context.getResources().addLoaders(new ResourcesLoader[]{loader});
        return true;
    }
}
