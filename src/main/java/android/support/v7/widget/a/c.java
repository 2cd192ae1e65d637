/*
 * Supplies three drawing strategies behind the android.support.v7.widget.a.b_2 interface for a
 * view inside a RecyclerView. b_2 applies the offsets by passing dX and dY to ViewCompat.a and
 * ViewCompat.b, and its reset passes 0 to both. c_2 extends b_2: while the interaction is active
 * it raises the view above its siblings, and on reset it puts back the value it saved in a view
 * tag. a_2 instead draws a translated copy of the view onto the canvas and switches the view's
 * visibility.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class c {
    static class c_2 extends b_2 {
        c_2() {
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only an active interaction raises the value; inactive calls go straight to the
            // offset handling in the superclass.
            if (isCurrentlyActive) {
                Object tag = view.getTag(android.support.v7.c.b_2.c.item_touch_helper_previous_elevation);
                // The tag holds the value from before the raise, so it is recorded only on the
                // first active call. If a later call stored the already raised value, a(View)
                // could never restore the original.
                if (tag == null) {
                    tag = Float.valueOf(ViewCompat.I(view));
                    // The new value is one above the highest sibling value; for example, siblings
                    // at 2 and 4 give 5.
                    float z = 1.0f + a(recyclerView, view);
                    ViewCompat.m(view, z);
                    view.setTag(android.support.v7.c.b_2.c.item_touch_helper_previous_elevation, tag);
                }
            }
            // The offsets are applied on every call, whether active or not.
            super.a(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Scans every other child for the largest ViewCompat.I value, starting from 0, so a list
         * with no other children yields 0. The view itself is skipped so that its own raised value
         * never counts.
         */
        private float a(RecyclerView parent, View view) {
            int childCount = parent.getChildCount();
            float maxElevation = 0.0f;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child != view) {
                    float elevation = ViewCompat.I(child);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            return maxElevation;
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(View view) {
            Object tag = view.getTag(android.support.v7.c.b_2.c.item_touch_helper_previous_elevation);
            // Restores only a Float saved by the draw method; a missing tag or one of another type
            // leaves the value untouched.
            if (tag != null && (tag instanceof Float)) {
                ViewCompat.m(view, ((Float) tag).floatValue());
            }
            // The tag is cleared in every case, so the next active draw records a fresh value.
            view.setTag(android.support.v7.c.b_2.c.item_touch_helper_previous_elevation, null);
            super.a(view);
        }
    }

    static class a_2 implements android.support.v7.widget.a.b_2 {
        a_2() {
        }

        private void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY) {
            // save and restore bracket the translation so that it does not shift anything the
            // canvas draws afterwards.
            c.save();
            c.translate(dX, dY);
            recyclerView.drawChild(c, view, 0);
            c.restore();
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void b(View view) {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // actionState 2 is drawn only by b and every other state only by a, so for a given
            // state exactly one of the two methods draws.
            if (actionState != 2) {
                a(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void b(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (actionState == 2) {
                a(c, recyclerView, view, dX, dY);
            }
        }
    }

    /**
     * Puts nothing on the canvas: the offsets go onto the view, while b(View) and the second draw
     * method do nothing.
     */
    static class b_2 implements android.support.v7.widget.a.b_2 {
        b_2() {
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(View view) {
            // Passing 0 for both axes undoes the offsets set by the draw method.
            ViewCompat.a(view, 0.0f);
            ViewCompat.b(view, 0.0f);
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void b(View view) {
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void a(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ViewCompat.a(view, dX);
            ViewCompat.b(view, dY);
        }

        @Override
        // android.support.v7.widget.a.b_2
        public void b(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }
    }
}
