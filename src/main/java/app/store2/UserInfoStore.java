/*
 * Keeps the current UserInfo in a Compose MutableState that is seeded from KvStore once, at class
 * load, so reads made during composition recompose when it changes.
 */
package app.store2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import com.welritra.hbjzb.bean.UserInfo;

import app.util.KvStore;

public abstract class UserInfoStore {
    /**
     * Under structural equality, assigning an equal UserInfo does not notify readers.
     */
    public static final MutableState<UserInfo> userInfoState = SnapshotStateKt.mutableStateOf(KvStore.INSTANCE.getUserInfo(), SnapshotStateKt.structuralEqualityPolicy());

    public static final UserInfo getUserInfo() {
        return readUserInfo();
    }

    public static final UserInfo readUserInfo() {
        return userInfoState.getValue();
    }

    /**
     * The value is set in memory first and then persisted. setUserInfoState alone does not survive
     * a restart.
     */
    public static final void saveUserInfo(UserInfo bean) {
        setUserInfoState(bean);
        KvStore.INSTANCE.saveUserInfo(bean);
    }

    public static final void setUserInfoState(UserInfo bean) {
        userInfoState.setValue(bean);
    }
}
