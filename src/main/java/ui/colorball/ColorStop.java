package ui.colorball;

/**
 * 颜色停靠点
 */
public class ColorStop {
    /**
     * A mutable holder: fields are public and read or written directly, with no checks on radius
     * or colors.
     */
    public float centerX;// 停靠点中心X坐标
    public float centerY;// 停靠点中心Y坐标
    public float radius;// 停靠点半径
    public int colorFrom;// 停靠点起始颜色
    public int colorTo;// 停靠点终点颜色

    /**
     * @param x         停靠点中心X坐标
     * @param y         停靠点中心Y坐标
     * @param radius    停靠点半径
     * @param colorFrom 停靠点起始颜色
     * @param colorTo   停靠点终点颜色
     */
    public ColorStop(float x, float y, float radius, int colorFrom, int colorTo) {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        this.colorFrom = colorFrom;
        this.colorTo = colorTo;
    }

    /**
     * @param x          停靠点中心X坐标
     * @param y          停靠点中心Y坐标
     * @param radius     停靠点半径
     * @param startColor 停靠点起始颜色
     */
    public ColorStop(float x, float y, float radius, int startColor) {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        this.colorFrom = startColor;
        // With a single start color the end color is 0, an int with every channel zero.
        this.colorTo = 0;
    }
}
