// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// one upload: a PUT of the file to {endPoint}/cos/{key}; the object's URL is its access URL.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlSimpleService service;
    private final PutObjectRequest request;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void run() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            byte[] data = Files.readAllBytes(Paths.get(request.srcPath));
            // The bucket goes unused here, though COS puts it in the host name.
            HttpURLConnection c = (HttpURLConnection) new URL(service.objectUrl(request.cosPath)).openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            String type = URLConnection.guessContentTypeFromName(request.srcPath);
            c.setRequestProperty("Content-Type", type == null ? "application/octet-stream" : type);
            try (OutputStream os = c.getOutputStream()) { os.write(data); }
            int code = c.getResponseCode();
            c.disconnect();
            if (code / 100 != 2) throw new CosXmlServiceException("HTTP " + code);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = service.objectUrl(request.cosPath);
            main.post(() -> {
                // Progress comes once, after the upload succeeds, with both counts equal; the COS
                // SDK reports it as bytes go out.
                if (progressListener != null) progressListener.onProgress(data.length, data.length);
                if (resultListener != null) resultListener.onSuccess(request, result);
            });
        } catch (CosXmlServiceException e) {
            main.post(() -> { if (resultListener != null) resultListener.onFail(request, null, e); });
        } catch (Exception e) {
            CosXmlClientException ce = new CosXmlClientException(String.valueOf(e));
            main.post(() -> { if (resultListener != null) resultListener.onFail(request, ce, null); });
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
