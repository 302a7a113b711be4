/*
 * Contract for a string-keyed store: poll values, export a map, validate values and register
 * cancellable providers.
 */
package app.store;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public interface KeyedStore {

    Object poll(String key);

    Map toMap();

    boolean isValid(Object obj);

    interface Registration {

        void cancel();
    }

    Registration register(String key, Function0 block);
}
