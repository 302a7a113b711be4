package app.store2;

import U.MutableState;
import U.SnapshotStateKt;

import com.welritra.hbjzb.bean.CosKeyBean;

import app.util.KvStore;

public abstract class CosKeyStore {
    public static final MutableState<CosKeyBean> cosKeyState = SnapshotStateKt.mutableStateOf$default(KvStore.INSTANCE.getCosKey(), null, 2, null);

    public static final CosKeyBean getCosKey() {
        return readCosKey();
    }

    public static final CosKeyBean readCosKey() {
        return cosKeyState.getValue();
    }

    public static final void saveCosKey(CosKeyBean bean) {
        setCosKeyState(bean);
        KvStore.INSTANCE.saveCosKey(bean);
    }

    public static final void setCosKeyState(CosKeyBean bean) {
        cosKeyState.setValue(bean);
    }
}
