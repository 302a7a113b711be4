// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// the service settings. The app passes its storage endPoint as the region.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String region;

    CosXmlServiceConfig(String region) { this.region = region; }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) { this.region = region; return this; }

        public Builder isHttps(boolean https) { return this; }

        public CosXmlServiceConfig builder() { return new CosXmlServiceConfig(region); }
    }
}
