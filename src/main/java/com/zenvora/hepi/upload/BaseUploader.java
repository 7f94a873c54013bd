/*
 * Common base for uploaders: a subclass implements upload to send a local file with server-issued
 * upload settings and reports to the UploadCallback set by setListener, passing tag along.
 */
package com.zenvora.hepi.upload;

import android.content.Context;

import com.zenvora.hepi.bean.UploadBean;

public abstract class BaseUploader {
    
    protected UploadCallback listener = null;
    protected Object tag = null;
    
    public interface UploadCallback {
        void onSuccess(Object tag, Object url);
        
        void onFailure(Object tag, Object error);
    }
    
    public BaseUploader(Context context) {
    }
    
    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }
    
    abstract public void upload(String localFilePath, UploadBean.DataBean data);
}
