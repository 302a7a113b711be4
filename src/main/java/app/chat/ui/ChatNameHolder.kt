/*
 * Holds one character chat name string, set at construction and read-only.
 */
package app.chat.ui

class ChatNameHolder(val characterChatName: String)
