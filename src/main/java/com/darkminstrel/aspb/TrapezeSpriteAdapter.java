/*
 * Like the square adapter, but the time range splits into six equal parts: hold 0, climb, hold the
 * last index for two parts, step down, then hold 0 again through the final else branch.
 */
package com.darkminstrel.aspb;

public final class TrapezeSpriteAdapter implements SpriteAdapter {
    @Override
    public int getSpriteIndex(final float interpolatedTime, final int totalSpritesCount) {
        int ix;
        final int framesperGroup = totalSpritesCount * 6;
        // With 4 sprites, time 0.75 gives step (int)(24 * 0.75) = 18, which is below 20, so the
        // index is 3 - (18 - 16) = 1.
        final int inerpStep = (int)(framesperGroup * interpolatedTime);
        if (inerpStep < totalSpritesCount) //start->right
            ix = 0;
        else if (inerpStep < totalSpritesCount * 2) //right->down
            ix = inerpStep - totalSpritesCount;
        else if (inerpStep < totalSpritesCount * 4) //down->left
            ix = totalSpritesCount - 1;
        else if (inerpStep < totalSpritesCount * 5) //left->top
            ix = totalSpritesCount - 1 - (inerpStep - totalSpritesCount * 4);
        else
            ix = 0;
        return ix;
    }
}
