/*
 * A pair of callbacks a kit reports through; EMPTY ignores both outcomes, and KitManager passes it
 * to every kit it starts.
 */
package io.fabric.kit;

/**
 * Told when a kit's background work has finished or has been cancelled.
 */
public interface InitializationCallback<Result> {
    InitializationCallback EMPTY = new InitializationCallback() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void failure(Exception exception) {
        }
    };

    void success(Result result);

    void failure(Exception exception);
}
