// Stand-in for the Tencent Cloud ASR SDK's flash (file) recognizer (com.tencent.cloud.qcloudasrsdk,
// not served; the recognition service can't be reached here). It takes the recorded audio as the
// service does and answers later on the main thread with the service's JSON. It cannot recognise
// speech: audio gets a successful result with no text, missing audio or credentials an error code.
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;
import java.util.UUID;

public class QCloudFlashRecognizer {
    private final String appId, secretId, secretKey, token;
    private QCloudFlashRecognizerListener callback;

    public QCloudFlashRecognizer(String appId, String secretId, String secretKey, String token) {
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
    }

    public void setCallback(QCloudFlashRecognizerListener callback) {
        this.callback = callback;
    }

    public void recognize(QCloudFlashRecognitionParams params) {
        byte[] data = params.getData();
        String head = "{\"request_id\":\"" + UUID.randomUUID() + "\",";
        String json = appId.isEmpty() || secretId.isEmpty() || secretKey.isEmpty() || token.isEmpty()
                ? head + "\"code\":4002,\"message\":\"鉴权失败\",\"audio_duration\":0}"
                : data == null || data.length == 0
                ? head + "\"code\":4001,\"message\":\"音频数据为空\",\"audio_duration\":0}"
                : head + "\"code\":0,\"message\":\"success\",\"audio_duration\":0,\"flash_result\":"
                        + "[{\"text\":\"\",\"channel_id\":0,\"sentence_list\":[]}]}";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.recognizeResult(this, json, null);
        });
    }
}
