package com.darkminstrel.aspb;

/**
 * This interface should be implemented by the classes that are able to create in-between sprite image with specified index.
 */
public interface SpriteAdapter {

    /**
     *
     * @param interpolatedTime  Based on the current number of made rotations and total rotations count, a number between 0 and 1 is returned. (Not including 1 itself).
     *                          Predefined sprite adapters (square, triangle, trapeze), whose feasible sprites are usually much less than classic interpolators', use this value for calculating the index of the sprite to be displayed.
     * @param totalSpritesCount the total count of possible images.
     * @return an integer representing the index of the sprite to be displayed.
     */

    int getSpriteIndex(float interpolatedTime, int totalSpritesCount);

}
