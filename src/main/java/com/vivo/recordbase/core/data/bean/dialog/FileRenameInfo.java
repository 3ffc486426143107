package com.vivo.recordbase.core.data.bean.dialog;

/**
 * The recording a rename dialog works on: its media id and path, and whether the dialog was
 * opened from the list page (true) or the details page (false).
 */
public class FileRenameInfo {
    private int fileId;
    private String filePath;
    private boolean listPage;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isListPage() {
        return listPage;
    }

    public void setListPage(boolean listPage) {
        this.listPage = listPage;
    }

    @Override
    public String toString() {
        return "FileRenameInfo{fileId=" + fileId + ", filePath=" + filePath + ", listPage=" + listPage + "}";
    }
}
