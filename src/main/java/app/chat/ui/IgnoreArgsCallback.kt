/*
 * Accepts any argument, including null, ignores it and always returns null.
 */
package app.chat.ui

internal val IgnoreArgsCallback: (Any?) -> Nothing? = { null }
