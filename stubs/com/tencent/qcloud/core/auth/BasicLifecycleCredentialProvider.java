// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// where the service gets its credentials.
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {
    protected abstract QCloudLifecycleCredentials fetchNewCredentials();
}
