package org.velravo.securesms.util.concurrent;

import java.util.concurrent.Future;

/**
 * A result that arrives later.
 */
public interface ListenableFuture<T> extends Future<T> {
}
