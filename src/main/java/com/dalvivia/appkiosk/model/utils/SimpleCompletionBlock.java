/*
 * Callback with no result, for steps that only signal completion.
 */
package com.dalvivia.appkiosk.model.utils;

public interface SimpleCompletionBlock {
    void onComplete();
}
