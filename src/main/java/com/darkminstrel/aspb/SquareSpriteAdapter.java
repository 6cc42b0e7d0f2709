/*
 * Turns a time fraction into a sprite index along a square-wave path with ramps. The time range
 * splits into four equal quarters: hold index 0, climb to the last index, hold it, then step back
 * down.
 */
package com.darkminstrel.aspb;

public class SquareSpriteAdapter implements SpriteAdapter {
    @Override
    public int getSpriteIndex(final float interpolatedTime, final int totalSpritesCount) {
        int ix;
        final int framesperGroup = totalSpritesCount * 4;
        // With 8 sprites, time 0.4 gives step (int)(32 * 0.4) = 12, which falls in the second
        // quarter (8 to 15), so the index is 12 - 8 = 4; a time of 1 or more reaches the else
        // branch and gives 0.
        final int inerpStep = (int)(framesperGroup * interpolatedTime);
        if (inerpStep < totalSpritesCount) //start->right
            ix = 0;
        else if (inerpStep < totalSpritesCount * 2) //right->down
            ix = inerpStep - totalSpritesCount;
        else if (inerpStep < totalSpritesCount * 3) //down->left
            ix = totalSpritesCount - 1;
        else if (inerpStep < totalSpritesCount * 4) //left->top
            ix = totalSpritesCount - 1 - (inerpStep - totalSpritesCount * 3);
        else
            ix = 0;
        return ix;
    }
}
