/*
 * Takes an object plus Compose content and flags to dispatch, and releases objects.
 */
package app.store;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public interface EventHandler {

    void dispatch(Object obj, Function2 content, Composer composer, int flags);

    void release(Object obj);
}
