/*
 * A plain holder for one naming job: the file's id, name and path, the text to name it from,
 * whether the job was started automatically, the recording's length and the time naming began. The
 * manager keeps one as its current job, trims its text to 7000 characters and stamps the start
 * time in onStart; the bean makes no checks of its own.
 */
package app.nordanor;

public class SmartNameBean {
    private String fileName;
    private String filePath;
    /**
     * Defaults to 0 until set; the manager reports -1 rather than this value when it holds no
     * bean.
     */
    private int fileId;
    private String namingText;
    private boolean nordaNorAuto = false;
    private long audioDuration;
    /**
     * Elapsed-realtime milliseconds, set by the manager's onStart; it has no getter.
     */
    private long startNamingTime;

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getNamingText() {
        return namingText;
    }

    public boolean isNordaNorAuto() {
        return nordaNorAuto;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNamingText(String namingText) {
        this.namingText = namingText;
    }

    public void setNordaNorAuto(boolean nordaNorAuto) {
        this.nordaNorAuto = nordaNorAuto;
    }

    public void setStartNamingTime(long startNamingTime) {
        this.startNamingTime = startNamingTime;
    }

    @Override
    public String toString() {
        return "SmartNameBean{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileId=" + fileId +
                ", namingText='" + namingText + '\'' +
                ", nordaNorAuto=" + nordaNorAuto +
                ", audioDuration=" + audioDuration +
                ", startNamingTime=" + startNamingTime +
                '}';
    }
}
