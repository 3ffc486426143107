/*
 * Maps a progress value to a point on the outline of a rotated rounded rectangle. The outline has
 * eight segments in order: top-left arc, top edge, top-right arc, right edge, bottom-right arc,
 * bottom edge, bottom-left arc, left edge. positionAt adds phase, finds the segment covering that
 * share of the perimeter walking forward or backward, pointOnSegment places the point in it, and
 * rotatePoint turns it about the center. computeCorners runs only in the constructor, so later
 * changes to the public fields leave lengths and corners stale.
 */
package ui.colorball;

public class RoundedSquarePath {
    public float centerX, centerY, cornerRadius, width, height;
    public double rotation;
    public float phase = 0;
    public float direction = 1;
    /**
     * Even indices are quarter arcs of cornerRadius times pi over 2; 1 and 5 are the top and
     * bottom edges, 3 and 7 the right and left edges.
     */
    public double[] segmentLengths = new double[8];
    public double perimeter;
    public float[][] corners = new float[4][2]; // 四个圆角的圆心坐标

    public RoundedSquarePath(float cx, float cy, float r, float w, float h, double rotation, float phase, float direction) {
        this.centerX = cx;
        this.centerY = cy;
        this.cornerRadius = r;
        this.width = w;
        this.height = h;
        this.rotation = rotation;
        this.phase = phase;
        this.direction = direction;
        computeCorners();
    }

    private void computeCorners() {
        perimeter = 0;
        for (int i = 0; i < segmentLengths.length; i++) {
            if (i % 2 == 0) segmentLengths[i] = (cornerRadius * Math.PI / 2);
            else if (i == 1 || i == 5) segmentLengths[i] = (width - 2 * cornerRadius);
            else segmentLengths[i] = (height - 2 * cornerRadius);
            perimeter += segmentLengths[i];

        }
        // Example: center (0,0), width 100, height 60, radius 10 gives arc centers (-40,-20),
        // (40,-20), (40,20), (-40,20) and a perimeter of about 62.8 + 240 = 302.8.
        corners[0][0] = centerX - width / 2 + cornerRadius;
        corners[0][1] = centerY - height / 2 + cornerRadius;
        corners[1][0] = centerX + width / 2 - cornerRadius;
        corners[1][1] = centerY - height / 2 + cornerRadius;
        corners[2][0] = centerX + width / 2 - cornerRadius;
        corners[2][1] = centerY + height / 2 - cornerRadius;
        corners[3][0] = centerX - width / 2 + cornerRadius;
        corners[3][1] = centerY + height / 2 - cornerRadius;
    }

    /**
     * positionAt passes the part of the segment still ahead in walk order. Going forward, px = 1 -
     * ratio turns that into the distance covered; in reverse that remainder already equals the
     * forward fraction, so px = ratio. Arcs make the same switch by swapping sin and cos.
     */
    private float[] pointOnSegment(int seg, double dist) {
        double ratio = dist / segmentLengths[seg];
        float cos = 0, sin = 0, px = 0;
        if (seg % 2 == 0) {
            double angle = ratio * Math.PI / 2;
            sin = (float) Math.sin(angle);
            cos = (float) Math.cos(angle);
        } else {
            px = (float) (1 - ratio);
            if (direction == -1) px = (float) ratio;
        }
        float[] point = new float[2];
        switch (seg) {
            case 0:
                // At ratio 1 this is the left end of the top-left arc; at 0 it is the point above
                // the corner where segment 1 begins, so adjacent segments join.
                if (direction == 1) {
                    point[0] = corners[0][0] - sin * cornerRadius;
                    point[1] = corners[0][1] - cos * cornerRadius;
                } else {
                    point[0] = corners[0][0] - cos * cornerRadius;
                    point[1] = corners[0][1] - sin * cornerRadius;
                }
                break;
            case 1:
                lerpPoint(corners[0][0], corners[0][1] - cornerRadius, corners[1][0], corners[1][1] - cornerRadius, px, point);
                break;
            case 2:
                if (direction == 1) {
                    point[0] = corners[1][0] + cos * cornerRadius;
                    point[1] = corners[1][1] - sin * cornerRadius;
                } else {
                    point[0] = corners[1][0] + sin * cornerRadius;
                    point[1] = corners[1][1] - cos * cornerRadius;
                }
                break;
            case 3:
                lerpPoint(corners[1][0] + cornerRadius, corners[1][1], corners[2][0] + cornerRadius, corners[2][1], px, point);
                break;
            case 4:
                if (direction == 1) {
                    point[0] = corners[2][0] + sin * cornerRadius;
                    point[1] = corners[2][1] + cos * cornerRadius;
                } else {
                    point[0] = corners[2][0] + cos * cornerRadius;
                    point[1] = corners[2][1] + sin * cornerRadius;
                }
                break;
            case 5:
                lerpPoint(corners[2][0], corners[2][1] + cornerRadius, corners[3][0], corners[3][1] + cornerRadius, px, point);
                break;
            case 6:
                if (direction == 1) {
                    point[0] = corners[3][0] - cos * cornerRadius;
                    point[1] = corners[3][1] + sin * cornerRadius;
                } else {
                    point[0] = corners[3][0] - sin * cornerRadius;
                    point[1] = corners[3][1] + cos * cornerRadius;
                }
                break;
            case 7:
                lerpPoint(corners[3][0] - cornerRadius, corners[3][1], corners[0][0] - cornerRadius, corners[0][1], px, point);
                break;
        }
        return point;
    }

    private void lerpPoint(float x1, float y1, float x2, float y2, float t, float[] point) {
        point[0] = x1 * (1 - t) + x2 * t;
        point[1] = y1 * (1 - t) + y2 * t;
    }

    private float[] rotatePoint(float[] pt) {
        double rotatedX = (pt[0] - centerX) * Math.cos(rotation) - (pt[1] - centerY) * Math.sin(rotation) + centerX;
        double rotatedY = (pt[0] - centerX) * Math.sin(rotation) + (pt[1] - centerY) * Math.cos(rotation) + centerY;
        return new float[]{(float) rotatedX, (float) rotatedY};
    }

    /**
     * After phase is added, progress is wrapped into 0 to 1, so 0.9 with phase 0.3 becomes about
     * 0.2. Direction 1 walks segments 0 to 7, clockwise when y grows downward; any other value
     * walks 7 to 0. With 1 or -1, progress 0 lands on the left end of the top-left arc.
     */
    public float[] positionAt(float progress) {
        progress = progress + phase;
        progress -= (float) Math.floor(progress);
        double acc = 0;
        int seg = 0;
        // 未找到所在段时落在第 0 段起点
        double dist = 0;
        if (direction == 1) {
            for (int i = 0; i < segmentLengths.length; i++) {
                acc += segmentLengths[i];
                if (acc / perimeter >= progress) {
                    seg = i;
                    // Example: perimeter 302.8 and progress 0.1 target 30.3; segment 1 (cumulative
                    // 95.7) is the first to reach it, leaving 65.4 of its 80, so the point is
                    // about 18% along the top edge.
                    dist = acc - progress * perimeter;
                    break;
                }
            }
        } else {
            for (int i = segmentLengths.length - 1; i >= 0; i--) {
                acc += segmentLengths[i];
                if (acc / perimeter >= progress) {
                    seg = i;
                    dist = acc - progress * perimeter;
                    break;
                }
            }
        }

        float[] pt = pointOnSegment(seg, dist);
        return rotatePoint(pt);
    }
}
