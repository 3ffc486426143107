package com.android.bbksoundrecorder.bean.edittext;

/**
 * 编辑文本adapter标签bean
 */
public class EditAdapterTagBean {
    /**
     * item id
     */
    private int itemId;
    /**
     * 位置
     */
    private int position;

    /**
     * Getter function
     *
     * @return
     */
    public int getItemId() {
        // Plain field read with no validation, so the value is whatever was last set, or 0 if the
        // setter was never called.
        return itemId;
    }

    /**
     * Getter function
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * Setter function
     *
     * @param mItemId
     */
    public void setItemId(int mItemId) {
        itemId = mItemId;
    }

    /**
     * Setter function
     *
     * @param mPosition
     */
    public void setPosition(int mPosition) {
        position = mPosition;
    }

}
