package sdk.kit.core.base.services.concurrency;

/**
 * A task that another must wait for.
 */
public interface Dependency {
}
