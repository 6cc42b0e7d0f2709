/*
 * Pins getSpriteIndex of the square and trapeze adapters for chosen fractions t of the cycle with
 * 5 sprites. A change to either mapping then fails as a wrong index.
 */
package com.jalnenor.vivektextile;

import static org.junit.Assert.assertEquals;

import com.darkminstrel.aspb.SquareSpriteAdapter;
import com.darkminstrel.aspb.TrapezeSpriteAdapter;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void workedExamples() {
        // With the step formulas noted below, 0.375 gives square step (int)7.5 = 7, and 0.75 gives
        // trapeze step (int)22.5 = 22; both map to index 2.
        assertEquals(2, new SquareSpriteAdapter().getSpriteIndex(0.375f, 5));
        assertEquals(2, new TrapezeSpriteAdapter().getSpriteIndex(0.75f, 5));
    }

    /** The branches the worked examples miss: square's fall, trapeze's climb and its two-run hold. */
    @Test
    public void otherBranches() {
        // N 5: square step (int)(20 t), trapeze step (int)(30 t); t are exact binary fractions
        assertEquals(2, new SquareSpriteAdapter().getSpriteIndex(0.875f, 5));   // step 17: 4 - (17 - 15)
        assertEquals(2, new TrapezeSpriteAdapter().getSpriteIndex(0.25f, 5));   // step 7: 7 - 5
        assertEquals(4, new TrapezeSpriteAdapter().getSpriteIndex(0.625f, 5));  // step 18: still N - 1
    }
}
