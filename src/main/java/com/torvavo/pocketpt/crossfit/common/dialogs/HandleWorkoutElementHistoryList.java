/*
 * Builds and shows a dialog that lists the stored sessions of one named workout, with date, name
 * and time or rounds columns. The constructor loads the sessions from HistoryWorkoutDataHandler
 * and inflates the view. It also wires the row listeners: a tap opens the exercise breakdown, and
 * a long press opens a popup with a Remove entry. show fills the list through initiateHistoryList
 * and displays the dialog, after attaching header click handlers that re-sort. The fields sorting
 * and sortDirectionDown are shared by sortDate, sortTime and initiateHistoryList. A removal writes
 * the store, re-sorts and dismisses the popups kept on the dialogs stack.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavo.pocketpt.crossfit.GenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.IGenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.GenericImageTextListAdapter;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Stack;

/**
 * Implements IOnItemClickCallback so it can serve as a menu callback; its onItemClick is the path
 * that shows the dialog.
 */
public class HandleWorkoutElementHistoryList implements IOnItemClickCallback {
    /**
     * Source list in stored order; sorting never reorders it, only clones of it.
     */
    private ArrayList<HistoryWorkoutElement> historyWorkoutElements;
    /**
     * Set by both a tap and a long press; HandleRemove deletes whichever row was long-pressed
     * last.
     */
    private HistoryWorkoutElement selectedWorkoutElement;
    private IDataHandler historyWorkoutHandler;
    private String workoutName;
    private Context context;

    ListView listView = null;
    /**
     * Holds "Date" or "Time" and is compared by string equality in initiateHistoryList, sortDate
     * and sortTime.
     */
    String sorting = "Date";
    /**
     * True means descending: newest first for Date, longest first for Time.
     */
    Boolean sortDirectionDown = true;
    /**
     * Long-press popups are pushed here so closeAllOpenDialogs can dismiss them after a removal.
     */
    Stack<DialogInterface> dialogs = new Stack<DialogInterface>();

    /**
     * Inflated once in the constructor and reused by every show, so header listeners and arrows
     * persist between shows.
     */
    View dialogView;
    AlertDialog alertDialog;

    public HandleWorkoutElementHistoryList(final Context activityContext, final String selectedWorkout) {
        context = activityContext;
        workoutName = selectedWorkout;
        historyWorkoutHandler = HistoryWorkoutDataHandler.getInstance(context);
        // This list is the one held by the data handler, so a removal in HandleRemove changes the
        // stored history, not a copy. A workout with no stored history gets an empty list.
        historyWorkoutElements = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(workoutName);
        if (historyWorkoutElements == null) historyWorkoutElements = new ArrayList<HistoryWorkoutElement>();

        dialogView = LayoutInflater.from(activityContext).inflate(
                R.layout.dialog_exercise_history, null);
        TextView textViewCol1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
        textViewCol1.setText("Date");
        TextView textViewCol2 = (TextView) dialogView.findViewById(R.id.textColHeading2);
        textViewCol2.setText("Name");
        TextView textViewCol3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
        // The heading is chosen from the first stored session only, so one AMRAP session at index
        // 0 labels the whole column Rounds+Reps.
        if (historyWorkoutElements != null && historyWorkoutElements.size() > 0 && historyWorkoutElements.get(0).getElement().isAmrap()) {
            textViewCol3.setText("Rounds+Reps");
        }
        else
            textViewCol3.setText("Time");


        listView = (ListView) dialogView.findViewById(R.id.list_image_text);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // getItemAtPosition reads from the adapter currently set, which is the sorted
                // clone, so the position matches the displayed order.
                selectedWorkoutElement = (HistoryWorkoutElement) parent.getItemAtPosition(position);
                // Opens a second dialog on top of this one; passing null to onItemClick is that
                // class's show path.
                new HandleWorkoutExercisesHistoryList(context, selectedWorkoutElement).onItemClick(null);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Stored before the popup is built so HandleRemove, run later from the popup,
                // knows which session to delete.
                selectedWorkoutElement = (HistoryWorkoutElement) parent.getItemAtPosition(position);

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_list_image_text_with_heading);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.list_heading_image);
                TextView textView = (TextView) dialog.findViewById(R.id.list_heading_text);
                imageView.setVisibility(View.GONE);
                textView.setText(MyUtils.getShortDateAsString(selectedWorkoutElement.getStartTime()) + " " + selectedWorkout);
                createMenu((ListView) dialog.findViewById(R.id.list_image_text));

                dialog.show();
                // Pushed after showing so that HandleRemove can close this popup once the removal
                // is done.
                dialogs.push(dialog);

                // Returning true consumes the long press, so the normal item click listener does
                // not also fire.
                return true;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Built here but shown only from onItemClick.
        alertDialog = builder.create();
    }

    /**
     * Re-applies the current column and direction without flipping it. It is used on every show
     * and after a removal.
     */
    public void initiateHistoryList() {
        if (sorting.equals("Date"))
            sortDate(false);
        else if (sorting.equals("Time"))
            sortTime(false);
    }

    /**
     * Dismisses each popup on the stack, then clears it so a later removal does not dismiss them
     * again.
     */
    public void closeAllOpenDialogs() {
        for (DialogInterface dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * The popup has a single Remove entry whose callback is a new HandleRemove.
     */
    public void createMenu(ListView popupList) {
        ArrayList<ITextImage> list = new ArrayList<ITextImage>();
        list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove()));
        initListImage(popupList, list);
    }


    /**
     * A tap on a popup row calls onItemClicked on the ITextImage at that position, which is the
     * object built in createMenu.
     */
    void initListImage(ListView listView, ArrayList<ITextImage> list) {

        final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(context, R.layout.row_image_text, R.id.list_row_text, R.id.list_row_image, list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ITextImage textImage = (ITextImage) listAdapter.getItem(position);
                textImage.onItemClicked();
            }
        });
    }


    /**
     * The ITextImage argument is not read by onItemClick, so null is passed.
     */
    public void show(){
        onItemClick(null);
    }

    /**
     * Sorts newest first. Elements with a null start time go to the end.
     */
    public void sortDateDown(ArrayList<HistoryWorkoutElement> list) {
        Collections.sort(list, new Comparator<HistoryWorkoutElement>() {
            public int compare(HistoryWorkoutElement object1, HistoryWorkoutElement object2) {
                // Example: start times 10:00, null and 12:00 sort to 12:00, 10:00, null, because
                // the reversed compareTo puts the later date first.
                if (object1.getStartTime() == null) return object2.getStartTime() == null ? 0 : 1;
                if (object2.getStartTime() == null) return -1;
                return object2.getStartTime().compareTo(object1.getStartTime());
            }
        });
    }

    /**
     * Sorts by duration, longest first. Duration is end time minus start time in milliseconds, and
     * elements missing either time go to the end.
     */
    public void sortTimeDown(ArrayList<HistoryWorkoutElement> list) {
        Collections.sort(list, new Comparator<HistoryWorkoutElement>() {
            public int compare(HistoryWorkoutElement object1, HistoryWorkoutElement object2) {
                int sortValue = 0;
                if (object1.getStartTime() == null || object1.getEndTime() == null)
                    sortValue = (object2.getStartTime() == null || object2.getEndTime() == null) ? 0 : 1;
                else {
                    if (object2.getStartTime() == null || object2.getEndTime() == null)
                        sortValue = -1;
                    else {
                        Integer duration1 = (int) (object1.getEndTime().getTime() - object1.getStartTime().getTime());
                        Integer duration2 = (int) (object2.getEndTime().getTime() - object2.getStartTime().getTime());
                        // Example: 300000 ms (5 min) against 180000 ms (3 min) gives a negative
                        // result, so the 5-minute session comes first.
                        sortValue = duration2.compareTo(duration1);
                    }
                }
                return sortValue;
            }
        });
    }

    /**
     * Hides all three arrows so that, when the sort column changes, the old column's arrow
     * disappears before the new one is shown.
     */
    private void hideSortArrows() {
        ImageView sortCol1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
        ImageView sortCol2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
        ImageView sortCol3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
        sortCol1.setVisibility(View.GONE);
        sortCol2.setVisibility(View.GONE);
        sortCol3.setVisibility(View.GONE);
    }

    /**
     * With toggle true (a header click) and Date already active, the direction flips. With toggle
     * false (initiateHistoryList) the direction is kept. Switching from Time resets to descending.
     * Example: Date down, click Date gives Date up; then click Time gives Time down, with the Date
     * arrow hidden.
     */
    private void sortDate(Boolean toggle) {
        if (sorting.equals("Date")) {
            if (toggle) {
                sortDirectionDown = !sortDirectionDown;
            }
        } else {
            hideSortArrows();
            sorting = "Date";
            sortDirectionDown = true;
        }

        // A shallow copy: the order changes only in the copy, but the elements are the same
        // objects as in the stored list.
        ArrayList<HistoryWorkoutElement> sortedList = (ArrayList<HistoryWorkoutElement>) historyWorkoutElements.clone();
        sortDateDown(sortedList);
        if (sortDirectionDown) {
            ImageView sort = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
            sort.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20));
            sort.setVisibility(View.VISIBLE);
        } else {
            // Ascending order is made by reversing the descending sort, so sessions without a
            // start time move to the top.
            Collections.reverse(sortedList);
            ImageView sort = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
            sort.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20));
            sort.setVisibility(View.VISIBLE);
        }
        // A new adapter replaces the previous one on every sort; ListViewHandler builds each row.
        GenericArrayAdapter<HistoryWorkoutElement> adapter = new GenericArrayAdapter<HistoryWorkoutElement>(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }

    /**
     * Mirrors sortDate, but uses duration order and the arrow of column 3.
     */
    private void sortTime(Boolean toggle) {
        if (sorting.equals("Time")) {
            if (toggle) {
                sortDirectionDown = !sortDirectionDown;
            }
        } else {
            hideSortArrows();
            sorting = "Time";
            sortDirectionDown = true;
        }

        ArrayList<HistoryWorkoutElement> sortedList = (ArrayList<HistoryWorkoutElement>) historyWorkoutElements.clone();
        sortTimeDown(sortedList);
        if (sortDirectionDown) {
            ImageView sort = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
            sort.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20));
            sort.setVisibility(View.VISIBLE);
        } else {
            Collections.reverse(sortedList);
            ImageView sort = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
            sort.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20));
            sort.setVisibility(View.VISIBLE);
        }
        GenericArrayAdapter<HistoryWorkoutElement> adapter = new GenericArrayAdapter<HistoryWorkoutElement>(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }


    /**
     * setOnClickListener replaces any earlier listener, so calling this again does not stack
     * handlers. The list is filled before the dialog is shown.
     */
    @Override
    public void onItemClick(ITextImage object) {
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.list_columns_heading);
        layout.setVisibility(View.VISIBLE);
        TextView textViewCol1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
        textViewCol1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "onSortDate", Toast.LENGTH_SHORT);
                System.out.println("OnSortDate");
                // The true argument flips the direction when Date is already the sort column.
                sortDate(true);
            }
        });
        TextView textViewCol2 = (TextView) dialogView.findViewById(R.id.textColHeading2);
        textViewCol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        TextView textViewCol3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
        textViewCol3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The true argument flips the direction when Time is already the sort column.
                sortTime(true);
            }
        });

        initiateHistoryList();
        alertDialog.show();
    }

    /**
     * Builds one row per session, inflating a new row view on each call.
     */
    class ListViewHandler implements IGenericArrayAdapter {
        public ListViewHandler() {
        }

        public View createListView(Object object, int index) {
            HistoryWorkoutElement historyWorkoutElement = (HistoryWorkoutElement) object;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_text_x3, null);
            TextView date = (TextView) view.findViewById(R.id.row_text_x3_col1);
            Date curDate = historyWorkoutElement.getStartTime();
            // "---" stays when the session has no start time.
            date.setText("---");
            date.setTextColor(Color.WHITE);
            if (curDate != null)
                date.setText(MyUtils.getShortDateAsString(curDate));
            else
                System.out.println("Error: Did not find date for ..");

            TextView workoutNameText = (TextView) view.findViewById(R.id.row_text_x3_col2);
            workoutNameText.setText(workoutName);
            // For AMRAP sessions the name also shows the element's timer value, formatted by
            // getTimeAsString.
            if (historyWorkoutElement.getElement().isAmrap()) {
                workoutNameText.setText(workoutName + " (" + MyUtils.getTimeAsString(historyWorkoutElement.getElement().getTimer().getTime().intValue()) + ")");
            }
            workoutNameText.setTextColor(Color.WHITE);

            TextView timerValue = (TextView) view.findViewById(R.id.row_text_x3_col3);
            timerValue.setText("---");
            // AMRAP rows show laps+reps, for example 5 laps and 12 reps as "5+12". Other rows show
            // end minus start converted to seconds, for example 754000 ms as 754, when both times
            // exist; otherwise "---" stays.
            if (historyWorkoutElement.getElement().isAmrap())
            {
                timerValue.setText(historyWorkoutElement.getElement().getLaps() + "+" + historyWorkoutElement.getElement().getReps());
            }
            else if (historyWorkoutElement.getEndTime() != null && historyWorkoutElement.getStartTime() != null) {
                timerValue.setText(MyUtils.getTimeAsString( (int)(historyWorkoutElement.getEndTime().getTime() - historyWorkoutElement.getStartTime().getTime())/1000));
            }
            timerValue.setTextColor(Color.WHITE);
            return view;
        }
    }

    /**
     * Runs when Remove is tapped in a long-press popup.
     */
    class HandleRemove implements IOnItemClickCallback {
        public HandleRemove() {
        }

        @Override
        public void onItemClick(ITextImage object) {
            // remove(Object) drops the first element equal to the selection. If nothing matches,
            // the list is unchanged.
            historyWorkoutElements.remove(selectedWorkoutElement);
            if(historyWorkoutElements.isEmpty())
            {
                // When the last session is removed, the workout's whole entry is removed from the
                // data handler.
                HistoryWorkoutDataHandler.getInstance(context).remove(workoutName);
            }
            // Persists the change whether the workout entry was kept or removed.
            HistoryWorkoutDataHandler.getInstance(context).writeToFile();
            // Refreshes the main list in its current sort, then closes the popup. The main dialog
            // stays open because it is never pushed onto dialogs.
            initiateHistoryList();
            closeAllOpenDialogs();
        }
    }

}
