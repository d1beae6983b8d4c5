/*
 * Shows a dialog that lists every workout key from the history data handler as a row with the last
 * date, the name and the entry count, and sorts the rows when a column heading is clicked. show()
 * goes through onItemClick, which wires the heading listeners, fills the list through
 * initiateHistoryList and opens the dialog built once in the constructor. The three sort methods
 * share the sorting and sortDirectionDown state, fetch the keys fresh each time, rebuild the
 * adapter and set the arrow on the active column. A tap opens the per-workout history, while a
 * long press records selectedWorkout and opens a Remove pop-up whose handler deletes that key,
 * saves, refills the list and dismisses the stacked pop-ups.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Stack;

public class HandleWorkoutHistoryList implements IOnItemClickCallback {
    private Context context;
    /**
     * Written by both the tap and the long-press handlers before they act; HandleRemove reads it
     * later, so it must still name the row whose pop-up is open.
     */
    private String selectedWorkout;
    /**
     * Singleton store keyed by workout name; each value is cast to an ArrayList of
     * HistoryWorkoutElement, whose last element supplies the date that is shown and sorted on.
     */
    private IDataHandler historyWorkoutHandler;
    ListView listView = null;
    AlertDialog alertDialog;
    View dialogView;
    /**
     * Must equal one of the three strings tested in initiateHistoryList, otherwise a refill
     * matches no branch and leaves the list unchanged.
     */
    String sorting = "Date";
    Boolean sortDirectionDown = true; // First click on a column sorts down, the next click toggles

    Stack<DialogInterface> dialogs = new Stack<DialogInterface>(); // Open pop-ups, dismissed after a removal

    /**
     * Builds the dialog but does not show it; every later refill swaps the adapter of the ListView
     * inside this same view, and callers open it through show().
     */
    public HandleWorkoutHistoryList(final Context context) {
        this.context = context;
        historyWorkoutHandler = HistoryWorkoutDataHandler.getInstance(context);

        //Create the dialog
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exercise_history, null);

        // Set the column headings
        TextView textColHeading1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
        textColHeading1.setText("Last date");
        TextView textColHeading2 = (TextView) dialogView.findViewById(R.id.textColHeading2);
        textColHeading2.setText("Name");
        TextView textColHeading3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
        textColHeading3.setText("Frequency");

        // Fill the list
        listView = (ListView) dialogView.findViewById(R.id.list_image_text);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The adapter holds workout keys, so the clicked item is the workout name string.
                selectedWorkout = (String) parent.getItemAtPosition(position);

                // Open a new dialog with the history list for this position
                HandleWorkoutElementHistoryList selectCallback = new HandleWorkoutElementHistoryList(context, selectedWorkout);
                // Passes null, the same way show() starts this class's own dialog.
                selectCallback.onItemClick(null);
                // A Remove there may drop this workout, so the list is refilled when it closes.
                selectCallback.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Refills with the current column and direction rather than resetting to
                        // the date sort.
                        initiateHistoryList();
                    }
                });
            }

        });

        // Long press handler
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                selectedWorkout = (String) parent.getItemAtPosition(position);

                // A plain title-less Dialog reuses the image-text list layout; the heading image
                // is hidden so only the workout name shows above the menu.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_list_image_text_with_heading);
                ImageView popupImage = (ImageView) dialog.findViewById(R.id.list_heading_image);
                TextView popupText = (TextView) dialog.findViewById(R.id.list_heading_text);
                popupImage.setVisibility(View.GONE);
                popupText.setText("Workout " + selectedWorkout);

                ListView popupList = (ListView) dialog.findViewById(R.id.list_image_text);
                // Add menu to list in dialog
                createMenu(popupList);

                dialog.show();
                dialogs.push(dialog); // Save this dialog
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }

        });

        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // Ok only dismisses the dialog; the same object is kept and can be shown again by show().
        builder.setView(dialogView)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog = builder.create();
    }

    /**
     * Passing false keeps the direction, and because the column does not change, the arrows stay
     * as they are. For example, after Frequency has been toggled upward, a refill still lists the
     * workouts with the fewest entries first.
     */
    public void initiateHistoryList() {
        // Refill the list using the current sorting
        if (sorting.equals("Date"))
            sortDate(false);
        else if (sorting.equals("Name"))
            sortName(false);
        else if (sorting.equals("Frequency"))
            sortFrequency(false);
    }

    /**
     * Dismisses every pop-up that the long-press handler pushed, in insertion order because a
     * Stack iterates like a Vector, then empties the stack so no dialog is dismissed twice.
     */
    public void closeAllOpenDialogs() {
        for (DialogInterface dialog : dialogs)
            dialog.dismiss();
        dialogs.clear();
    }

    /**
     * Each menu entry carries its own callback object, and initListImage routes a row tap to that
     * entry's onItemClicked.
     */
    public void createMenu(ListView popupList) {
        // Build the pop-up menu
        ArrayList<ITextImage> list = new ArrayList<>();
        list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove()));
        initListImage(popupList, list);
    }

    /**
     * Replaces any earlier click listener on the given list, so the rows dispatch only to the
     * ITextImage stored in this adapter.
     */
    void initListImage(ListView listView, ArrayList<ITextImage> textImages) {
        final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(context, R.layout.row_image_text, R.id.list_row_text, R.id.list_row_image, textImages);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((ITextImage) listAdapter.getItem(position)).onItemClicked();
            }
        });
    }

    /**
     * The ITextImage argument is never read by onItemClick, so null is passed.
     */
    public void show() {
        onItemClick(null);
    }

    public void sortDateDown(ArrayList<String> workouts) {
        // Sorts descending by the start time of each key's last element. For example, if A's last
        // start is later than B's, compare(A, B) returns B.compareTo(A), which is negative, so A
        // comes first. If only B has a null start, the result is -1, so A still comes first.
        Collections.sort(workouts, new Comparator<String>() {
            public int compare(String workout1, String workout2) {
                ArrayList<HistoryWorkoutElement> historyWorkoutList1 = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(workout1);
                ArrayList<HistoryWorkoutElement> historyWorkoutList2 = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(workout2);

                // Newest first; workouts without a start time go last
                return (historyWorkoutList2.get(historyWorkoutList2.size() - 1).getStartTime() == null) && (historyWorkoutList1.get(historyWorkoutList1.size() - 1).getStartTime() == null) ? 0 :
                        (historyWorkoutList2.get(historyWorkoutList2.size() - 1).getStartTime() == null) ? -1 :
                                (historyWorkoutList1.get(historyWorkoutList1.size() - 1).getStartTime() == null) ? 1 :
                                        historyWorkoutList2.get(historyWorkoutList2.size() - 1).getStartTime().
                                        compareTo(historyWorkoutList1.get(historyWorkoutList1.size() - 1).getStartTime());
            }
        });
    }

    public void sortNameDown(ArrayList<String> workouts) {
        Collections.sort(workouts, new Comparator<String>() {
            public int compare(String o1, String o2) {
                // Ordinal and case-sensitive String.compareTo, so this "down" order runs A to Z,
                // and uppercase names sort before lowercase ones.
                return o1.compareTo(o2);
            }
        });
    }

    /**
     * Orders by list size, largest first. For example, with A at 5 entries and B at 2,
     * freq2.compareTo(freq1) is 2 versus 5, which is negative, so A comes first.
     */
    public void sortFrequencyDown(ArrayList<String> workouts) {
        Collections.sort(workouts, new Comparator<String>() {
            public int compare(String workout1, String workout2) {
                ArrayList<HistoryWorkoutElement> historyWorkoutList1 = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(workout1);
                ArrayList<HistoryWorkoutElement> historyWorkoutList2 = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(workout2);
                Integer freq1 = new Integer(historyWorkoutList1.size());
                Integer freq2 = new Integer(historyWorkoutList2.size());

                return freq2.compareTo(freq1);
            }
        });
    }

    /**
     * Runs only when the sort column changes, so afterwards the new column's arrow is the only one
     * shown.
     */
    private void hideSortArrows() {
        ImageView imageColHeading1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
        ImageView imageColHeading2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
        ImageView imageColHeading3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
        imageColHeading1.setVisibility(View.GONE);
        imageColHeading2.setVisibility(View.GONE);
        imageColHeading3.setVisibility(View.GONE);
    }

    /**
     * toggleDirection is true for a heading click and false for a refill. For example, with Date
     * active and descending, a click flips to ascending; clicking Date while Name is active
     * switches to Date descending, whatever the flag says.
     */
    private void sortDate(Boolean toggleDirection) {
        // Switching column: hide all sort arrows and start sorting down
        if (sorting.equals("Date")) {
            sortDirectionDown = toggleDirection ? !sortDirectionDown : sortDirectionDown; // toggle direction if wanted...
        } else {
            hideSortArrows();
            sorting = "Date";
            sortDirectionDown = true;
        }

        // Keys are fetched again on every call, so removals appear, and the list is sorted in
        // place.
        ArrayList<String> sortedList = historyWorkoutHandler.getKeys();
        sortDateDown(sortedList);
        // The list is always sorted descending first and reversed for ascending, so the ascending
        // order is the exact mirror image and puts null start times first.
        if (sortDirectionDown) {
            ImageView imageColHeading1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
            imageColHeading1.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20));
            imageColHeading1.setVisibility(View.VISIBLE);
        } else {
            Collections.reverse(sortedList);
            ImageView imageColHeading1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
            imageColHeading1.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20));
            imageColHeading1.setVisibility(View.VISIBLE);
        }
        // A new adapter every time; ListViewHandler turns each key into its three-column row.
        GenericArrayAdapter adapter = new GenericArrayAdapter(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }

    private void sortName(Boolean toggleDirection) {
        // Switching column: hide all sort arrows and start sorting down
        if (sorting.equals("Name")) {
            sortDirectionDown = toggleDirection ? !sortDirectionDown : sortDirectionDown; // toggle direction if wanted...
        } else {
            hideSortArrows();
            sorting = "Name";
            sortDirectionDown = true;
        }

        // Fetched fresh, for the same reason as in sortDate.
        ArrayList<String> sortedList = historyWorkoutHandler.getKeys();
        sortNameDown(sortedList);
        if (sortDirectionDown) {
            ImageView imageColHeading2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
            imageColHeading2.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20));
            imageColHeading2.setVisibility(View.VISIBLE);
        } else {
            // Reversing the A to Z order gives Z to A.
            Collections.reverse(sortedList);
            ImageView imageColHeading2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
            imageColHeading2.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20));
            imageColHeading2.setVisibility(View.VISIBLE);
        }
        GenericArrayAdapter adapter = new GenericArrayAdapter(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }

    private void sortFrequency(Boolean toggleDirection) {
        // Switching column: hide all sort arrows and start sorting down
        if (sorting.equals("Frequency")) {
            sortDirectionDown = toggleDirection ? !sortDirectionDown : sortDirectionDown; // toggle direction if wanted...
        } else {
            hideSortArrows();
            sorting = "Frequency";
            sortDirectionDown = true;
        }

        // Fetched fresh, so counts reflect the latest removals.
        ArrayList<String> sortedList = historyWorkoutHandler.getKeys();
        sortFrequencyDown(sortedList);
        if (sortDirectionDown) {
            ImageView imageColHeading3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
            imageColHeading3.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20));
            imageColHeading3.setVisibility(View.VISIBLE);
        } else {
            // Reversed, the workouts with the fewest entries come first.
            Collections.reverse(sortedList);
            ImageView imageColHeading3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
            imageColHeading3.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20));
            imageColHeading3.setVisibility(View.VISIBLE);
        }
        GenericArrayAdapter adapter = new GenericArrayAdapter(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }

    /**
     * Reattaches the three heading listeners on every call, replacing the earlier ones, then
     * refills using the current sort before showing the dialog.
     */
    @Override
    public void onItemClick(ITextImage textImage) {
        // Make headers visible
        LinearLayout list_columns_heading = (LinearLayout) dialogView.findViewById(R.id.list_columns_heading);
        list_columns_heading.setVisibility(View.VISIBLE);

        TextView textColHeading1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
        textColHeading1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "onSortDate", Toast.LENGTH_SHORT);
                System.out.println("OnSortDate");
                // True flips the direction when Date is already active; from another column it
                // switches to Date descending.
                sortDate(true);
            }

        });
        TextView textColHeading2 = (TextView) dialogView.findViewById(R.id.textColHeading2);
        textColHeading2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the Date heading, applied to the Name column.
                sortName(true);
            }

        });
        TextView textColHeading3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
        textColHeading3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle rule as the Date heading, applied to the Frequency column.
                sortFrequency(true);
            }

        });
        initiateHistoryList();
        alertDialog.show();
    }

    // Builds one row (last date, name, frequency) per workout key
    class ListViewHandler implements IGenericArrayAdapter {
        /**
         * Reads the key's list once; the date column comes from its last element and the frequency
         * column from its size.
         */
        public View createListView(final Object object, int position) {
            final String key = (String) object;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            ArrayList<HistoryWorkoutElement> historyWorkoutList = (ArrayList<HistoryWorkoutElement>) historyWorkoutHandler.get(key);
            // A missing or empty list produces a null row view instead of an inflated one.
            if ((historyWorkoutList != null) && (!historyWorkoutList.isEmpty())) {
                view = inflater.inflate(R.layout.row_text_x3, null);
                // Set up column 1, column 2, column 3
                TextView col1 = (TextView) view.findViewById(R.id.row_text_x3_col1);
                String pattern = "yyyy-MM-dd";
                // Uses the device's default locale and time zone for the four-digit year, month
                // and day.
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                Date curDate = historyWorkoutList.get(historyWorkoutList.size() - 1).getStartTime();
                // The placeholder stays when the last element has no start time.
                col1.setText("---");
                col1.setTextColor(Color.WHITE);
                if (curDate != null) {
                    String showDate = df.format(curDate);
                    System.out.println(showDate);
                    col1.setText(showDate);
                } else {
                    System.out.println("Error: Did not find date for " + key);
                }
                TextView col2 = (TextView) view.findViewById(R.id.row_text_x3_col2);
                col2.setText(key);
                col2.setTextColor(Color.WHITE);
                TextView col3 = (TextView) view.findViewById(R.id.row_text_x3_col3);
                // Entry count for this workout, the same number sortFrequencyDown compares.
                col3.setText(Integer.toString(historyWorkoutList.size()));
                col3.setTextColor(Color.WHITE);
            } else {
                System.out.println("Failed to find historyWorkoutElement");
                view = null;
            }
            return view;
        }
    }

    /**
     * Acts on whatever selectedWorkout holds when it runs, which the long press set just before
     * opening the pop-up.
     */
    class HandleRemove implements IOnItemClickCallback {
        public HandleRemove() {
        }

        @Override
        public void onItemClick(ITextImage object) {
            // Removes the key and then persists the change; the refill reads keys from the same
            // singleton, so the deleted row disappears.
            HistoryWorkoutDataHandler.getInstance(context).remove(selectedWorkout);
            HistoryWorkoutDataHandler.getInstance(context).writeToFile();
            // Update the history list
            initiateHistoryList();
            // Close the dialog pop-up
            closeAllOpenDialogs();
        }
    }

}
