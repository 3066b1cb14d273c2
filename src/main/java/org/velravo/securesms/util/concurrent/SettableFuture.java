package org.velravo.securesms.util.concurrent;

import java.util.concurrent.CompletableFuture;

/**
 * A future completed by the code that made it, through set().
 */
public class SettableFuture<T> extends CompletableFuture<T> implements ListenableFuture<T> {

    public boolean set(T result) {
        return complete(result);
    }
}
