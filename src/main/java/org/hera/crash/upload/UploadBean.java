package org.hera.crash.upload;

import java.io.Serializable;

import app.crash.CrashReportStore;

/**
 * What the upload side needs: the crash host, the app's credentials and, after a crash, the
 * report.
 */
public class UploadBean implements Serializable {
    public String host;
    public String appId;
    public String sessionInfo;
    public String appKey;
    public String versionCode;
    public String appIdValue;
    public String appSecret;
    /**
     * Null when the bean is not sent after a crash; the service then sends only kept reports.
     */
    public CrashReportStore report;
}
