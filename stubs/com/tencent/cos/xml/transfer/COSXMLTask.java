// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// a running transfer; its listeners are called on the main thread.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

public abstract class COSXMLTask {
    protected volatile CosXmlProgressListener progressListener;
    protected volatile CosXmlResultListener resultListener;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) { progressListener = listener; }

    public void setCosXmlResultListener(CosXmlResultListener listener) { resultListener = listener; }
}
