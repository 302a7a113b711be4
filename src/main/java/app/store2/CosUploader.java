/*
 * Uploads local files to object storage through a process-wide uploader. initService must run
 * before upload2, because it builds the service that holds the region and credentials; otherwise
 * upload2 throws IllegalStateException. setListener should also be called before an upload starts.
 * The progress, failure and success callbacks all call the stored listener with no null check.
 * Each upload2 call builds its own TransferManager on the shared service, and results reach the
 * caller only through the listener.
 */
package app.store2;

import upload.UploadListener;

import android.content.Context;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import app.util.DebugLog;

public class CosUploader {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    public static volatile CosUploader instance;
    public CosXmlSimpleService cosService;
    public UploadListener listener;

    public static CosUploader getInstance() {
        if (instance == null) {
            synchronized (CosUploader.class) {
                if (instance == null) {
                    instance = new CosUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces the service, and later uploads use the new region and
     * credentials. startTime and expiredTime are unboxed inside the provider, so both must be
     * non-null.
     */
    public void initService(Context context, String region, String secretId, String secretKey, String token, Long startTime, Long expiredTime) {
        CosXmlServiceConfig build = new CosXmlServiceConfig.Builder().setRegion(region).isHttps(true).builder();
        // The provider always hands back the credentials captured here. A refresh after
        // expiredTime yields the same values unless initService is called again with new ones.
        BasicLifecycleCredentialProvider basicLifecycleCredentialProvider = new BasicLifecycleCredentialProvider() {
            @Override
            public QCloudLifecycleCredentials fetchNewCredentials() {
                return new SessionQCloudCredentials(secretId, secretKey, token, startTime.longValue(), expiredTime.longValue());
            }
        };
        this.cosService = new CosXmlSimpleService(context, build, basicLifecycleCredentialProvider);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void upload2(String bucket, String key, String srcPath) {
        CosXmlSimpleService cosXmlSimpleService = this.cosService;
        if (cosXmlSimpleService == null) {
            throw new IllegalStateException("CosXmlService is not initialized. Call initCosService() first.");
        }
        // Under this transfer configuration, files past 2 MiB (2097152 bytes) are sent in 1 MiB
        // (1048576-byte) parts. A 5 MiB file, for example, goes up in five parts.
        COSXMLTask upload = new TransferManager(cosXmlSimpleService, new TransferConfig.Builder().setDivisionForUpload(2097152L).setSliceSizeForUpload(1048576L).setForceSimpleUpload(false).build()).upload(new PutObjectRequest(bucket, key, srcPath), null);
        upload.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                CosUploader.this.listener.onProgress(complete, target);
            }
        });
        upload.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // The code assumes that at least one of the two exceptions is non-null.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                CosUploader.this.listener.onFail();
                DebugLog.info("结果回调 onFail = " + request);
            }

            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The cast succeeds only because the result comes from a TransferManager upload
                // task. accessUrl is the address passed to the listener.
                CosXmlResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                CosUploader.this.listener.onSuccess(uploadResult.accessUrl);
                DebugLog.info("结果回调 onSuccess = " + result.accessUrl);
            }
        });
    }
}
