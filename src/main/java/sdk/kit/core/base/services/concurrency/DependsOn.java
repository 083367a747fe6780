/*
 * Kept at run time, so the listed kit classes can be read by reflection.
 */
package sdk.kit.core.base.services.concurrency;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Names the kits that the annotated kit must start after.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DependsOn {
    Class<?>[] value();
}
