package com.ralrivia.bean;

/** The newest app version and where to download it. */
public class UpdateVersionsModel {
    private String version;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
