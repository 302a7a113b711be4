// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// session credentials (the storage stand-in does not check them).
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
    }
}
