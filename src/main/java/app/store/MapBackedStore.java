/*
 * Keeps restored values per string key and collects value providers registered under keys. poll
 * hands out restored values one at a time from values. register appends a provider to pending and
 * returns a Registration whose cancel takes it out again. toMap merges the restored values with
 * each pending provider's current result, checking each non-null result with validator first. Both
 * maps are owned and changed only by this instance.
 */
package app.store;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A [KeyedStore] running over an existing map.
 *
 * @property initialValues the map of initial values.
 * @property validator a function used to validate values before adding them to the store.
 */
public final class MapBackedStore implements KeyedStore {
    /**
     * Maps each key to a list of restored values; poll consumes them front first.
     */
    public final Map values;
    /**
     * Maps each key to its providers in registration order; cancel drops a key once its list is
     * empty.
     */
    public final Map pending;
    public final Function1 validator;

    public MapBackedStore(Map initialValues, Function1 validator) {
        this.validator = validator;
        Map initial;
        // Uses a copy rather than the caller's map, so poll's removals never reach initialValues;
        // a null argument gives an empty map.
        if (initialValues == null || (initial = MapsKt.toMutableMap(initialValues)) == null) {
            initial = new LinkedHashMap();
        }

        this.values = initial;
        this.pending = new LinkedHashMap();
    }

    /**
     * Gives registrations access to the pending value providers.
     */
    public static final Map pendingOf(MapBackedStore store) {
        return store.pending;
    }

    @Override
    public boolean isValid(Object value) {
        // The validator must return a Boolean; a null result fails on unboxing.
        return (Boolean) this.validator.invoke(value);
    }

    @Override
    public Map toMap() {
        // Starts from a copy, so restored values not yet polled appear too and this store's own
        // state is unchanged.
        Map map = MapsKt.toMutableMap(this.values);
        for (Map.Entry entry : (Set<Map.Entry>) this.pending.entrySet()) {
            String key = (String) entry.getKey();
            List list = (List) entry.getValue();
            if (list.size() == 1) {
                Object value = ((Function0) list.get(0)).invoke();
                // A null from a single provider writes nothing, leaving any restored list under
                // that key in place.
                if (value != null) {
                    if (!this.isValid(value)) {
                        throw new IllegalStateException(("The value " + value + " cannot be saved"));
                    }

                    map.put(key, CollectionsKt.listOf(value));
                }
            } else {
                // With two or more providers every result is kept in order, nulls included, so the
                // list length equals the provider count; for example, providers returning 1 and
                // null give [1, null].
                int size = list.size();
                List composedList = new ArrayList(size);
                for (int index = 0; index < size; index++) {
                    Object value = ((Function0) list.get(index)).invoke();
                    if (value != null && !this.isValid(value)) {
                        throw new IllegalStateException(("The value " + value + " cannot be saved"));
                    }

                    composedList.add(value);
                }

                map.put(key, composedList);
            }
        }

        return map;
    }

    @Override
    public Object poll(String key) {
        // Removes the whole list, then puts back its tail: [a, b, c] returns a and leaves [b, c];
        // a one-element or empty list leaves the key gone.
        List list = (List) this.values.remove(key);
        if (list != null && !list.isEmpty()) {
            if (list.size() > 1) {
                this.values.put(key, list.subList(1, list.size()));
            }

            return list.get(0);
        } else {
            return null;
        }
    }

    @Override
    public Registration register(final String key, final Function0 factory) {
        // Blank keys such as "  " are rejected; a key can hold several providers, and the same
        // provider may be added twice.
        if (!StringsKt.isBlank(key)) {
            List valueList = (List) this.pending.get(key);
            if (valueList == null) {
                List created = new ArrayList();
                this.pending.put(key, created);
                valueList = created;
            }

            valueList.add(factory);
            return new KeyedStore.Registration() {
                @Override
                public void cancel() {
                    // Removes the key, drops the first matching provider and reinserts the list
                    // only if something remains, so no key maps to an empty list; reinserting
                    // moves the key to the end of pending's iteration order, which toMap follows.
                    List value = (List) MapBackedStore.pendingOf(MapBackedStore.this).remove(key);
                    if (value != null) {
                        value.remove(factory);
                    }

                    if (value != null) {
                        if (!value.isEmpty()) {
                            MapBackedStore.pendingOf(MapBackedStore.this).put(key, value);
                            return;
                        }
                    }

                }
            };
        } else {
            throw new IllegalArgumentException("Registered key is empty or blank".toString());
        }
    }

}
