/*
 * Holds an ordered chain of AnimationNode steps for one property and drives them together.
 * update(now) advances every unfinished node, clearFinished() then repeats or removes the finished
 * ones, and start() writes the last node's current value to its target. The first node supplies
 * the property, and the last supplies the current and end values. A null or empty node list makes
 * most methods return early with a neutral result.
 */
package animation3;

import android.util.Property;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;

import logging.Logger;

public class AnimationSequence {
    /**
     * May be null; isEmpty counts that as empty.
     */
    protected LinkedList<AnimationNode> nodes;
    protected ArrayList<AnimationNode> recycled;
    /**
     * The last finished node that no other node had taken as its parent.
     */
    protected AnimationNode anchor;
    protected AnimationNode previous;
    public int stepCount = 0;
    private boolean autoStart = true;
    private boolean finished;
    /**
     * Integer part of the first threshold string seen, reused for the integral types.
     */
    private String thresholdKey = null;
    /**
     * -1 in each of these thresholds means not parsed yet.
     */
    private Float floatThreshold = Float.valueOf(-1.0F);
    private Short shortThreshold = Short.valueOf((short)-1);
    private Integer intThreshold = Integer.valueOf(-1);
    private Double doubleThreshold = Double.valueOf(-1.0D);
    private Byte byteThreshold = Byte.valueOf((byte)-1);
    private Long longThreshold = Long.valueOf(-1L);

    public void update(long now) {
        if (isEmpty())
            return;
        for (AnimationNode node : this.nodes) {
            if (node.isFinished())
                continue;
            node.getValueAt(now);
        }
    }

    public boolean clearFinished() {
        if (isEmpty())
            return true;
        // Finished nodes are collected here and removed after the loop, since removing from the
        // LinkedList inside its for-each loop would throw ConcurrentModificationException.
        if (this.recycled == null)
            this.recycled = new ArrayList<>();
        for (AnimationNode node : this.nodes) {
            Logger.debug("CalculateAnimation", "clear mLinkList=" + this.nodes.size());
            if (!node.isFinished())
                continue;
            Logger.debug("CalculateAnimation", "Recycle=" + node.isFinished());
            // A node with repeats left restarts in place and stays in the list.
            if (node.hasRepeats()) {
                node.repeat();
                continue;
            }
            // An unattached node was not taken as a parent by another node, so it becomes the
            // anchor; the last such node in list order wins.
            if (!node.isAttached())
                this.anchor = node;
            this.recycled.add(node);
            Logger.debug("CalculateAnimation", "remove:" + node + " ?" + node.isReversed());
        }
        for (AnimationNode node : this.recycled)
            remove(node);
        this.recycled.clear();
        // Returns true once nothing is left to animate.
        return isEmpty();
    }

    public Object getEndValue() {
        if (!isEmpty())
            return this.nodes.getLast().getEndValue();
        return null;
    }

    public AnimationNode getAnchor() {
        return this.anchor;
    }

    public Property getProperty() {
        if (!isEmpty())
            return this.nodes.get(0).getProperty();
        return null;
    }

    public Object getCurrentValue() {
        if (!isEmpty())
            return this.nodes.getLast().getCurrentValue();
        return null;
    }

    public boolean isInThreshold(String threshold) {
        Object value = getCurrentValue();
        Object endValue = getEndValue();
        if (value == null || endValue == null || threshold == null)
            return false;
        // Set only on the first call; later calls reuse this key even when a different threshold
        // string is passed.
        if (this.thresholdKey == null) {
            String[] keySplit = threshold.split("\\.");
            if (keySplit.length > 0) {
                this.thresholdKey = keySplit[0];
            } else {
                this.thresholdKey = threshold;
            }
        }
        // Integral types use only the part of the threshold before the decimal point
        String limit = this.thresholdKey;
        // Example with threshold "2.5": Float end 10 and current 8 differ by 2, within 2.5;
        // Integer end 10 and current 8 differ by 2 against a limit of 2 parsed from "2", also
        // within.
        if (endValue instanceof Float) {
            if (this.floatThreshold.floatValue() == -1.0F)
                this.floatThreshold = Float.valueOf(Float.parseFloat(threshold));
            if (Math.abs(((Float)endValue).floatValue() - ((Float)value).floatValue()) > this.floatThreshold.floatValue())
                return false;
        } else if (endValue instanceof Double) {
            if (this.doubleThreshold.doubleValue() == -1.0D)
                this.doubleThreshold = Double.valueOf(Double.parseDouble(threshold));
            if (Math.abs(((Double)endValue).doubleValue() - ((Double)value).doubleValue()) > this.doubleThreshold.doubleValue())
                return false;
        } else if (endValue instanceof Short) {
            if (this.shortThreshold.shortValue() == -1)
                this.shortThreshold = Short.valueOf(Short.parseShort(limit));
            if (Math.abs((Short)endValue - (Short)value) > this.shortThreshold.shortValue())
                return false;
        } else if (endValue instanceof Long) {
            if (this.longThreshold.longValue() == -1L)
                this.longThreshold = Long.valueOf(Long.parseLong(limit));
            if (Math.abs(((Long)endValue).longValue() - ((Long)value).longValue()) > this.longThreshold.longValue())
                return false;
        } else if (endValue instanceof Byte) {
            if (this.byteThreshold.byteValue() == -1)
                this.byteThreshold = Byte.valueOf(Byte.parseByte(limit));
            if (Math.abs((Byte)endValue - (Byte)value) > this.byteThreshold.byteValue())
                return false;
        } else if (endValue instanceof Integer) {
            if (this.intThreshold.intValue() == -1)
                this.intThreshold = Integer.valueOf(Integer.parseInt(limit));
            if (Math.abs((Integer)endValue - (Integer)value) > this.intThreshold.intValue())
                return false;
        } else {
            // End values of any type other than these six never count as within the threshold.
            return false;
        }
        Logger.debug("CalculateAnimation", "CalculateAnimation inThreshold.");
        return true;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isEmpty() {
        return (this.nodes == null || this.nodes.isEmpty());
    }

    public boolean isNoneStarted() {
        if (isEmpty())
            return true;
        for (AnimationNode node : this.nodes) {
            if (node.isStarted())
                return false;
        }
        return true;
    }

    public boolean remove(AnimationNode node) {
        if (isEmpty())
            return false;
        int index = this.nodes.indexOf(node);
        // Example: in [A, B, C], removing B gives index 1, so C, now at index 1, is linked to A at
        // index 0.
        int previousIndex = index - 1;
        boolean removed = this.nodes.remove(node);
        // Removing the head or the tail leaves no pair to relink, and a node not in the list gives
        // index -1 and removed false.
        if (removed &&
                previousIndex >= 0 && this.nodes.size() > index) {
            AnimationNode next = this.nodes.get(index);
            AnimationNode prev = this.nodes.get(previousIndex);
            if (next != null && prev != null)
                next.setParent(prev);
        }
        return removed;
    }

    public void setStartValue(Object value) {
        if (!isEmpty())
            this.nodes.get(0).setStartValue(value);
    }

    public void start() {
        // Only the last node's value is applied, and only while autoStart is set.
        if (!isEmpty() && this.autoStart) {
            Logger.debug("CalculateAnimation", getProperty().getName() + " : " + getCurrentValue());
            this.nodes.getLast().apply();
        }
    }

    public boolean startAll() {
        if (isEmpty())
            return false;
        boolean result = true;
        for (AnimationNode node : this.nodes) {
            // &= still calls start() on every node; the result is false if any node was already
            // started.
            result &= node.start();
            Logger.debug("CalculateAnimation", "start:" + node);
        }
        return result;
    }

    public void clear() {
        // When the list is already empty, anchor, previous and stepCount are left as they were.
        if (isEmpty())
            return;
        this.stepCount = 0;
        this.previous = this.anchor = null;
        this.nodes.clear();
    }

    @Override
    @NonNull
    public String toString() {
        return this.nodes.toString();
    }
}
