/*
 * Recommendation button model, built as a plain state button or from a local, forward or backward
 * recommend bean. Each constructor passes a button type to the superclass, copies the bean's text,
 * query and score into public fields, and keeps the source bean. getId returns recommendType, so
 * the id is 0 for state buttons, 101 for forward beans, 102 for backward beans, and the local
 * bean's sub-type otherwise. toForwardRecommend attaches a forward bean built from the current
 * content and query.
 */
package app.recommend;

import com.vivo.draritia.bean.BackwardRecommendBean;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.ConfigBtnType;
import com.vivo.draritia.bean.ForwardRecommendBean;
import com.vivo.draritia.bean.LocalRecommendBean;

public class RecommendConfigBtn extends BaseConfigBtnBean {
    /**
     * Shown as id in toString; 0, 101 and 102 are fixed codes, while local beans supply their own
     * sub-type.
     */
    public int recommendType;

    public String content;

    public String query;

    public String textColorResName;

    public String fillColorResName;

    /**
     * No constructor sets this; it starts at 0 and changes only through setDisplayCount.
     */
    public int displayCount;

    public String icon;

    /**
     * Only the local-bean constructor changes this, so all other sources keep false.
     */
    public boolean displayModeImage = false;

    /**
     * Comes from getSort for local beans and from the public score field for forward and backward
     * beans.
     */
    public int score;

    /** The kind of default icon shown when the button names no icon of its own (0 general). */
    public int iconType;

    /**
     * Never set by a constructor, so it stays 0 until setIconResId is called.
     */
    private int iconResId;

    /**
     * Only the bean matching the constructor used is stored; the other two remain null, so callers
     * of the getters must handle null.
     */
    private LocalRecommendBean localBean;

    private ForwardRecommendBean forwardBean;

    private BackwardRecommendBean backwardBean;

    public RecommendConfigBtn() {
        super(ConfigBtnType.STATE_BTN);
        this.recommendType = 0;
    }

    public RecommendConfigBtn(LocalRecommendBean collectionBean) {
        super(ConfigBtnType.LOCAL_RECOMMEND);
        this.localBean = collectionBean;
        this.recommendType = collectionBean.getRecommendSubType();
        this.content = collectionBean.getName();
        this.query = collectionBean.getCmd();
        this.icon = collectionBean.getIcon();
        this.score = collectionBean.getSort();
        this.textColorResName = collectionBean.getTextColorResName();
        this.fillColorResName = collectionBean.getFillColorResName();
        this.displayModeImage = collectionBean.isDisplayModeImage();
    }

    public RecommendConfigBtn(ForwardRecommendBean preprocessRecommendBean) {
        super(ConfigBtnType.PRE_RECOMMEND);
        this.forwardBean = preprocessRecommendBean;
        this.recommendType = 101;
        this.content = preprocessRecommendBean.getContent();
        this.query = preprocessRecommendBean.getQuery();
        this.score = preprocessRecommendBean.score;
    }

    public RecommendConfigBtn(BackwardRecommendBean postprocessRecommendBean) {
        super(ConfigBtnType.BACK_RECOMMEND);
        this.backwardBean = postprocessRecommendBean;
        this.recommendType = 102;
        this.content = postprocessRecommendBean.getContent();
        this.query = postprocessRecommendBean.getQuery();
        this.score = postprocessRecommendBean.score;
    }

    /**
     * Overwrites any existing forward bean with one carrying fixed doc and doc_summary intentions
     * and an empty third intention. recommendType, type and the other beans stay unchanged, and
     * the method returns this.
     */
    public RecommendConfigBtn toForwardRecommend() {
        ForwardRecommendBean forwardRecommendBean = new ForwardRecommendBean();
        forwardRecommendBean.setContent(content);
        forwardRecommendBean.setQuery(query);
        forwardRecommendBean.setFirstIntention("doc");
        forwardRecommendBean.setSecondIntention("doc_summary");
        forwardRecommendBean.setThirdIntention("");
        this.forwardBean = forwardRecommendBean;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public BackwardRecommendBean getBackwardBean() {
        return backwardBean;
    }

    public String getQuery() {
        return query;
    }

    public ForwardRecommendBean getForwardBean() {
        return forwardBean;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int getId() {
        return this.recommendType;
    }

    @Override
    public String toString() {
        // The label reads RecommendDataProxy; type is the field inherited from BaseConfigBtnBean.
        return "RecommendDataProxy{" +
                "name=" + this.content +
                ", id=" + this.recommendType +
                ", type='" + this.type + '\'' +
                '}';
    }
}
