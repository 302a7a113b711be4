/*
 * Keeps the current AsrKeyBean in a Compose MutableState that is seeded from KvStore once, when
 * the class loads. Reads made during composition therefore recompose when the key changes.
 */
package app.store2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.welritra.hbjzb.bean.AsrKeyBean;

import app.util.KvStore;

public abstract class AsrKeyStore {
    /**
     * Under structural equality, assigning a bean equal to the current one does not notify
     * readers.
     */
    public static final MutableState<AsrKeyBean> asrKeyState = SnapshotStateKt.mutableStateOf(KvStore.INSTANCE.getAsrKey(), SnapshotStateKt.structuralEqualityPolicy());

    public static final AsrKeyBean getAsrKey() {
        return readAsrKey();
    }

    public static final AsrKeyBean readAsrKey() {
        return asrKeyState.getValue();
    }

    /**
     * The state is updated first, so readers see the new key even before it is persisted.
     */
    public static final void saveAsrKey(AsrKeyBean bean) {
        setAsrKeyState(bean);
        KvStore.INSTANCE.saveAsrKey(bean);
    }

    /**
     * This changes only the in-memory value, which is lost on restart.
     */
    public static final void setAsrKeyState(AsrKeyBean bean) {
        asrKeyState.setValue(bean);
    }
}
