// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos / com.tencent.qcloud), which no registry serves:
// a request.
package com.tencent.cos.xml.model;

public abstract class CosXmlRequest {
}
