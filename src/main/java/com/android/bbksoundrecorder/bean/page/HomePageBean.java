package com.android.bbksoundrecorder.bean.page;

/**
 * 主页bean
 */
public class HomePageBean {
    /**
     * 语记音频列表点击id
     */
    private int audioListClickId = -1;
    /**
     * 主条目状态
     */
    private int pageState = -1;
    /**
     * 语记音频列表搜索点击id
     */
    private int searchClickId = -1;

    /**
     * 搜索输入框文本
     */
    private String searchText;

    /**
     * 展开条目id
     */
    private int expandClickId = -1;

    /**
     * The path of the file the detail page opened from the list (its title on phones).
     */
    private String pageTitle;

    /**
     * Getter function
     *
     * @return
     */
    public int getAudioListClickId() {
        // Returns -1 until a click is recorded, so callers can tell "nothing clicked" apart from a
        // real id of 0.
        return audioListClickId;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getPageState() {
        return pageState;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getSearchClickId() {
        return searchClickId;
    }

    /**
     * Getter function
     *
     * @return
     */
    public String getSearchText() {
        return searchText;
    }

    /**
     * Setter function
     *
     * @param mAudioListClickId
     */
    public HomePageBean setAudioListClickId(int mAudioListClickId) {
        // Returns this so calls can be chained, such as setAudioListClickId(3).setPageState(1).
        audioListClickId = mAudioListClickId;
        return this;
    }

    /**
     * Setter function
     *
     * @param mPageState
     */
    public HomePageBean setPageState(int mPageState) {
        pageState = mPageState;
        return this;
    }

    /**
     * Setter function
     *
     * @param mSearchClickId
     */
    public HomePageBean setSearchClickId(int mSearchClickId) {
        searchClickId = mSearchClickId;
        return this;
    }

    /**
     * Setter function
     *
     * @param mSearchText
     */
    public HomePageBean setSearchText(String mSearchText) {
        // Null is stored as given; getSearchText returns null until this is called.
        searchText = mSearchText;
        return this;
    }

    public int getExpandClickId() {
        return expandClickId;
    }

    public HomePageBean setExpandClickId(int expandClickId) {
        this.expandClickId = expandClickId;
        return this;
    }

    public HomePageBean setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }
}
