/*
 * Mutable record of one recommendation exposure: app category, shown count, source type, the local
 * recommendation buttons involved, a message and whether the event was uploaded. Callers fill it
 * through setters, mark it uploaded and call clear to reuse the same object; toString renders the
 * fields with the button contents joined by dashes.
 */
package com.vivo.draritia.bean;

import app.config.TextBuilder;

import androidx.annotation.NonNull;

import java.util.List;

import app.recommend.RecommendConfigBtn;

public class RecommendsExposureEvent {

    // 推荐来源类型 1：AI生成的推荐词 2：本地配置的推荐词 3：重新推荐
    public static final int TYPE_AI_GENERATED = 1;
    public static final int TYPE_LOCAL_GENERATED = 2;
    public static final int TYP_PRE_RECOMMEND_RETRY = 3;

    // 用户所停留的app category
    private int mCategory;
    // 此推荐区域所展示的推荐词总数
    private int mCount;
    // 曝光事件是否已上报
    private boolean mIsUploaded = false;
    // 本次推荐的来源类型
    private int mType;
    // 本次本地涉及推荐的内容
    private List<RecommendConfigBtn> mLocalRecommendList;
    /**
     * Free-form message; clear leaves it untouched, so it carries over when the object is reused.
     */
    private String mMsg;

    public void clear() {
        // Category, count and type are reset to -1, which lies outside the 1 to 3 range of the
        // type constants, so a cleared event matches none of them.
        mCategory = -1;
        mCount = -1;
        mType = -1;
        mLocalRecommendList = null;
        mIsUploaded = false;
    }

    public int getCategory() {
        return mCategory;
    }

    public int getCount() {
        return mCount;
    }

    public List<RecommendConfigBtn> getLocalRecommendList() {
        return mLocalRecommendList;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getType() {
        return mType;
    }

    public boolean isUploaded() {
        return mIsUploaded;
    }

    public void setCategory(final int category) {
        mCategory = category;
    }

    public void setCount(final int count) {
        mCount = count;
    }

    public void setLocalRecommendList(final List<RecommendConfigBtn> localRecommendList) {
        mLocalRecommendList = localRecommendList;
    }

    public void setMsg(final String msg) {
        mMsg = msg;
    }

    public void setType(final int type) {
        mType = type;
    }

    public void setUploaded(final boolean uploaded) {
        mIsUploaded = uploaded;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Appends each button's content followed by a dash, then deletes the trailing dash;
        // contents "a" and "b" give "a-b". A null or empty list leaves the builder empty.
        if (mLocalRecommendList != null && mLocalRecommendList.size() > 0) {
            for (int i = 0; i < mLocalRecommendList.size(); i++) {
                stringBuilder.append(mLocalRecommendList.get(i).content);
                stringBuilder.append("-");
            }
            stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("-"));
        }
        return TextBuilder.create("Dot: category = ")
                .append(mCategory)
                .append(", count = ").append(mCount)
                .append(", type = ").append(mType)
                .append(", localRecommendList = ").append((Object) stringBuilder)
                .toString();
    }
}
