// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// temporary credentials.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
}
