// Stand-in for the Tencent Cloud ASR SDK's flash-recognition request parameters
// (com.tencent.cloud.qcloudasrsdk, not served): the audio bytes, their format and the engine model.
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

public class QCloudFlashRecognitionParams {
    private byte[] data;
    private String voiceFormat = "wav";
    private String engineModelType = "16k_zh";

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        return new QCloudFlashRecognitionParams();
    }

    public byte[] getData() { return data; }

    public void setData(byte[] data) { this.data = data; }

    public String getVoiceFormat() { return voiceFormat; }

    public void setVoiceFormat(String voiceFormat) { this.voiceFormat = voiceFormat; }

    public String getEngineModelType() { return engineModelType; }

    public void setEngineModelType(String engineModelType) { this.engineModelType = engineModelType; }
}
