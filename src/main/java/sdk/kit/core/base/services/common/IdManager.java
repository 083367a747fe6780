package sdk.kit.core.base.services.common;

/**
 * Shared by the kits that one start initializes.
 */
public class IdManager {
}
