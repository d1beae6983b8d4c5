/*
 * Shows a dialog that lists the exercises recorded in one past workout session, with name,
 * duration and weight columns. The constructor inflates the same dialog layout used by the workout
 * history list and hides its sort arrows. It sets the headings, makes a row tap open
 * HandleExerciseHistory for that exercise, and builds the alert dialog. show, through onItemClick,
 * fills the list from the session's exercise history in its stored order and displays the dialog;
 * the inner ListViewHandler builds each row.
 */
package com.torvavo.pocketpt.crossfit.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.GenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.IGenericArrayAdapter;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.GenericImageTextListAdapter;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.IOnItemClickCallback;
import com.torvavo.pocketpt.crossfit.activities.custom_workout.ITextImage;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryWorkoutElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Implements IOnItemClickCallback; calling onItemClick(null) is how
 * HandleWorkoutElementHistoryList opens this dialog.
 */
public class HandleWorkoutExercisesHistoryList implements IOnItemClickCallback {
    /**
     * The session whose exercises are listed, fixed at construction.
     */
    private HistoryWorkoutElement selectedHistoryWorkout;
    private IDataHandler historyWorkoutHandler;
    private Context context;

    ListView listView = null;
    String sorting = "Name";
    Boolean sortDirectionDown = true;
    Stack<DialogInterface> dialogs = new Stack<DialogInterface>();

    /**
     * Inflated once and reused each time the dialog is shown.
     */
    View dialogView;
    AlertDialog alertDialog;

    public HandleWorkoutExercisesHistoryList(final Context activityContext, final HistoryWorkoutElement selectedWorkout) {
        context = activityContext;
        selectedHistoryWorkout = selectedWorkout;
        historyWorkoutHandler = HistoryWorkoutDataHandler.getInstance(context);

        dialogView = LayoutInflater.from(activityContext).inflate(
                R.layout.dialog_exercise_history, null);
        // This list has no sort controls, so the arrows in the shared layout are hidden once and
        // never shown.
        hideSortArrows();
        ((TextView) dialogView.findViewById(R.id.textColHeading1)).setText("Name");
        ((TextView) dialogView.findViewById(R.id.textColHeading2)).setText("Duration");
        ((TextView) dialogView.findViewById(R.id.textColHeading3)).setText("Weights(" + MyUtils.getWeightUnit() + ")");

        listView = (ListView) dialogView.findViewById(R.id.list_image_text);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Rows hold HistoryExerciseElement objects, taken from the adapter set in
                // initiateHistoryList.
                HistoryExerciseElement selectedExercise = (HistoryExerciseElement) parent.getItemAtPosition(position);
                // Opens the history dialog of the tapped exercise on top of this one.
                new HandleExerciseHistory(context, selectedExercise.getElement()).onItemClick(null);
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Built once and shown only from onItemClick.
        alertDialog = builder.create();
    }

    /**
     * Uses the session's exercise list directly, without copying it. A null list becomes an empty
     * one, so the adapter always gets a list.
     */
    public void initiateHistoryList() {
        ArrayList<HistoryExerciseElement> sortedList = selectedHistoryWorkout.getElement().getExercisesHistory();
        if ( sortedList == null)
            sortedList = new ArrayList<>();
        GenericArrayAdapter<HistoryExerciseElement> adapter = new GenericArrayAdapter<HistoryExerciseElement>(context, new ListViewHandler(), sortedList);
        listView.setAdapter(adapter);
    }

    public void closeAllOpenDialogs() {
        for (DialogInterface dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.empty();
    }

    public void createMenu(ListView popupList) {
        ArrayList<ITextImage> list = new ArrayList<ITextImage>();
        initListImage(popupList, list);
    }


    /**
     * A tap calls onItemClicked on the ITextImage at the tapped position.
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
     * The argument is not read by onItemClick, so null is passed.
     */
    public void show(){
        onItemClick(null);
    }

    private void hideSortArrows() {
        ImageView sortCol1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
        ImageView sortCol2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
        ImageView sortCol3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
        sortCol1.setVisibility(View.GONE);
        sortCol2.setVisibility(View.GONE);
        sortCol3.setVisibility(View.GONE);
    }

    /**
     * Makes the column headings visible, rebuilds the adapter from the current exercise history
     * and then shows the dialog, so each show reflects the latest data.
     */
    @Override
    public void onItemClick(ITextImage object) {
        LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.list_columns_heading);
        layout.setVisibility(View.VISIBLE);
        TextView textViewCol1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
        initiateHistoryList();
        alertDialog.show();
    }

    /**
     * Builds one three-column row per exercise, inflating a new view on each call.
     */
    class ListViewHandler implements IGenericArrayAdapter {
        public ListViewHandler() {
        }

        public View createListView(Object object, int index) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.row_text_x3, null);

            HistoryExerciseElement exerciseElement = (HistoryExerciseElement) object;

            TextView name = (TextView) view.findViewById(R.id.row_text_x3_col1);
            name.setText(exerciseElement.getElement().getName());
            name.setTextColor(Color.WHITE);

            TextView duration = (TextView) view.findViewById(R.id.row_text_x3_col2);
            // getDuration() is used without a null check, so every listed exercise needs a
            // duration.
            duration.setText(exerciseElement.getElement().getDuration().getString());
            duration.setTextColor(Color.WHITE);

            TextView weight = (TextView) view.findViewById(R.id.row_text_x3_col3);
            weight.setText("---");
            weight.setTextColor(Color.WHITE);
            // The weight is shown only when both the repetition and its weights exist. Otherwise
            // the "---" set above stays, for example when getExerciseRepetition() returns null.
            if(exerciseElement.getElement().getDuration().getExerciseRepetition() != null && exerciseElement.getElement().getDuration().getExerciseRepetition().getWeights() != null)
            {
                weight.setText(MyUtils.formatWeights(exerciseElement.getElement().getDuration().getExerciseRepetition().getWeights()));

            }

            return view;
        }
    }

}
