/*
 * Wraps the list of versions in the reply's code and message; each entry describes one build with
 * its title, text and link.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The published versions (checkVersion), newest first. DataBean travels to VersionUpdateActivity
 * as a Serializable extra; forceUpdate 1 means the update can't be declined.
 */
public class VersionUpdateBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Fixed so that the extra reads back with the same class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The version code arrives as a string, so comparing it with an int such as
         * BuildConfig.VERSION_CODE needs parsing first.
         */
        private String apk_versionCode;
        private String apk_updateTitle;
        private String apk_updateDesc;
        private String uri;
        /**
         * Reads as 0 when absent.
         */
        private int forceUpdate;

        public String getApk_versionCode() {
            return apk_versionCode;
        }

        public String getApk_updateTitle() {
            return apk_updateTitle;
        }

        public String getApk_updateDesc() {
            return apk_updateDesc;
        }

        public String getUri() {
            return uri;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }
    }
}
