/*
 * Storage name is chosen once, at interface initialization, by edition.
 */
package app.util;

import app.helpers.AppPackages;

public interface AppConstants {
    String storageName = AppPackages.isLiteEdition() ? "ixvavel_media" : "ixvavel";
}
