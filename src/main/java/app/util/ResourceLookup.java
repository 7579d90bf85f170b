/*
 * Finds a resource id by name and by enum-named type in the app package; an unknown name gives 0.
 */
package app.util;

import android.content.Context;

public class ResourceLookup {

    public enum ResourceType {
        xml,
        id,
        array
    }

    public static int getResourceId(Context context, ResourceType type, String resourceName) {
        return context.getResources().getIdentifier(resourceName, type.name(), context.getPackageName());
    }
}
