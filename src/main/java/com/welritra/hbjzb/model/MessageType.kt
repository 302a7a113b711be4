package com.welritra.hbjzb.model

/** The kinds of chat message: typed text, a voice recording, the guide text, and a bill card. */
enum class MessageType { TEXT, VOICE, STYLETEXT, REMARKSTYLETEXT }
