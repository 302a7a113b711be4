/*
 * Exposes the fields of the CosKeyBean held in CosKeyStore as nullable values. Each getter reads
 * the store again on every call, so it reflects the most recently set key. Every getter returns
 * null when no key is present, and a caller cannot tell that case apart from a key whose field is
 * null.
 */
package app.store2;

import com.welritra.hbjzb.bean.CosKeyBean;

public final class CosConfig {
    public static final CosConfig INSTANCE = new CosConfig();

    public final String getBucket() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            return cosKey.getBucket();
        }
        return null;
    }

    public final String getEndPoint() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            return cosKey.getEndPoint();
        }
        return null;
    }

    public final Long getLastRequestTime() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            // The time is boxed into a Long so that the no-key case can be returned as null rather
            // than as a numeric default.
            return Long.valueOf(cosKey.getLastRequestTime());
        }
        return null;
    }

    public final String getSessionToken() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            return cosKey.getSessionToken();
        }
        return null;
    }

    public final String getTmpSecretId() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            return cosKey.getTmpSecretId();
        }
        return null;
    }

    public final String getTmpSecretKey() {
        CosKeyBean cosKey = CosKeyStore.getCosKey();
        if (cosKey != null) {
            return cosKey.getTmpSecretKey();
        }
        return null;
    }
}
