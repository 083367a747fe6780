/*
 * Supplies a collection of kits; the wildcard lets an implementer return a collection typed to any
 * Kit subtype.
 */
package io.fabric.kit;

import java.util.Collection;

public interface KitDependencies {
    Collection<? extends Kit> getKits();
}
