/*
 * Reads fields from the AsrKeyBean held in AsrKeyStore. The getters walk AsrKeyBean, then AsrData,
 * then Credentials, and return null as soon as any link is missing. Each call fetches the key
 * again, so the results follow the latest value saved in AsrKeyStore. Two getters called one after
 * the other can therefore read different beans if the key is replaced between the calls.
 */
package app.store2;

import com.welritra.hbjzb.bean.AsrData;
import com.welritra.hbjzb.bean.AsrKeyBean;
import com.welritra.hbjzb.bean.Credentials;

public final class AsrCredentials {
    /**
     * The class holds no state of its own, so this single instance only groups the getters.
     */
    public static final AsrCredentials INSTANCE = new AsrCredentials();

    public final String getAppId() {
        AsrKeyBean asrKey = AsrKeyStore.getAsrKey();
        if (asrKey != null) {
            return asrKey.getAppId();
        }
        return null;
    }

    /**
     * The expiry time is read from AsrData, not from Credentials, so it can be present even when
     * the credentials object is null.
     */
    public final Long getExpiredTime() {
        AsrKeyBean asrKey = AsrKeyStore.getAsrKey();
        if (asrKey == null) {
            return null;
        }
        AsrData asrData = asrKey.getAsrData();
        if (asrData != null) {
            return asrData.getExpiredTime();
        }
        return null;
    }

    /**
     * For example, a key whose AsrData has no Credentials yields null here even though getAppId
     * still returns a value.
     */
    public final String getTmpSecretId() {
        String tmpSecretId;
        AsrKeyBean asrKey = AsrKeyStore.getAsrKey();
        if (asrKey == null) {
            return null;
        }
        AsrData asrData = asrKey.getAsrData();
        if (asrData == null) {
            return null;
        }
        Credentials credentials = asrData.getCredentials();
        if (credentials != null) {
            tmpSecretId = credentials.getTmpSecretId();
        } else {
            tmpSecretId = null;
        }
        return tmpSecretId;
    }

    public final String getTmpSecretKey() {
        String tmpSecretKey;
        AsrKeyBean asrKey = AsrKeyStore.getAsrKey();
        if (asrKey == null) {
            return null;
        }
        AsrData asrData = asrKey.getAsrData();
        if (asrData == null) {
            return null;
        }
        Credentials credentials = asrData.getCredentials();
        if (credentials != null) {
            tmpSecretKey = credentials.getTmpSecretKey();
        } else {
            tmpSecretKey = null;
        }
        return tmpSecretKey;
    }

    public final String getToken() {
        String token;
        AsrKeyBean asrKey = AsrKeyStore.getAsrKey();
        if (asrKey == null) {
            return null;
        }
        AsrData asrData = asrKey.getAsrData();
        if (asrData == null) {
            return null;
        }
        Credentials credentials = asrData.getCredentials();
        if (credentials != null) {
            token = credentials.getToken();
        } else {
            token = null;
        }
        return token;
    }
}
