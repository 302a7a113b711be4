package mmkv

import com.tencent.mmkv.MMKV

/** Opens MMKV instances for MmkvDelegate: the default one, or one by id. */
class MmkvManager private constructor() {

    fun open(mmapID: String, mode: Int, cryptKey: String?): MMKV = MMKV.mmkvWithID(mmapID, mode, cryptKey)

    companion object {
        val instance = MmkvManager()

        val default: MMKV? get() = MMKV.defaultMMKV()
    }
}
