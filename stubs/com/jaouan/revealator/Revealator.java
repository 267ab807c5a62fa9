// Stand-in for Revealator (com.github.jaouan:revealator): no animation, start() only swaps visibilities as the real one ends.
package com.jaouan.revealator;

import android.view.View;

public class Revealator {

    public static RevealBuilder reveal(View viewToReveal) {
        return new RevealBuilder(viewToReveal);
    }

    public static UnrevealBuilder unreveal(View viewToUnreveal) {
        return new UnrevealBuilder(viewToUnreveal);
    }

    public static class RevealBuilder {
        private final View mViewToReveal;
        private View mFromView;

        RevealBuilder(View viewToReveal) {
            mViewToReveal = viewToReveal;
        }

        public RevealBuilder from(View fromView) {
            mFromView = fromView;
            return this;
        }

        public RevealBuilder withCurvedTranslation() {
            return this;
        }

        public RevealBuilder withChildsAnimation() {
            return this;
        }

        public RevealBuilder withRevealDuration(int revealDuration) {
            return this;
        }

        /**
         * The "from" view is hidden, as it is once it has moved onto the revealed view.
         */
        public void start() {
            if (mFromView != null) {
                mFromView.setVisibility(View.INVISIBLE);
            }
            mViewToReveal.setVisibility(View.VISIBLE);
        }
    }

    public static class UnrevealBuilder {
        private final View mViewToUnreveal;
        private View mToView;

        UnrevealBuilder(View viewToUnreveal) {
            mViewToUnreveal = viewToUnreveal;
        }

        public UnrevealBuilder to(View toView) {
            mToView = toView;
            return this;
        }

        public UnrevealBuilder withCurvedTranslation() {
            return this;
        }

        public UnrevealBuilder withTranslateDuration(int translateDuration) {
            return this;
        }

        public UnrevealBuilder withUnrevealDuration(int unrevealDuration) {
            return this;
        }

        public void start() {
            // Applied at once within start(), not after an animation ends as in the real library.
            mViewToUnreveal.setVisibility(View.INVISIBLE);
            if (mToView != null) {
                mToView.setVisibility(View.VISIBLE);
            }
        }
    }
}
