/*
 * Runs one of many unrelated deferred actions, chosen by an integer kind fixed at construction,
 * against a single target object that run() casts to the type that kind expects. Callers hand
 * instances to a handler, view or executor, and run() switches on kind to perform the matching
 * step, such as advancing an auto-scroll, settling a bottom sheet, dispatching a pending lifecycle
 * value, starting queued item animations, or refreshing a database invalidation tracker. The query
 * helper is called by the invalidation-tracker case, inside a transaction and under the tracker's
 * read lock. Kind and target must agree, because a mismatched pair fails with ClassCastException
 * when run() casts the target.
 */
package app.dispatch;

import M.N_2;

import X.L_2;

import Z2.O_2;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import h.E_2;

import h0.V_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import kotlin.jvm.internal.Intrinsics;

import m.o0_2;

import origo.swh.ActivityResume;
import origo.swh.ActivityStars;
import origo.swh.MainActivity;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(). Any value without its own case, 8 included, runs the default
     * branch.
     */
    public final int kind;
    /**
     * Receiver of the action. Its required runtime type depends on kind and it is cast on every
     * run, so both fields must be set as a matching pair.
     */
    public final Object target;

    /**
     * Builds the kind-23 variant. The job argument is not stored; only the state becomes the
     * target.
     */
    public DispatchRunnable(t1.k_2 job, s_2 state) {
        this.kind = 23;
        this.target = state;
    }

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Collects column 0 of every modification-log row flagged invalidated = 1 into a set and
     * passes that set through I0.f.g. When the result is non-empty, the tracker's stored statement
     * h is executed, and it must be non-null at that point or the call throws. Kind 16 calls this
     * inside its transaction.
     */
    public final z2.i queryInvalidatedTableIds() {
        i0.l_2 tracker = (i0.l_2) this.target;
        z2.i out = new z2.i();
        a_2 query = new a_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;");
        Cursor c = tracker.a.m(query);
        // On failure the throwable is rethrown and the cursor is handed with it to N0.a_2.h in the
        // finally. On success the cursor is closed explicitly after the loop.
        try {
            while (c.moveToNext()) {
                out.add(Integer.valueOf(c.getInt(0)));
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                N0.a_2.h(c, th);
            }
        }
        c.close();
        z2.i invalidatedIds = I0.f.g(out);
        // An empty result means no table was flagged, so the statement is not executed.
        if (!invalidatedIds.h.isEmpty()) {
            if (((i0.l_2) this.target).h == null) {
                throw new IllegalStateException("Required value was null.");
            }
            o0.j cleanupStatement = ((i0.l_2) this.target).h;
            if (cleanupStatement == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            cleanupStatement.a();
        }
        return invalidatedIds;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                q_2 task = (q_2) this.target;
                c_2 logger = task.b;
                logger.m(0);
                f result = B_2.l;
                logger.t(24, 6, result);
                task.a(result);
                return;
            }
            case 1: {
                P.d_2 autoScroll = (P.d_2) this.target;
                // The loop runs only while v is set. Each pass either clears v, which ends the
                // loop, or reposts this same instance for the next animation frame.
                if (autoScroll.v) {
                    P.a_2 scroller = autoScroll.h;
                    // On the first pass after a start, the start time and last-delta time are both
                    // set to the current animation time, the stop time g is reset to -1, and h is
                    // set to 0.5.
                    if (autoScroll.t) {
                        autoScroll.t = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        scroller.g = -1;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    // Stops once a stop time has been set and its window i has passed, or when
                    // autoScroll.e() returns false.
                    if (scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i
                            || !autoScroll.e()) {
                        autoScroll.v = false;
                    } else {
                        View view = autoScroll.j;
                        // On the first scrolling frame, an ACTION_CANCEL event (action 3) is sent
                        // to the view so it drops its current touch, and the event is then
                        // recycled.
                        if (autoScroll.u) {
                            autoScroll.u = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            view.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // f is stamped when scrolling starts, so a zero value means that step
                        // never ran.
                        if (scroller.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        // The delta is elapsed ms times 4v − 4v² times d, truncated to int. That
                        // factor is 0 at v=0 and v=1 and peaks at 1 at v=0.5. For example, 16 ms
                        // at v=0.5 with d=2 gives 32 pixels.
                        int scrollBy = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        autoScroll.x.scrollListBy(scrollBy);
                        WeakHashMap weakHashMap = N_2.a;
                        view.postOnAnimation(this);
                    }
                }
                return;
            }
            case 2: {
                R1.c_2 settleTracker = (R1.c_2) this.target;
                // The c flag is cleared before any decision is made, on both paths.
                settleTracker.c = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) settleTracker.e;
                S.e_2 dragHelper = bottomSheetBehavior.M_3;
                int sheetState;
                // If there is no drag helper or it is not still moving, the sheet is moved to the
                // target state only when it is in STATE_SETTLING (2). Otherwise the same target is
                // handed back to settleTracker.a.
                if (dragHelper == null || !dragHelper.f()) {
                    sheetState = bottomSheetBehavior.L;
                    int targetState = settleTracker.b;
                    if (sheetState == 2) {
                        bottomSheetBehavior.D(targetState);
                    }
                } else {
                    settleTracker.a(settleTracker.b);
                }
                return;
            }
            case 3:
                ((S.e_2) this.target).n(0);
                return;
            case 4: {
                X.e_2 transition = (X.e_2) this.target;
                // Ends the container's view transition for the child first, then calls d() on the
                // stored object.
                transition.b.endViewTransition(transition.c);
                transition.d.d();
                return;
            }
            case 5: {
                X.n_2 dialogFragment = (X.n_2) this.target;
                dialogFragment.b0.onDismiss(dialogFragment.j0);
                return;
            }
            case 6: {
                X.s_2 fragment = (X.s_2) this.target;
                if (fragment.O != null) {
                    fragment.f().getClass();
                }
                return;
            }
            case 7:
                ((L_2) this.target).y(true);
                return;
            case 9: {
                Object pendingValue;
                // Under lock a, the pending value is swapped for the sentinel k, and it is then
                // dispatched through i() outside the lock.
                synchronized (((androidx.lifecycle.C) this.target).a) {
                    pendingValue = ((androidx.lifecycle.C) this.target).f;
                    ((androidx.lifecycle.C) this.target).f = androidx.lifecycle.C.k;
                }
                ((androidx.lifecycle.C) this.target).i(pendingValue);
                return;
            }
            case 10:
                // Two failures are ignored by exact message match: the IllegalStateException
                // raised after state is saved, and the NullPointerException from a missing
                // fragment host. Any other exception is rethrown.
                try {
                    c.i.e((c.i) this.target);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e2) {
                    if (TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e2;
                }
            case 11:
                // Runs the wrapped task and logs, without rethrowing, any Exception. Errors still
                // propagate.
                try {
                    ((Runnable) this.target).run();
                    return;
                } catch (Exception e3) {
                    N0.a_2.n("Executor", "Background execution failure.", e3);
                    return;
                }
            case 12: {
                // Rebuilds the panel menu by clearing it, asking the window callback to create it
                // and then prepare it, and clearing it again if either call returns false.
                E_2 actionBar = (E_2) this.target;
                h.u_2 windowCallback = actionBar.b;
                l.m_2 menuBuilder;
                Menu menu = actionBar.h0();
                if (menu instanceof l.m_2) {
                    menuBuilder = (l.m_2) menu;
                } else {
                    menuBuilder = null;
                }
                // When the menu is an l.m_2, w() runs before the rebuild and v() runs after it in
                // a finally, so the pair stays balanced even if a callback throws.
                if (menuBuilder != null) {
                    menuBuilder.w();
                }
                try {
                    menu.clear();
                    // Short-circuit evaluation means onPreparePanel runs only when
                    // onCreatePanelMenu returned true.
                    if (!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.v();
                    }
                }
            }
            case 13: {
                h0.k_2 scrollbar = (h0.k_2) this.target;
                int animationState = scrollbar.A;
                ValueAnimator valueAnimator = scrollbar.z;
                // State 1 cancels the running animator first and state 2 continues directly; any
                // other state returns unchanged. Both continuing paths set state 3 and animate
                // from the current value down to 0 over 500 ms.
                if (animationState == 1) {
                    valueAnimator.cancel();
                } else if (animationState != 2) {
                    return;
                }
                scrollbar.A = 3;
                valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 14: {
                RecyclerView recyclerView = (RecyclerView) this.target;
                h0.C itemAnimator = recyclerView.P_3;
                // Starts queued item animations in phases: removals at once, moves and changes
                // after the removal duration d, and additions after removals plus the longer of
                // the move duration e and the change duration f.
                if (itemAnimator != null) {
                    h0.i defaultAnimator = (h0.i) itemAnimator;
                    ArrayList removals = defaultAnimator.h;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList moves = defaultAnimator.j;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList changes = defaultAnimator.k;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList additions = defaultAnimator.i;
                    boolean additionsEmpty = additions.isEmpty();
                    // Nothing queued in any of the four lists means nothing is started.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        int size = removals.size();
                        for (int index = 0; index < size; index++) {
                            V_2 viewHolder = (V_2) removals.get(index);
                            View itemView = viewHolder.a;
                            ViewPropertyAnimator animation = itemView.animate();
                            // Each removed holder is added to q while its fade to alpha 0 runs for
                            // duration d.
                            defaultAnimator.q.add(viewHolder);
                            animation.setDuration(defaultAnimator.d).alpha(0.0f).setListener(new h0.d_2(defaultAnimator, viewHolder, animation, itemView)).start();
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            // Pending moves are copied into a new batch recorded in m, and the
                            // live list is cleared, so entries queued later form a separate batch.
                            ArrayList moveBatch = new ArrayList();
                            moveBatch.addAll(moves);
                            defaultAnimator.m.add(moveBatch);
                            moves.clear();
                            h0.c_2 moveRunner = new h0.c_2(defaultAnimator, moveBatch, 0);
                            // Moves are delayed by d only when removals ran in this pass;
                            // otherwise they start immediately.
                            if (!removalsEmpty) {
                                View view = ((h0.h_2) moveBatch.get(0)).a.a;
                                WeakHashMap weakHashMap = N_2.a;
                                view.postOnAnimationDelayed(moveRunner, defaultAnimator.d);
                            } else {
                                moveRunner.run();
                            }
                        }
                        // Changes follow the same batch-and-delay rule as moves, recorded in n.
                        if (!changesEmpty) {
                            ArrayList changeBatch = new ArrayList();
                            changeBatch.addAll(changes);
                            defaultAnimator.n.add(changeBatch);
                            changes.clear();
                            h0.c_2 changeRunner = new h0.c_2(defaultAnimator, changeBatch, 1);
                            if (!removalsEmpty) {
                                View view = ((h0.g_2) changeBatch.get(0)).a.a;
                                WeakHashMap weakHashMap = N_2.a;
                                view.postOnAnimationDelayed(changeRunner, defaultAnimator.d);
                            } else {
                                changeRunner.run();
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additionBatch = new ArrayList();
                            additionBatch.addAll(additions);
                            defaultAnimator.l.add(additionBatch);
                            additions.clear();
                            h0.c_2 additionRunner = new h0.c_2(defaultAnimator, additionBatch, 2);
                            // Additions start immediately only when no removals, moves or changes
                            // were queued in this pass.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                additionRunner.run();
                            } else {
                                // For example, with d=120, e=250, f=200 and all four lists
                                // non-empty, additions are posted 120 + max(250, 200) = 370 ms
                                // later.
                                long removeDelay = removalsEmpty ? 0L : defaultAnimator.d;
                                long totalDelay = Math.max(!movesEmpty ? defaultAnimator.e : 0L, !changesEmpty ? defaultAnimator.f : 0L) + removeDelay;
                                View view = ((V_2) additionBatch.get(0)).a;
                                WeakHashMap weakHashMap = N_2.a;
                                view.postOnAnimationDelayed(additionRunner, totalDelay);
                            }
                        }
                    }
                }
                // q0 is cleared even when no item animator is set.
                recyclerView.q0 = false;
                return;
            }
            case 15:
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            case 16: {
                // The database read lock is held while checking and querying, and it is released
                // in the finally on every path out of the block.
                Lock lock = ((i0.l_2) this.target).a.h.readLock();
                Intrinsics.checkNotNullExpressionValue(lock, "readWriteLock.readLock()");
                lock.lock();
                Set invalidated;
                // Leaving the block normally means there was nothing to refresh.
                refresh: {
                    try {
                        // Refreshes only when a() passes, the pending flag f was true, and
                        // ...k().m() is false. The compareAndSet flips f to false atomically, so
                        // only one run consumes each request.
                        if (((i0.l_2) this.target).a() && ((i0.l_2) this.target).f.compareAndSet(true, false)
                                && !((i0.l_2) this.target).a.h().k().m()) {
                            o0.c_2 database = ((i0.l_2) this.target).a.h().k();
                            // The query runs between database.b() and database.q(), and
                            // database.d() runs in a finally even if the query throws.
                            database.b();
                            try {
                                invalidated = queryInvalidatedTableIds();
                                database.q();
                            } finally {
                                database.d();
                            }
                            break refresh;
                        }
                    } catch (IllegalStateException e4) {
                        // Either failure is logged, and y2.s_2.h then stands in as the result
                        // passed to the notification step.
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e4);
                        invalidated = y2.s_2.h;
                        break refresh;
                    } catch (SQLiteException e4) {
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e4);
                        invalidated = y2.s_2.h;
                        break refresh;
                    } finally {
                        lock.unlock();
                        ((i0.l_2) this.target).getClass();
                    }
                    // Reached only when the refresh condition failed, so no observer is notified.
                    return;
                }
                // Every registered observer receives the same set, with the observer map j_2
                // locked for the whole iteration.
                if (!invalidated.isEmpty()) {
                    i0.l_2 tracker = (i0.l_2) this.target;
                    synchronized (tracker.j_2) {
                        Iterator it = tracker.j_2.iterator();
                        while (true) {
                            o.b_2 entries = (o.b_2) it;
                            if (!entries.hasNext()) {
                                return;
                            }
                            ((i0.k_2) ((Map.Entry) entries.next()).getValue()).a(invalidated);
                        }
                    }
                }
                return;
            }
            case 17: {
                o0_2 widget = (o0_2) this.target;
                // Clears s before refreshing the drawable state.
                widget.s = null;
                widget.drawableStateChanged();
                return;
            }
            case 18:
                ((Toolbar) this.target).v();
                return;
            case 19: {
                View endIconView = ((TextInputLayout) this.target).j_2.n;
                // Clicks the end icon programmatically, then jumps its drawables to their current
                // state so no press animation plays.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 20:
                ((t1.m_2) this.target).h();
                return;
            case 21: {
                s1.b_2 client = ((t1.m_2) ((r1.g_2) this.target).h).e;
                // The message is the client's class name followed by the sign-out reason.
                client.i(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 22:
                ((t1.t_2) this.target).k.b(new r1.a_2(4));
                return;
            case 23:
                throw null;
            default: {
                // Clears p before calling n(), so n() always sees it as false.
                O_2 owner = (O_2) this.target;
                owner.p = false;
                owner.n();
                return;
            }
        }
    }
}
