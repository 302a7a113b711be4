package app.chat.ui

/** One message of a chat list held by MessageAction. */
class ChatMessage
