/*
 * Extends the shared media fields with audio details: artist, album id, duration, a playback
 * position with a seek flag, and flags for marks, converted text and pictures. It also carries
 * cloud sync values (guid, cloudVersion) and search results (searchMarkName, searchConvertText).
 * Nearly every method is a plain getter or setter, so the bean only carries state that callers
 * fill and read. The exception is addSortWeight, which adds to the stored weight instead of
 * replacing it. toString appends the parent's description, so one log line shows both levels.
 */
package com.android.bbksoundrecorder.bean;

public class AudioBean extends MediaBaseBean {
    private String mArtist;
    private int mAlbumId;
    private long mDuration;

    /**
     * Read together with mIsNeedSeek; setting one leaves the other unchanged, so a caller that
     * wants a seek must set both.
     */
    private int mCurrPosition;
    private boolean mIsNeedSeek;

    private boolean mHasMark;
    private boolean mHasCovert;
    private boolean mHasPic;
    private String mMediaFileOriginalPath;
    private boolean selected;

    /**
     * Starts at 0 and changes only through addSortWeight; no setter resets it, so a reused bean
     * keeps its earlier total.
     */
    private int sortWeight;
    private String title;
    private long cloudVersion;
    private long guid;
    private String searchMarkName;
    private String searchConvertText;

    public AudioBean() {
    }

    /**
     * Writes only the inherited protected mDisplayName; every other field keeps its default.
     */
    public AudioBean(String name) {
        mDisplayName = name;
    }

    public void setSearchMarkName(String name) {
        this.searchMarkName = name;
    }

    /**
     * Adds to the current weight, e.g. calls with 3 and then 5 on a new bean make getSortWeight()
     * return 8.
     */
    public void addSortWeight(int weight) {
        this.sortWeight += weight;
    }

    public String getSearchConvertText() {
        return searchConvertText;
    }

    public String getSearchMarkName() {
        return searchMarkName;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public long getGuid() {
        return guid;
    }

    public void setCloudVersion(long cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public long getCloudVersion() {
        return cloudVersion;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the value in the inherited mOriginTitle, which getOriginTitle returns unchanged.
     */
    public void setOriginTitle(String path) {
        mOriginTitle = path;
    }

    public String getOriginTitle() {
        return mOriginTitle;
    }

    public void setMediaFileOriginalPath(String path) {
        this.mMediaFileOriginalPath = path;
    }

    public String getMediaFileOriginalPath() {
        return mMediaFileOriginalPath;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setAlbumId(int id) {
        this.mAlbumId = id;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setCurrPosition(int position) {
        this.mCurrPosition = position;
    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public void setIsNeedSeek(boolean isNeedSeek) {
        this.mIsNeedSeek = isNeedSeek;
    }

    public boolean isNeedSeek() {
        return mIsNeedSeek;
    }

    public void setHasMark(boolean hasMark) {
        this.mHasMark = hasMark;
    }

    public boolean isHasMark() {
        return mHasMark;
    }

    public void setHasCovert(boolean hasCovert) {
        this.mHasCovert = hasCovert;
    }

    public boolean isHasCovert() {
        return mHasCovert;
    }

    public void setHasPic(boolean hasPic) {
        this.mHasPic = hasPic;
    }

    public boolean isHasPic() {
        return mHasPic;
    }

    public void setSearchConvertText(String searchConvertText) {
        this.searchConvertText = searchConvertText;
    }

    @Override
    public String toString() {
        // Prints only duration and the two search fields, then appends MediaBaseBean's bracketed
        // list of id, type, size, path and name.
        return "AudioBean [" +
                "mDuration=" + mDuration +
                ", searchConvertText=" + searchConvertText + "," +
                "searchMarkName=" + searchMarkName + "]" + super.toString();
    }

}
