/*
 * Holds the latest-release data for Windows and macOS: the version, update log and download
 * address for each. It also holds the property names used to look those values up and the address
 * to fetch them from. Values are filled through the setters, and the key getters let a reader pull
 * each value from a properties source by name.
 */
package com.talvezo.picture.config;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {
    private String version;
    private String macVersion;
    private String winUpdateLog;
    private String macUpdateLog;
    private String winUpdateUrl;
    private String macUpdateUrl;

    /**
     * Non-static finals: every instance carries and serializes this URL and the key names. The
     * system property picture.versionUrl or the environment variable PICTURE_VERSION_URL replaces
     * the default address.
     */
    private final String versionUrl = System.getProperty("picture.versionUrl",
            System.getenv().getOrDefault("PICTURE_VERSION_URL", "https://updates.example/picture/pic_version.properties"));
    /**
     * Each key string equals the name of the field it fills; for example, versionKey is "version"
     * for version.
     */
    private final String macVersionKey = "macVersion";
    private final String versionKey = "version";
    private final String winUpdateLogKey = "winUpdateLog";
    private final String macUpdateLogKey = "macUpdateLog";
    private final String winUpdateUrlKey = "winUpdateUrl";
    private final String macUpdateUrlKey = "macUpdateUrl";
    

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMacVersion() {
        return macVersion;
    }

    public void setMacVersion(String macVersion) {
        this.macVersion = macVersion;
    }

    public String getWinUpdateLog() {
        return winUpdateLog;
    }

    public void setWinUpdateLog(String winUpdateLog) {
        this.winUpdateLog = winUpdateLog;
    }

    public String getMacUpdateLog() {
        return macUpdateLog;
    }

    public void setMacUpdateLog(String macUpdateLog) {
        this.macUpdateLog = macUpdateLog;
    }

    public String getWinUpdateUrl() {
        return winUpdateUrl;
    }

    public void setWinUpdateUrl(String winUpdateUrl) {
        this.winUpdateUrl = winUpdateUrl;
    }

    public String getMacUpdateUrl() {
        return macUpdateUrl;
    }

    public void setMacUpdateUrl(String macUpdateUrl) {
        this.macUpdateUrl = macUpdateUrl;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public String getWinUpdateLogKey() {
        return winUpdateLogKey;
    }

    public String getMacUpdateLogKey() {
        return macUpdateLogKey;
    }

    public String getWinUpdateUrlKey() {
        return winUpdateUrlKey;
    }

    public String getMacUpdateUrlKey() {
        return macUpdateUrlKey;
    }

    /**
     * Fixed when the instance is built, so a later change to the system property or environment is
     * not seen. Java deserialization does not rerun field initializers, so a deserialized instance
     * keeps the address stored with it.
     */
    public String getVersionUrl() {
        return versionUrl;
    }

    public String getMacVersionKey() {
        return macVersionKey;
    }
}
