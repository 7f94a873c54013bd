/*
 * Wraps the upload-token reply in code, message and data, with getters only; the data part gives
 * everything a single upload needs.
 */
package com.zenvora.hepi.bean;

/**
 * The reply to getUploadToken: where to put one file (OSS endpoint, bucket, object key) and the
 * temporary credentials for it.
 */
public class UploadBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The object key names where in the bucket the file goes, so one token serves one file.
         */
        private String key;
        private String bucket;
        private String domain;
        /**
         * accessKeyId, accessKeySecret and securityToken are used together and hold only until
         * expiration, which is kept as the string the reply sends.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String expiration;

        public String getKey() {
            return key;
        }

        public String getBucket() {
            return bucket;
        }

        public String getDomain() {
            return domain;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
