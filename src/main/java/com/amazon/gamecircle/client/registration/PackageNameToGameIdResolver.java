package com.amazon.gamecircle.client.registration;

import java.util.List;

/**
 * The  PackageNameToGameIdResolver associated game IDs given a list of package names.
 */
public interface PackageNameToGameIdResolver {

    /**
     * Resolve a list of package names to game IDs.  The supplied callback will be called
     * with the map when complete.
     *
     * @param packageNames  A list of package names.
     * @param callback A callback to be executed when the resolve action completes.
     */
    void resolve(List<String> packageNames,
                 PackageNameToGameIdResolverCallback callback);

}
