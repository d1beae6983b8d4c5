package com.torvavo.pocketpt.crossfit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.ArrayList;

/**
 * A ListView whose rows are reordered by drag and drop: a long press picks a row up, moving the
 * finger moves it over the other rows, and lifting it drops it. The element list handed in is
 * reordered in place, so the workout owning it changes with it.
 */
public class DynamicListView extends ListView {

    private ArrayList<ExerciseElement> elementList;
    private int draggedPosition = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows. The row stays
                // picked up until the finger lifts.
                draggedPosition = position;
                return true;
            }
        });
    }

    public void setElementList(ArrayList<ExerciseElement> elementList) {
        this.elementList = elementList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no row picked up, or no list set, touches behave as in a plain ListView.
        if (draggedPosition == INVALID_POSITION || elementList == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Between rows or below the last one this is INVALID_POSITION, and nothing moves.
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != draggedPosition) {
                    // Removing and then inserting shifts the rows in between by one. For example,
                    // dragging position 1 over 3 turns A B C D into A C D B.
                    elementList.add(position, elementList.remove(draggedPosition));
                    // The dragged row now sits at the target, so the next move starts from there.
                    draggedPosition = position;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                // Moves are consumed while dragging so the list does not scroll under the finger.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop still goes on to ListView below so its own touch handling finishes.
                draggedPosition = INVALID_POSITION;
                break;
        }
        return super.onTouchEvent(event);
    }
}
