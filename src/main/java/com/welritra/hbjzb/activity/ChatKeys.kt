package com.welritra.hbjzb.activity

import prefs.PrefStore

/**
 * Key shared by name. Changing this string orphans values already stored under the old key.
 */
val agentChatKey = PrefStore.Key("actionAgentChatKey")
