/*
 * Holds one file attachment. Only the URL and path getters change values: the URL gets the host
 * prefix, and missing values become "".
 */
package com.brarenex.clt.supplier.bean;

/**
 * 附件类
 */
public class Attachment {

    public long id;
    public String fileType;
    public String fileUrl;
    public String filePath;
    public String fileName;


    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }


    public String getFileUrl() {
        // Null or empty returns "", so callers never receive a bare host prefix.
        if (fileUrl == null || fileUrl.isEmpty()) {
            return "";
        } else {
            return "http://api.supplier.example/" + fileUrl;
        }
    }

    public String getFileType() {
        return fileType;
    }

    public String getFilePath() {
        // The path is returned as-is, with no host prefix, and only null is mapped to "".
        if (filePath == null) {
            return "";
        }else {
            return filePath;
        }
    }
}
