package app.store;

import app.store.b_2;
import app.store.i_2;

import j7.K_2;
import j7.r_2;

import v7.a_2;
import v7.l_2;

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
    public final Map values;
    public final Map pending;
    public final l_2 validator;

    public MapBackedStore(Map initialValues, l_2 validator) {
        this.validator = validator;
        Map initial;
        // A null initialValues gives an empty LinkedHashMap; values holds a list per key, as poll
        // expects.
        if (initialValues == null || (initial = K_2.t(initialValues)) == null) {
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
        // The validator must return a Boolean; null fails on unboxing.
        return (Boolean) this.validator.invoke(value);
    }

    @Override
    public Map toMap() {
        Map map = K_2.t(this.values);
        // Pending keys overwrite any initial value under the same key.
        for (Map.Entry entry : (Set<Map.Entry>) this.pending.entrySet()) {
            String key = (String) entry.getKey();
            List list = (List) entry.getValue();
            if (list.size() == 1) {
                Object value = ((a_2) list.get(0)).invoke();
                // A single provider returning null leaves the key out; several keep nulls as list
                // items.
                if (value != null) {
                    if (!this.isValid(value)) {
                        throw new IllegalStateException(b_2.b(value).toString());
                    }

                    map.put(key, r_2.g(value));
                }
            } else {
                int size = list.size();
                List composedList = new ArrayList(size);
                for (int index = 0; index < size; index++) {
                    Object value = ((a_2) list.get(index)).invoke();
                    if (value != null && !this.isValid(value)) {
                        throw new IllegalStateException(b_2.b(value).toString());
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
        // Takes the head of the key's list: [a, b, c] returns a and leaves [b, c]; a one-item list
        // removes the key.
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
    public Registration register(final String key, final a_2 factory) {
        if (!i_2.b(key)) {
            List valueList = (List) this.pending.get(key);
            if (valueList == null) {
                List created = new ArrayList();
                this.pending.put(key, created);
                valueList = created;
            }

            // Several providers under one key make toMap return a list for it.
            valueList.add(factory);
            return new KeyedStore.Registration() {
                @Override
                public void cancel() {
                    // The key is removed and put back only while providers remain, so the last
                    // cancel drops it and others move it to the end of insertion order.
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
