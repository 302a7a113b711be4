package app.store;

import U.m_2;

import v7.p_2;

/**
 * Both calls take the target as Object; implementations must cast it.
 */
public interface EventHandler {

    void dispatch(Object obj, p_2 content, m_2 composer, int flags);

    void release(Object obj);
}
