/*
 * Turns a horizontal fling into calls on the CreateCardActivity singleton: right-to-left calls
 * showNext and left-to-right calls showPrevious. Vertical flings are detected but do nothing.
 */
package com.symeza.android.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symeza.android.activity.CreateCardActivity;

public class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        Log.i("Hello my Log 2","How dfgfd are you");
        // Needs more than 20 pixels of leftward travel and a horizontal speed above 50 pixels per
        // second. For example, x from 300 to 250 at -400 passes and calls showNext.
        if(event1.getX() - event2.getX() > 20 && Math.abs(velocityX)> 50) {

            CreateCardActivity.getInstance().showNext();
//slide left
            Log.i("GestrureListener" , "Right to left");
            return false;
        } else if (event2.getX() - event1.getX() > 20 && Math.abs(velocityX) > 50) {
            Log.i("GestrureListener" , "Left to Right");
            //slide Right
            CreateCardActivity.getInstance().showPrevious();
            return false;
        }

        if (event1.getY() - event2.getY() > 20 && Math.abs(velocityY)> 50) {
//slide top
            return false;
        } else if (event2.getY() - event1.getY() > 20 && Math.abs(velocityY) > 50) {
            //slide bottom
        }

        return false;
    }

}
