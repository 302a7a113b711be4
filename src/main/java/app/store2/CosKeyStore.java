/*
 * Keeps the current CosKeyBean in a Compose MutableState that is seeded from KvStore once, when
 * the class loads, so composition reads recompose when the key changes.
 */
package app.store2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.welritra.hbjzb.bean.CosKeyBean;

import app.util.KvStore;

public abstract class CosKeyStore {
    /**
     * Under structural equality, setting an equal bean does not notify readers.
     */
    public static final MutableState<CosKeyBean> cosKeyState = SnapshotStateKt.mutableStateOf(KvStore.INSTANCE.getCosKey(), SnapshotStateKt.structuralEqualityPolicy());

    public static final CosKeyBean getCosKey() {
        return readCosKey();
    }

    public static final CosKeyBean readCosKey() {
        return cosKeyState.getValue();
    }

    /**
     * Memory is updated first and disk second. setCosKeyState alone skips persistence.
     */
    public static final void saveCosKey(CosKeyBean bean) {
        setCosKeyState(bean);
        KvStore.INSTANCE.saveCosKey(bean);
    }

    public static final void setCosKeyState(CosKeyBean bean) {
        cosKeyState.setValue(bean);
    }
}
