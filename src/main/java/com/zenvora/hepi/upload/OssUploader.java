/*
 * Uploads a local file to an object storage bucket with temporary STS credentials taken from a
 * server-issued upload configuration. Each upload builds a credential provider, then builds or
 * reuses the static client by endpoint, and starts an asynchronous put of the file under the
 * configured key. The outcome reaches the listener from BaseUploader: onSuccess carries the object
 * key, and failure paths call onFailure with a null error. setListener must be called before
 * upload, since several failure paths call the listener without a null check.
 */
package com.zenvora.hepi.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.UploadBean;

public class OssUploader extends BaseUploader {
    
    /**
     * Static: built from an upload's endpoint and credential provider, rebuilt when the endpoint
     * changes, and otherwise reused with each upload's fresh credentials.
     */
    private static OSS ossClient = null;
    /**
     * Endpoint of the current ossClient, compared with each upload's domain to decide whether to
     * rebuild it.
     */
    private static String clientEndpoint = null;
    /**
     * Made by the first constructor call and reused for every client built later.
     */
    private static ClientConfiguration clientConfig = null;
    
    private OSSCredentialProvider credentialProvider = null;
    private HttpManager apiClient = null;
    private Context context = null;
    
    /**
     * key is the object name, endpoint the service domain and bucket the bucket name, all read
     * from the upload configuration.
     */
    private class OssTarget {
        public String key;
        public String endpoint;
        public String bucket;
        
        public OssTarget(String key, String endpoint, String bucket) {
            this.key = key;
            this.endpoint = endpoint;
            this.bucket = bucket;
        }
    }
    
    public OssUploader(Context context) {
        super(context);
        this.context = context;
        if (apiClient == null) {
            apiClient = HttpManager.getInstance();
        }
        
        if (clientConfig == null) {
            clientConfig = new ClientConfiguration();
            clientConfig.setConnectionTimeout(15 * 1000); // 连接超时15秒
            clientConfig.setSocketTimeout(15 * 1000); // socket超时15秒
            clientConfig.setMaxConcurrentRequest(5); // 最大并发请求数5个
            clientConfig.setMaxErrorRetry(2); // 失败后最大重试2次
        }
    }
    
    @Override
    public void upload(final String localPath, UploadBean.DataBean data) {
        OSSFederationToken token = null;
        OssTarget target = null;
        // An exception while reading the configuration, such as a null data, is printed and leaves
        // target or token null, which ends in onFailure below.
        try {
            String key = data.getKey();
            String bucket = data.getBucket();
            String endpoint = data.getDomain();
            target = new OssTarget(key, endpoint, bucket);
            
            String akID = data.getAccessKeyId();
            String akSecret = data.getAccessKeySecret();
            String akToken = data.getSecurityToken();
            String expiration = data.getExpiration();
            token = new OSSFederationToken(akID, akSecret, akToken, expiration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (token != null && target != null) {
            // The provider is rebuilt on every upload because each upload brings its own expiring
            // credentials.
            credentialProvider = new OSSStsTokenCredentialProvider(token.getTempAK(), token.getTempSK(), token.getSecurityToken());
            // Example: a first upload to endpoint A builds the client, a second to A keeps it and
            // swaps in the new credentials, a third to B builds a new one; an empty endpoint keeps
            // the current client, or fails if there is none.
            if (!TextUtils.isEmpty(target.endpoint) && !target.endpoint.equals(clientEndpoint)) {
                ossClient = new OSSClient(context, target.endpoint, credentialProvider, clientConfig);
                clientEndpoint = target.endpoint;
            } else if (ossClient != null) {
                ossClient.updateCredentialProvider(credentialProvider);
            } else {
                listener.onFailure(tag, null);
                return;
            }
            
            PutObjectRequest put = new PutObjectRequest(target.bucket, target.key, localPath);

            final OssTarget finalTarget = target;
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    ossClient.presignPublicObjectURL(finalTarget.bucket, finalTarget.key);
                    // The object key, not an address, is passed on as url.
                    String url = finalTarget.key;
                    listener.onSuccess(tag, url);
                    
                }
                
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (listener != null) {
                        listener.onFailure(tag, null);
                    }
                }
            });
        }
        else{
            listener.onFailure(tag,null);
        }
    }
}
