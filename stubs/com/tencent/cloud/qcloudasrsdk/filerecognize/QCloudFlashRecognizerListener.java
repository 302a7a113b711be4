// Stand-in for the Tencent Cloud ASR SDK's flash-recognition callback (com.tencent.cloud.qcloudasrsdk,
// not served): receives the service's JSON answer or the error that stopped the request.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFlashRecognizerListener {
    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
