/*
 * Static helpers that play animation resources on views: a popup show or hide that sets visibility
 * when the animation ends, and slide transitions from a current view to a next view. Private
 * listener classes set visibility and call an optional ViewDealListener once an animation ends.
 * applyFly starts both slide animations at once. applyRotation and applyAnimRotation only attach
 * the animations with setAnimation, so each runs the next time its view is drawn.
 */
package com.dalribex.android.anim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalribex.android.R;

public class AnimationController {
    public static void showView(Context context, View view) {
        showOrHideView(context, view, true);
    }

    public static void hideView(Context context, View view) {
        showOrHideView(context, view, false);
    }

    private static void showOrHideView(Context context, final View view, final boolean isShow) {
        // Show and hide share this path and differ only in the animation resource and in the
        // visibility set at the end.
        Animation popupAnimation = AnimationUtils.loadAnimation(context, isShow ? R.anim.popup_show : R.anim.popup_hide);
        popupAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view is made visible at the start in both cases, so a hide animation can be
                // seen; only the end callback leaves it GONE.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
        view.startAnimation(popupAnimation);
    }

    /**
     * Same slide transition with no end callback.
     */
    public static void applyRotation(Context context, View currentView, View nextView, boolean left) {
        applyRotation(context, currentView, nextView, left, null);
    }

    /**
     * The callback goes to the animation that ends the move: the outgoing view's when left is
     * true, the incoming view's when it is false. The outgoing view ends GONE and the incoming
     * view stays VISIBLE.
     */
    public static void applyFly(Context context, View currentView, View nextView, boolean left, final ViewDealListener viewDealListener) {
        Animation outaniamtion;
        Animation inAnimation;
        if (left) {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
            outaniamtion.setAnimationListener(new DisplayFlyView(currentView, false, viewDealListener));
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
            inAnimation.setAnimationListener(new DisplayFlyView(nextView, true, null));
        } else {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
            outaniamtion.setAnimationListener(new DisplayFlyView(currentView, false, null));

            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
            inAnimation.setAnimationListener(new DisplayFlyView(nextView, true, viewDealListener));
        }
        // The next view must be visible before its in-animation starts, or nothing is drawn while
        // it runs.
        nextView.setVisibility(View.VISIBLE);
        currentView.startAnimation(outaniamtion);
        nextView.startAnimation(inAnimation);
    }

    /**
     * Only the outgoing animation gets a listener, and it changes no visibility, so the caller
     * must show and hide the two views. The callback is posted after the outgoing slide ends.
     */
    public static void applyRotation(Context context, View currentView, View nextView, boolean left, final ViewDealListener viewDealListener) {
        Animation outaniamtion;
        if (left) {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
        } else {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
        }
        outaniamtion.setAnimationListener(new DisplayNextView(currentView, viewDealListener));

        Animation inAnimation;
        if (left) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
        } else {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
        }
        currentView.setAnimation(outaniamtion);
        nextView.setAnimation(inAnimation);
        // Asks for a redraw of the next view so its attached animation begins without waiting for
        // another layout pass.
        nextView.postInvalidate();
    }

    /**
     * Same pairing of slide animations as applyRotation, but with no end callback and no redraw
     * request.
     */
    public static void applyAnimRotation(Context context, View currentView, View nextView, boolean left) {
        Animation outaniamtion;
        if (left) {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_left_hide);
        } else {
            outaniamtion = AnimationUtils.loadAnimation(context, R.anim.slide_right_hide);
        }
        outaniamtion.setAnimationListener(new DisplayNextView(currentView, null));

        Animation inAnimation;
        if (left) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_show);
        } else {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_show);
        }
        currentView.setAnimation(outaniamtion);
        nextView.setAnimation(inAnimation);
    }

    /**
     * Changes no visibility; it only posts the callback, so dealView runs after onAnimationEnd
     * returns rather than inside it.
     */
    static final class DisplayNextView implements Animation.AnimationListener {
        private final ViewDealListener viewDealListener;
        private final View view;

        private DisplayNextView(View view, ViewDealListener viewDealListener) {
            this.view = view;
            this.viewDealListener = viewDealListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Notify on the view's thread, or the main thread if the view is detached
            Handler handler = this.view.getHandler();
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewDealListener != null) {
                        viewDealListener.dealView();
                    }
                }
            });
        }
    }

    /**
     * Shows its view when the animation starts and, for the outgoing view, hides it with GONE at
     * the end, then calls the callback on the same thread.
     */
    private static final class DisplayFlyView implements Animation.AnimationListener {
        private final boolean isWillShow;
        private final View view;
        private final ViewDealListener viewDealListener;

        private DisplayFlyView(View view, boolean isWillShow, ViewDealListener viewDealListener) {
            this.view = view;
            this.isWillShow = isWillShow;
            this.viewDealListener = viewDealListener;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            this.view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!this.isWillShow) {
                this.view.setVisibility(View.GONE);
            }
            if (this.viewDealListener != null) {
                this.viewDealListener.dealView();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Single callback run once a transition's chosen animation has ended.
     */
    public interface ViewDealListener {
        void dealView();
    }
}
