package com.valdelor.core.check;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Queue of pre-rolled d20s. Holds {@link #DEPTH} rolls; every consumed roll has one fresh d20
 * queued behind it. Other dice bypass the pool and come straight from the refill source; see
 * {@link #asD20Dice()}.
 */
public final class RollPool {
    /** Queue depth. */
    public static final int DEPTH = 20;

    private final Deque<Integer> d20s = new ArrayDeque<>(DEPTH);
    private final CheckEngine.Dice refill;

    public RollPool(CheckEngine.Dice refill) {
        this.refill = refill;
        fill();
    }

    public void fill() {
        while (d20s.size() < DEPTH) {
            d20s.addLast(refill.nextInt(1, 21));
        }
    }

    /** How many d20s are queued. */
    public int remaining() {
        return d20s.size();
    }

    /** Pops the next d20 and pushes a fresh one to the back. */
    public int takeD20() {
        Integer value = d20s.pollFirst();
        if (value == null) {
            value = refill.nextInt(1, 21);
        }
        d20s.addLast(refill.nextInt(1, 21));
        return value;
    }

    /**
     * A {@link CheckEngine.Dice} view of this pool: a {@code [1, 21)} call (i.e. a d20) is served
     * from the pool, anything else goes straight to the wrapped source without touching the pool.
     */
    public CheckEngine.Dice asD20Dice() {
        return (origin, bound) -> origin == 1 && bound == 21 ? takeD20() : refill.nextInt(origin, bound);
    }
}
