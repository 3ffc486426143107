/*
 * Queues each add, remove, move and change in its own list when RecyclerView reports it, then
 * starts them all in runPendingAnimations. Each holder moves into the running list until its
 * property animation ends. Subclasses only supply the per-view start values, targets and reset
 * values; this class keeps the bookkeeping and makes every dispatch call. Each animate* call first
 * ends whatever the holder was doing, so a holder is not left queued twice. isRunning and
 * dispatchAnimationsFinished both depend on these five lists staying in step.
 */
package com.vivo.aiaudiokit.widget.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView item animator whose look is given by subclasses: for adds, removes and the two
 * sides of a change they set the start values (preAnimate*), the target of the view's property
 * animation (animate*Impl) and what a finished or cancelled view is put back to (resetAfter*).
 * Moves slide the item from its old place. Removals run first; moves, changes and adds start
 * after the remove duration.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Holders waiting for runPendingAnimations, one list per kind; runPendingAnimations empties
     * all four.
     */
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    private final List<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Holders whose animation has started but not yet ended. finish removes them, and when this
     * list and all pending lists are empty, isRunning is false.
     */
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    /**
     * fromX and fromY hold the start point after any leftover translation has been added in
     * animateMove.
     */
    private static final class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
        }
    }

    /**
     * newHolder may be null, in which case only the old view animates.
     */
    private static final class ChangeInfo {
        final RecyclerView.ViewHolder oldHolder;
        final RecyclerView.ViewHolder newHolder;

        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    /**
     * The preAnimate methods run at queue time, before any start delay, so the view shows its
     * start state at once.
     */
    public abstract void preAnimateRemove(RecyclerView.ViewHolder viewHolder);

    public abstract void preAnimateAdd(RecyclerView.ViewHolder viewHolder);

    public abstract void preAnimateChangeOld(RecyclerView.ViewHolder viewHolder);

    public abstract void preAnimateChangeNew(RecyclerView.ViewHolder viewHolder);

    /**
     * resetAfterAdd also restores the new side of a change, and resetAfterRemove the old side, so
     * both must work for either use.
     */
    public abstract void resetAfterAdd(RecyclerView.ViewHolder viewHolder);

    public abstract void resetAfterRemove(RecyclerView.ViewHolder viewHolder);

    /**
     * The Impl methods set only target values. Duration and start delay are already on the
     * animation they receive, and the listener is attached after they return.
     */
    public abstract void animateAddImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation);

    public abstract void animateChangeNewImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation);

    public abstract void animateRemoveImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation);

    public abstract void animateChangeOldImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorCompat animation);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending first clears any earlier pending or running animation of this holder before the
        // new start values are applied.
        endAnimation(holder);
        preAnimateRemove(holder);
        pendingRemovals.add(holder);
        // true asks RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAdd(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // Adding the current translation makes an interrupted move start from where the view is
        // drawn, not from its layout position. For example, fromY 100 with translationY -20
        // becomes 80.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        // The translation is read before this call because endAnimation can reset it to zero.
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // With no distance to cover, the move is reported finished at once, and false means
        // nothing was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // Shifting the view back by the whole distance draws it at its old place; runMove then
        // animates translation to 0. For example, fromY 80 and toY 200 give deltaY 120 and
        // translationY -120.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // The same holder means only its position changed, so it is handled as a move.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
        endAnimation(oldHolder);
        preAnimateChangeOld(oldHolder);
        if (newHolder != null) {
            endAnimation(newHolder);
            preAnimateChangeNew(newHolder);
        }
        // The change is queued even with a null newHolder; runChange then animates only the old
        // view.
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        boolean removals = !pendingRemovals.isEmpty();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            runRemove(holder);
        }
        pendingRemovals.clear();
        // Removals start immediately. Everything else waits the remove duration, but only if at
        // least one removal ran. For example, with a remove duration of 120 ms and one removal,
        // moves, changes and adds start 120 ms later; with no removals they start at once.
        long delay = removals ? getRemoveDuration() : 0;
        for (MoveInfo move : pendingMoves) {
            runMove(move.holder, delay);
        }
        pendingMoves.clear();
        for (ChangeInfo change : pendingChanges) {
            runChange(change, delay);
        }
        pendingChanges.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            runAdd(holder, delay);
        }
        pendingAdditions.clear();
    }

    private void runRemove(final RecyclerView.ViewHolder holder) {
        // Removals get no start delay. The holder joins running before its start is dispatched, so
        // isRunning is true from this point on.
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView).setDuration(getRemoveDuration());
        animateRemoveImpl(holder, animation);
        running.add(holder);
        dispatchRemoveStarting(holder);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                // Clearing the listener keeps it from firing again for a later animation, since
                // the view's property animator is shared by every animation run on that view.
                ViewCompat.animate(view).setListener(null);
                resetAfterRemove(holder);
                // finish may send the all-finished callback before this removal itself is reported
                // finished.
                finish(holder);
                dispatchRemoveFinished(holder);
            }
        }).start();
    }

    private void runAdd(final RecyclerView.ViewHolder holder, long delay) {
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                .setDuration(getAddDuration()).setStartDelay(delay);
        animateAddImpl(holder, animation);
        running.add(holder);
        dispatchAddStarting(holder);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(View view) {
                resetAfterAdd(holder);
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                resetAfterAdd(holder);
                finish(holder);
                dispatchAddFinished(holder);
            }
        }).start();
    }

    private void runMove(final RecyclerView.ViewHolder holder, long delay) {
        // A move animates only translation back to 0. That takes the view from the old place set
        // in animateMove to its layout place.
        ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView)
                .translationX(0).translationY(0).setDuration(getMoveDuration()).setStartDelay(delay);
        running.add(holder);
        dispatchMoveStarting(holder);
        animation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(View view) {
                // A cancelled move snaps straight to its layout place.
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                finish(holder);
                dispatchMoveFinished(holder);
            }
        }).start();
    }

    private void runChange(final ChangeInfo change, long delay) {
        final RecyclerView.ViewHolder oldHolder = change.oldHolder;
        // Both sides of a change start together, after the same delay, and run for the change
        // duration.
        ViewPropertyAnimatorCompat oldAnimation = ViewCompat.animate(oldHolder.itemView)
                .setDuration(getChangeDuration()).setStartDelay(delay);
        animateChangeOldImpl(oldHolder, oldAnimation);
        running.add(oldHolder);
        dispatchChangeStarting(oldHolder, true);
        oldAnimation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                // The old side is restored with the remove reset and reported with true, meaning
                // it is the old holder.
                resetAfterRemove(oldHolder);
                finish(oldHolder);
                dispatchChangeFinished(oldHolder, true);
            }
        }).start();
        final RecyclerView.ViewHolder newHolder = change.newHolder;
        // Without a new holder, only the old side animates.
        if (newHolder == null) {
            return;
        }
        ViewPropertyAnimatorCompat newAnimation = ViewCompat.animate(newHolder.itemView)
                .setDuration(getChangeDuration()).setStartDelay(delay);
        animateChangeNewImpl(newHolder, newAnimation);
        running.add(newHolder);
        dispatchChangeStarting(newHolder, false);
        newAnimation.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                // The new side is restored with the add reset and reported with false, meaning it
                // is the new holder.
                resetAfterAdd(newHolder);
                finish(newHolder);
                dispatchChangeFinished(newHolder, false);
            }
        }).start();
    }

    /**
     * Called from each animation end. The all-finished callback fires once running is empty and
     * nothing is pending.
     */
    private void finish(RecyclerView.ViewHolder holder) {
        running.remove(holder);
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        // Cancelling stops a started animation. Queued entries have not started yet, so they are
        // reset and reported finished by hand below.
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            resetAfterRemove(holder);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            resetAfterAdd(holder);
            dispatchAddFinished(holder);
        }
        // The loop walks backwards so that removing by index does not skip the next entry.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                pendingMoves.remove(i);
                dispatchMoveFinished(holder);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo change = pendingChanges.get(i);
            // Ending either side of a change ends the whole change: both views are reset and both
            // are reported finished.
            if (change.oldHolder == holder || change.newHolder == holder) {
                pendingChanges.remove(i);
                resetAfterRemove(change.oldHolder);
                dispatchChangeFinished(change.oldHolder, true);
                if (change.newHolder != null) {
                    resetAfterAdd(change.newHolder);
                    dispatchChangeFinished(change.newHolder, false);
                }
            }
        }
        running.remove(holder);
    }

    @Override
    public boolean isRunning() {
        // True while any queued work has not started or any started animation has not ended.
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !pendingChanges.isEmpty() || !running.isEmpty();
    }

    @Override
    public void endAnimations() {
        // The holders are gathered into a copy first, because endAnimation removes entries from
        // the very lists being read.
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(pendingRemovals);
        holders.addAll(pendingAdditions);
        for (MoveInfo move : pendingMoves) {
            holders.add(move.holder);
        }
        for (ChangeInfo change : pendingChanges) {
            holders.add(change.oldHolder);
            if (change.newHolder != null) {
                holders.add(change.newHolder);
            }
        }
        holders.addAll(running);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
        // Sent once after every holder has been ended, even if nothing was running.
        dispatchAnimationsFinished();
    }
}
