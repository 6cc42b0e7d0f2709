package com.darkminstrel.aspb;

/**
 * Wrapper for ASPB resources.
 */
public final class R {
    public static final class attr {
        /**
         * id of @drawable resource  to be used as sprite animation
         */
        public static final int sprites = 0x7f01019c;
        /**
         * duration of the animation
         */
        public static final int duration = 0x7f01019d;
        /**
         * number of rotations which will be made during one sprite animation
         */
        public static final int rotations = 0x7f01019e;
        /**
         * class name implementing SpriteAdapter interface or integer representing the ID of the at-hand adapter, such as square, trapeze, triangle, accelerate_decelerate and linear.
         */
        public static final int adapter = 0x7f01019f;
        /**
         * interpolator to be used during the animation. Namely accelerate_decelerate, linear or custom interpolator.
         */
        public static final int interpolator = 0x7f0101a0;
    }
    public static final class styleable {
        /**
         * <p>Attributes that can be used with a declare-styleable tag.
         * @attr ref com.darkminstrel.aspb.R.styleable#aspb_sprites
         * @attr ref com.darkminstrel.aspb.R.styleable#aspb_duration
         * @attr ref com.darkminstrel.aspb.R.styleable#aspb_rotations
         * @attr ref com.darkminstrel.aspb.R.styleable#aspb_adapter
         * @attr ref com.darkminstrel.aspb.R.styleable#aspb_interpolator
         */
        public static final int[] aspb = {
            0x7f01019c, 0x7f01019d, 0x7f01019e, 0x7f01019f,
            0x7f0101a0
        };
        /**
         * <p>This symbol is the offset where the {@link com.darkminstrel.aspb.R.attr#adapter}
         * attribute's value can be found in the {@link #aspb} array.
        *
         * <p>class name implementing SpriteAdapter interface or integer representing the ID of the at-hand adapter, such as square, trapeze, triangle, accelerate_decelerate and linear.
         * @attr name com.darkminstrel.aspb:adapter
         */
        public static final int aspb_adapter = 3;
        /**
          * <p>This symbol is the offset where the {@link com.darkminstrel.aspb.R.attr#duration}
          * attribute's value can be found in the {@link #aspb} array.
         *
          * <p>duration of the animation
          * @attr name com.darkminstrel.aspb:duration
          */
        public static final int aspb_duration = 1;
        /**
         * <p>This symbol is the offset where the {@link com.darkminstrel.aspb.R.attr#interpolator}
         * attribute's value can be found in the {@link #aspb} array.
        *
         * <p>interpolator to be used during the animation. Namely accelerate_decelerate, linear or custom interpolator.
         * @attr name com.darkminstrel.aspb:interpolator
         */
        public static final int aspb_interpolator = 4;
        /**
          * <p>This symbol is the offset where the {@link com.darkminstrel.aspb.R.attr#rotations}
          * attribute's value can be found in the {@link #aspb} array.
         *
          * <p>number of rotations which will be made during one sprite animation
          * @attr name com.darkminstrel.aspb:rotations
          */
        public static final int aspb_rotations = 2;
        /**
          * <p>This symbol is the offset where the {@link com.darkminstrel.aspb.R.attr#sprites}
          * attribute's value can be found in the {@link #aspb} array.
         *
          * <p>id of @drawable resource  to be used as sprite animation
          * @attr name com.darkminstrel.aspb:sprites
          */
        public static final int aspb_sprites = 0;
    }
    public static final class id {
        /**
         * lower speed at start and end
         */
        public static final int accelerate_decelerate = 0x7f0f004a;
        /**
         * no acceleration
         */
        public static final int linear = 0x7f0f004b;
        public static final int square = 0x7f0f0047;
        public static final int trapeze = 0x7f0f0048;
        public static final int triangle = 0x7f0f0049;
    }
}
