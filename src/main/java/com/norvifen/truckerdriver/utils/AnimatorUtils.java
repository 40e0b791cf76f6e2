/*
 * Builds Android property animators for views (rotation, alpha, scale, translation and an endless
 * loading spin) and groups animators into sets that run in order or together. Rotation uses a
 * linear interpolator. Alpha, scale and translation each get a new EaseCubicInterpolator per call,
 * which maps elapsed fraction to eased fraction by sampling a cubic Bezier curve whose ends are
 * fixed at 0 and 1.
 */
package com.norvifen.truckerdriver.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimatorUtils {
    public static final long ANIM_DURATION = 200;

    public AnimatorUtils() {
    }


    /**
     * Cubic Bezier easing: finds the curve parameter for the input on the x axis
     * (resuming from the last found step) and returns the matching y value.
     */
    public static class EaseCubicInterpolator implements Interpolator {
        private static final int ACCURACY = 4096;
        private static final float DEFAULT_CONTROL_POINT_1_Y = 0.1F;
        private static final float DEFAULT_CONTROL_POINT_1_X = 0.25F;
        private static final float DEFAULT_CONTROL_POINT_2_X = 0.25F;
        private static final float DEFAULT_CONTROL_POINT_2_Y = 0.1F;
        private final PointF mControlPoint1 = new PointF();
        private final PointF mControlPoint2 = new PointF();
        /**
         * Step index where the last search stopped, so a forward-running animation does not rescan
         * from step 0 on every frame. It is mutable instance state, so every animator using the
         * same instance moves the same position.
         */
        private int mLastI;

        /**
         * Both default control points are (0.25, 0.1); the end points (0,0) and (1,1) are supplied
         * inside getInterpolation.
         */
        public EaseCubicInterpolator() {
            this.mLastI = 0;
            this.mControlPoint1.x = 0.25F;
            this.mControlPoint1.y = 0.1F;
            this.mControlPoint2.x = 0.25F;
            this.mControlPoint2.y = 0.1F;
        }

        public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
            this.mLastI = 0;
            this.mControlPoint1.x = x1;
            this.mControlPoint1.y = y1;
            this.mControlPoint2.x = x2;
            this.mControlPoint2.y = y2;
        }

        /**
         * Finds the first of 4096 evenly spaced t values whose x reaches the input and returns the
         * y at that t, so output moves in steps of t. Example with the default curve: input 1.0 is
         * never reached before t = 1, so the loop ends at t = 4095/4096 without a break; y there
         * is about 0.9993, which passes the 0.999 test and snaps to exactly 1.
         */
        public float getInterpolation(float input) {
            float currentT = input;

            // The search resumes at mLastI while inputs do not decrease. An input at or below the
            // previous step's x restarts the search from step 0.
            if (this.mLastI > 0 && cubicCurves(1.0F * (float) (this.mLastI - 1) / 4096.0F, 0.0D, (double) this.mControlPoint1.x, (double) this.mControlPoint2.x, 1.0D) >= input) {
                this.mLastI = 0;
            }
            // If no step reaches the input, currentT stays at the last step tried and mLastI keeps
            // its old value.
            for (int i = this.mLastI; i < 4096; ++i) {
                currentT = 1.0F * (float) i / 4096.0F;
                double currentX = cubicCurves(currentT, 0.0D, (double) this.mControlPoint1.x, (double) this.mControlPoint2.x, 1.0D);
                if (currentX >= input) {
                    this.mLastI = i;
                    break;
                }
            }

            double out = cubicCurves(currentT, 0.0D, (double) this.mControlPoint1.y, (double) this.mControlPoint2.y, 1.0D);
            // Resetting here lets the next animation that starts from 0 search from the first
            // step.
            if (out > 0.999D) {
                out = 1.0D;
                this.mLastI = 0;
            }

            return (float) out;
        }

        /**
         * Bernstein form of a one-dimensional cubic Bezier: t = 0 gives a, t = 1 gives d, and b
         * and c pull the curve between them.
         */
        public static double cubicCurves(double t, double a, double b, double c, double d) {
            double rt = 1.0D - t;
            return rt * rt * rt * a + 3.0D * rt * rt * t * b + 3.0D * rt * t * t * c + t * t * t * d;
        }
    }

    public static ObjectAnimator createRotateAnim(View target, long duration, float... value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "rotation", value);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * The listener is attached to the set, so it reports the set's start and end rather than each
     * animator's.
     */
    public static AnimatorSet playSequentially(Animator.AnimatorListener listener, ObjectAnimator... anims) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(anims);
        animatorSet.addListener(listener);
        return animatorSet;
    }


    public static AnimatorSet composeAnim(ObjectAnimator... anims) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anims);
        return animatorSet;
    }


    public static ObjectAnimator createAlphaAnim(View target, long duration, float... value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", value);
        objectAnimator.setInterpolator(new AnimatorUtils.EaseCubicInterpolator());
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * Duration and interpolator set on the set are pushed onto both children, so scaleX and scaleY
     * share one EaseCubicInterpolator. Both get the same fraction each frame, so the second call
     * finds the step the first one stored and stops at once.
     */
    public static AnimatorSet createScaleAnimSet(View target, long duration, float... value) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "scaleX", value);
        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "scaleY", value);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AnimatorUtils.EaseCubicInterpolator());
        animatorSet.playTogether(new Animator[]{animX, animY});
        return animatorSet;
    }

    public static ObjectAnimator createTranslateYAnim(View target, long duration, float... value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationY", value);
        objectAnimator.setInterpolator(new AnimatorUtils.EaseCubicInterpolator());
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator createTranslateXAnim(View target, long duration, float... value) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationX", value);
        objectAnimator.setInterpolator(new AnimatorUtils.EaseCubicInterpolator());
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * One full turn per 300 ms, repeating until the caller cancels or ends the animator.
     */
    public static ObjectAnimator createLoadingAnim(View loadingV) {
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(loadingV, "rotation", 0.0F, 360.0F);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(300);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        return rotateAnim;
    }

}
