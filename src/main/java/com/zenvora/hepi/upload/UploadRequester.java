/*
 * Uploads a file in two steps: it asks the server through HttpManager for an upload token matching
 * the file's type and extension, then hands the parsed configuration to an UploadTask that uploads
 * with OssUploader. The caller's ApiCallback gets onStart from the token request, then either
 * onFailure, with -1 or the token request's own code, or onSuccess with the object key as its
 * first argument. Results from the uploader pass through publishProgress, so they reach the
 * callback on the main thread.
 */
package com.zenvora.hepi.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.UploadBean;
import com.zenvora.hepi.util.JsonUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class UploadRequester {
    private Context context = null;
    private ApiCallback callback = null;
    
    
    public UploadRequester(Context context) {
        this.context = context;
    }
    
    public void upload(final String type, final long size, final File file, ApiCallback callback) {
        // Each call replaces this field, and the token response reads it when it arrives, so it
        // reports to the callback set most recently.
        this.callback = callback;
        // A missing file or a directory fails at once with -1 and never contacts the server.
        if (file == null || !file.exists() || file.isDirectory()) {
            if (this.callback != null) {
                this.callback.onFailure(-1, null);
            }
            return;
        }
        String suffix = null;
        String filename = file.getName();
        // suffix keeps the dot: "clip.mp4" gives ".mp4" and "a.tar.gz" gives ".gz"; with no dot,
        // lastIndexOf returns -1, substring(-1) throws, and suffix stays null.
        try {
            suffix = filename.substring(filename.lastIndexOf("."));
        } catch (StringIndexOutOfBoundsException e) {
        }
        
        HttpManager.getInstance().getUploadToken(new ApiCallback() {
            @Override
            public void onSuccess(String testUrl, JSONObject resultObject) {
                if (resultObject == null) {
                    // Calls this anonymous callback's own onFailure, which forwards -1 to the
                    // caller.
                    onFailure(-1, null);
                    return;
                }
                UploadBean data = JsonUtils.fromJson(resultObject.toString(), UploadBean.class);
                if (data != null && data.getCode() == 0) {
                    // Arguments go in the order type, size, file, configuration, matching the
                    // indices doInBackground reads.
                    new UploadTask(context, UploadRequester.this.callback).execute(type, size, file, data.getData());
                }
                else{
                    onFailure(-1, null);
                }
            }
            
            @Override
            public void onStart() {
                if(UploadRequester.this.callback!=null){
                    UploadRequester.this.callback.onStart();
                }
            }
            
            @Override
            public void onFailure(int resultCode, String errorInfo) {
                if (UploadRequester.this.callback != null) {
                    UploadRequester.this.callback.onFailure(resultCode, errorInfo);
                }
            }
        }, type, suffix);
    }
    
    /**
     * Holds the context weakly and the callback strongly, since nothing else may hold the
     * caller's callback until the result comes.
     */
    public static class UploadTask extends AsyncTask<Object, String, Void> {
        private WeakReference<Context> context = null;
        private ApiCallback callback = null;
        private BaseUploader uploader = null;
        
        public UploadTask(Context context, ApiCallback callback) {
            this.context = new WeakReference<>(context);
            if (callback != null) {
                this.callback = callback;
            }
            
        }
        
        private BaseUploader createUploader(Context ctx) {
            //目前使用OSS直接上传
            return new OssUploader(ctx);
        }
        
        /**
         * Runs on whatever thread the uploader reports from; publishProgress hands the result to
         * onProgressUpdate on the main thread, and an empty url counts as failure.
         */
        private BaseUploader.UploadCallback listener = new BaseUploader.UploadCallback() {
            @Override
            public void onSuccess(Object tag, Object url) {
                String avatar_p = url.toString();
                if (TextUtils.isEmpty(avatar_p)) {
                    publishProgress("fail");
                }
                else{
                    publishProgress("success", avatar_p);
                }
            }
            
            @Override
            public void onFailure(Object tag, Object error) {
                publishProgress("fail");
            }
        };
        
        @Override
        protected Void doInBackground(Object... params) {
            // If the context has already been collected, no uploader is made and the task reports
            // failure.
            if (context != null && context.get() != null) {
                uploader = createUploader(context.get());
            }
    
            if(uploader!=null) {
                File file = (File) params[2];//文件
                UploadBean.DataBean data = (UploadBean.DataBean) params[3];//服务器上传配置
                if(data != null){
                    uploader.setListener(listener);
                    // upload only starts the transfer, so the result may arrive through listener
                    // after doInBackground has returned.
                    uploader.upload(file.getAbsolutePath(), data);
                }
                else{
                    publishProgress("fail");
                }
            }
            else{
                publishProgress("fail");
            }
            return null;
        }
    
        @Override
        protected void onProgressUpdate(String... wave) {
            super.onProgressUpdate(wave);
            if (callback != null) {
                //成功
                boolean ret = wave[0].equals("success");
                if(ret){
                    callback.onSuccess(wave[1],null);
                }
                //失败
                else if (wave[0].equals("fail")) {
                    callback.onFailure(-1,null);
                }
            }
        }
    }
}
