// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// the configured service. Objects go to the storage stand-in at {endPoint}/cos/{key}.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
    }

    public String objectUrl(String key) { return config.region + "/cos/" + key; }
}
