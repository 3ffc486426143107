/*
 * Extends MediaBaseBean with audio state: duration and playback position, artist and album, title,
 * cloud version and guid, flags for mark, picture, summary and selection, and search-related
 * fields. Sort weight only accumulates through addSortWeight and cannot be set directly. toString
 * prints this class's fields first and then appends the superclass's output.
 */
package com.vivo.recordbase.core.bean;

/**
 * @FileName: AudioBean
 */
public class AudioBean extends MediaBaseBean {
    private long mDuration;
    private int mCurrPosition;
    private String mArtist;
    private int mAlbumId;
    private String title;
    /**
     * Starts at 0 and changes only through addSortWeight; with no setter, clearing it means adding
     * the negative of the current value or using a new bean.
     */
    private int sortWeight;
    private String searchConvertText;
    private boolean mHasCovert;
    private boolean mIsNeedSeek;
    private long cloudVersion;
    private long guid;
    private boolean mHasMark;
    private String mMediaFileOriginalPath;
    private boolean mHasPic;
    private boolean mHasSummary;
    private boolean selected;
    private String searchMarkName;
    /**
     * Created with each bean, so getSearchMatchTypeDTO returns a non-null object unless
     * setSearchMatchTypeDTO stores null; each bean owns its own instance.
     */
    private SearchMatchTypeDTO mSearchMatchTypeDTO = new SearchMatchTypeDTO();
    public AudioBean() {
    }

    /**
     * Writes the inherited protected mDisplayName directly; every other field keeps its default.
     */
    public AudioBean(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Adds to the running total rather than replacing it; for example, weights 3 and then 5 give
     * 8. int addition wraps silently on overflow.
     */
    public void addSortWeight(int sortWeight) {
        this.sortWeight = this.sortWeight + sortWeight;
    }

    public int getAlbumId() {
        return mAlbumId;
    }

    public String getArtist() {
        return mArtist;
    }

    public long getCloudVersion() {
        return cloudVersion;
    }

    public int getCurrPosition() {
        return mCurrPosition;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getGuid() {
        return guid;
    }

    public String getMediaFileOriginalPath() {
        return mMediaFileOriginalPath;
    }

    /**
     * MediaBaseBean declares mOriginTitle but gives it no accessor; this getter and setOriginTitle
     * expose it.
     */
    public String getOriginTitle() {
        return mOriginTitle;
    }

    public String getSearchConvertText() {
        return searchConvertText;
    }

    public String getSearchMarkName() {
        return searchMarkName;
    }

    public SearchMatchTypeDTO getSearchMatchTypeDTO() {
        return mSearchMatchTypeDTO;
    }

    public int getSortWeight() {
        return sortWeight;
    }

    /**
     * Separate from the inherited mOriginTitle; the two titles are stored and set independently.
     */
    public String getTitle() {
        return title;
    }

    public boolean isHasCovert() {
        return mHasCovert;
    }

    public boolean isHasMark() {
        return mHasMark;
    }

    public boolean isHasPic() {
        return mHasPic;
    }

    public boolean isHasSummary() {
        return mHasSummary;
    }

    public boolean isNeedSeek() {
        return mIsNeedSeek;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setCloudVersion(long cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public void setCurrPosition(int currPosition) {
        mCurrPosition = currPosition;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setGuid(long guid) {
        this.guid = guid;
    }

    public void setHasCovert(boolean hasCovert) {
        mHasCovert = hasCovert;
    }

    public void setHasMark(boolean hasMark) {
        mHasMark = hasMark;
    }

    public void setHasPic(boolean hasPic) {
        mHasPic = hasPic;
    }

    public void setHasSummary(boolean hasSummary) {
        mHasSummary = hasSummary;
    }

    public void setIsNeedSeek(boolean isNeedSeek) {
        mIsNeedSeek = isNeedSeek;
    }

    public void setMediaFileOriginalPath(String filePath) {
        mMediaFileOriginalPath = filePath;
    }

    public void setOriginTitle(String displayNameTitle) {
        mOriginTitle = displayNameTitle;
    }

    public void setSearchConvertText(String searchConvertText) {
        this.searchConvertText = searchConvertText;
    }

    public void setSearchMarkName(String searchMarkName) {
        this.searchMarkName = searchMarkName;
    }

    public void setSearchMatchTypeDTO(SearchMatchTypeDTO searchMatchTypeDTO) {
        mSearchMatchTypeDTO = searchMatchTypeDTO;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints only the duration and the search fields from this class, then the MediaBaseBean
        // fields through super.toString(); title, artist and the flags are left out.
        return "AudioBean [mDuration=" + mDuration + ", searchConvertText=" + searchConvertText + ",searchMarkName=" + searchMarkName
                + " mSearchMatchTypeDTO=" + mSearchMatchTypeDTO + "]" + super.toString();
    }
}
