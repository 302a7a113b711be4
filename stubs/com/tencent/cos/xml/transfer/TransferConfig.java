// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// upload tuning (one PUT here, whatever the size).
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public Builder setDivisionForUpload(long size) { return this; }

        public Builder setSliceSizeForUpload(long size) { return this; }

        public Builder setForceSimpleUpload(boolean simple) { return this; }

        public TransferConfig build() { return new TransferConfig(); }
    }
}
