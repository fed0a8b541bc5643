/*
 * One-shot callback; ServerCommunicator passes null when a call fails.
 */
package com.dalvivia.appkiosk.model.utils;

public interface CompletionBlock<T> {
    void onComplete(T object);
}
