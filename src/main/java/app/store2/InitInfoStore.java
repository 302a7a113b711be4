/*
 * Keeps the current InitInfo in a Compose MutableState that is seeded from KvStore once, at class
 * load, so reads made during composition recompose when it changes.
 */
package app.store2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.welritra.hbjzb.bean.InitInfo;

import app.util.KvStore;

public abstract class InitInfoStore {
    /**
     * Under structural equality, assigning an equal InitInfo does not notify readers.
     */
    public static final MutableState<InitInfo> initInfoState = SnapshotStateKt.mutableStateOf(KvStore.INSTANCE.getInitInfo(), SnapshotStateKt.structuralEqualityPolicy());

    public static final InitInfo getInitInfo() {
        return readInitInfo();
    }

    public static final InitInfo readInitInfo() {
        return initInfoState.getValue();
    }

    /**
     * The value is set in memory first and then persisted. setInitInfoState alone does not survive
     * a restart.
     */
    public static final void saveInitInfo(InitInfo bean) {
        setInitInfoState(bean);
        KvStore.INSTANCE.saveInitInfo(bean);
    }

    public static final void setInitInfoState(InitInfo bean) {
        initInfoState.setValue(bean);
    }
}
