package app.store2;

import U.MutableState;
import U.SnapshotStateKt;

import com.welritra.hbjzb.bean.UserInfo;

import app.util.KvStore;

public abstract class UserInfoStore {
    public static final MutableState<UserInfo> userInfoState = SnapshotStateKt.mutableStateOf$default(KvStore.INSTANCE.getUserInfo(), null, 2, null);

    public static final UserInfo getUserInfo() {
        return readUserInfo();
    }

    public static final UserInfo readUserInfo() {
        return userInfoState.getValue();
    }

    public static final void saveUserInfo(UserInfo bean) {
        setUserInfoState(bean);
        KvStore.INSTANCE.saveUserInfo(bean);
    }

    public static final void setUserInfoState(UserInfo bean) {
        userInfoState.setValue(bean);
    }
}
