package com.valdelor.core.check;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RollPoolTest {
    @Test
    void aConsumedD20IsReplacedAndOtherDiceBypassThePool() {
        int[] next = {0};
        CheckEngine.Dice counting = (origin, bound) -> ++next[0];
        RollPool pool = new RollPool(counting);
        // The pool starts full.
        assertEquals(RollPool.DEPTH, pool.remaining());
        CheckEngine.Dice dice = pool.asD20Dice();
        // The first d20 is the first value drawn. The pool refills at once, so its depth does not
        // change.
        assertEquals(1, dice.nextInt(1, 21));
        assertEquals(RollPool.DEPTH, pool.remaining());
        // A d6 comes straight from the source (after the 21 d20s drawn so far) and leaves the pool alone.
        assertEquals(22, dice.nextInt(1, 7));
        // Pooled d20s come out in the order they were drawn, so the second is 2.
        assertEquals(2, dice.nextInt(1, 21));
    }
}
