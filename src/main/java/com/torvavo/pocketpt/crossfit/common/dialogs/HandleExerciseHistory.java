/*
 * Shows a dialog listing the recorded history entries of one exercise as a three-column table of
 * date, duration or repetitions, and weights. The user can sort the table by date or by maximum
 * weight by tapping the column headings. The constructor only builds the view and the alert
 * dialog; show() wires the heading clicks, fills the list and displays it. Tapping a row opens a
 * popup with a single Remove item, which deletes that entry from the shared history store, saves
 * it, refreshes the table and dismisses every popup. The current sort column and direction live in
 * the sorting and sortDirectionDown fields, which each re-sort reads and updates.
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
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.EDurationType;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

/**
 * Implements the click callback interface so that show() can reuse onItemClick as its entry point;
 * the argument is ignored there.
 */
public class HandleExerciseHistory implements IOnItemClickCallback {
  private ExerciseElement selectedExercise;
  private Context context;
  /**
   * Set when a table row is tapped and read by HandleRemove, so Remove always acts on the most
   * recently tapped row.
   */
  private HistoryExerciseElement selectedHistoryExercise;
  
  ListView listView = null;
  /**
   * Active sort column: the shown code sets only "Date" or "Weight", and initiateHistoryList
   * dispatches on exactly these two values.
   */
  String sorting = "Date";
  /**
   * True means newest or heaviest first; it is reset to true whenever the sort column changes.
   */
  Boolean sortDirectionDown = true;
  /**
   * Popups opened from row taps are pushed here so that closeAllOpenDialogs can dismiss them
   * together after a removal.
   */
  Stack<DialogInterface>        dialogs = new Stack<DialogInterface>();
  ApplicationStateDataHandler applicationState;
  ApplicationState appState;
  WorkoutElement workoutElement;
  AlertDialog alertDialog;
  View dialogView;
  
  public HandleExerciseHistory(Context context, ExerciseElement selectedExercise) {
    this.context = context;
    this.selectedExercise = selectedExercise;
    this.applicationState = ApplicationStateDataHandler.getInstance(context);
    this.appState = (ApplicationState) applicationState.get("app");
    this.workoutElement = appState.getWorkout();
    
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated once with no parent; every later lookup of headings, arrows and the list goes
    // through this view.
    dialogView = inflater.inflate(R.layout.dialog_exercise_history, null);

    final TextView col3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
    col3.setText("Weights("+MyUtils.getWeightUnit()+")");
    
    listView = (ListView) dialogView.findViewById(R.id.list_image_text);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows hold HistoryExerciseElement objects because both sort methods install a
        // GenericArrayAdapter over a list of that type.
        selectedHistoryExercise = (HistoryExerciseElement) parent.getItemAtPosition(position);
        
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_list_image_text_with_heading);
        ImageView topImage = (ImageView) dialog.findViewById(R.id.list_heading_image);
        TextView topText = (TextView) dialog.findViewById(R.id.list_heading_text);
        topImage.setVisibility(View.GONE);
        topText.setText(MyUtils.getShortDateAsString(selectedHistoryExercise.getStartTime()));
        // Fills the popup's own list with the Remove item, whose handler reads
        // selectedHistoryExercise set above.
        createMenu((ListView) dialog.findViewById(R.id.list_image_text));
        dialog.show();
        // Tracked so that a completed removal can also close this popup.
        dialogs.push(dialog);
      }
    });
    
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
    
    builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });

    // Created here but shown only from onItemClick; the Ok button just dismisses it.
    alertDialog = builder.create();
  }
  
  
  /**
   * Re-applies the current column and direction without toggling, both on first show and after a
   * removal, so a refresh keeps the user's chosen order.
   */
  public void initiateHistoryList() {
    if( this.sorting.equals("Date") ) {
      sortDate( false);
    } else if( this.sorting.equals("Weight") ) {
      sortWeight(false);
    }
  }

  /**
   * Dismisses every tracked popup, then clears the stack so dismissed dialogs are not dismissed
   * again or kept referenced.
   */
  public void closeAllOpenDialogs() {
    for(DialogInterface dialog : dialogs) {
      dialog.dismiss();
    }
    dialogs.clear();
  }
  
  
  /**
   * Each ITextImage is created with its own callback; initListImage routes a tap on a row to that
   * item.
   */
  public void createMenu(ListView popupList) {
    ArrayList<ITextImage> list = new ArrayList<ITextImage>();
    list.add(GenericImageTextListAdapter.createTextImage("Remove", "metal_trash", new HandleRemove()));
    initListImage(popupList, list);
  }
  
  void initListImage(ListView listView, ArrayList<ITextImage> textImages) {
    final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(context, R.layout.row_image_text, R.id.list_row_text, R.id.list_row_image, textImages);
    listView.setAdapter(listAdapter);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Delegates to the tapped item's onItemClicked rather than deciding the action here.
        ITextImage selectedObject = (ITextImage) listAdapter.getItem(position);
        selectedObject.onItemClicked();
      }
    });
  }

  public void show() {
    // Passes null because onItemClick does not use its argument.
    onItemClick(null);
  }

  // Newest first; entries without start or end time go last
  public void sortDateDown(ArrayList<HistoryExerciseElement> exercises) {
    Collections.sort( exercises, new Comparator<HistoryExerciseElement>() {
      @Override
      public int compare(HistoryExerciseElement exercise1, HistoryExerciseElement exercise2) {
        // An entry missing either its start or its end time ranks after any complete entry, and
        // two incomplete entries compare equal. For example, complete A against B with no end time
        // gives compare(A,B) = -1, so A comes first.
        if( exercise1.getStartTime() == null || exercise1.getEndTime() == null ) {
          return ( exercise2.getStartTime() == null || exercise2.getEndTime() == null ) ? 0 : 1;
        }
        if( exercise2.getStartTime() == null || exercise2.getEndTime() == null ) {
          return -1;
        }
        // Comparing exercise2 to exercise1 reverses the natural order, so a later start time sorts
        // first.
        return exercise2.getStartTime().compareTo(exercise1.getStartTime());
      }
    });
  }
  
  // Heaviest maximum weight first
  public void sortWeightDown(ArrayList<HistoryExerciseElement> exercises) {
    Collections.sort( exercises, new Comparator<HistoryExerciseElement>() {
      @Override
      public int compare(HistoryExerciseElement exercise1, HistoryExerciseElement exercise2) {
        // The maximum weight of each entry is recomputed on every comparison; an entry with no
        // repetition or no weights counts as 0, and since the search starts at 0, negative weights
        // also count as 0.
        Double weight0 = (double) 0;
        if( exercise1.getElement().getDuration().getExerciseRepetition() != null
            && exercise1.getElement().getDuration().getExerciseRepetition().getWeights() != null ) {
          for( Double weight : exercise1.getElement().getDuration().getExerciseRepetition().getWeights() ) {
            if( weight > weight0 ) {
              weight0 = weight;
            }
          }
        }
        Double weight1 = (double) 0;
        if( exercise2.getElement().getDuration().getExerciseRepetition() != null
            && exercise2.getElement().getDuration().getExerciseRepetition().getWeights() != null ) {
          for( Double weight : exercise2.getElement().getDuration().getExerciseRepetition().getWeights() ) {
            if( weight > weight1 ) {
              weight1 = weight;
            }
          }
        }
        // Reversed comparison puts the heavier entry first: with weights [40, 60] against [50],
        // the maxima are 60 and 50, and 50.compareTo(60) is negative, so the first entry leads.
        return weight1.compareTo(weight0);
      }
    });
  }
  
  /**
   * Called when the sort column changes so that only the newly active column ends up showing an
   * arrow.
   */
  private void hideSortArrows() {
    ImageView sortArrow1 = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
    ImageView sortArrow2 = (ImageView) dialogView.findViewById(R.id.imageColHeading2);
    ImageView sortArrow3 = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
    sortArrow1.setVisibility(View.GONE);
    sortArrow2.setVisibility(View.GONE);
    sortArrow3.setVisibility(View.GONE);
  }

  /**
   * toggleDirection is true for heading taps and false for initiateHistoryList. Switching to this
   * column from another resets the order to descending and ignores the toggle, so the first tap on
   * a new column always gives descending.
   */
  private void sortDate(Boolean toggleDirection) {
    if( this.sorting.equals("Date") ) {
      if( toggleDirection ) {
        this.sortDirectionDown = !this.sortDirectionDown;
      }
    } else {
      hideSortArrows();
      this.sorting = "Date";
      this.sortDirectionDown = true;
    }
    ArrayList<HistoryExerciseElement> sortedList;
    if( HistoryExerciseDataHandler.getInstance(context).get(selectedExercise.getName()) != null ) {
      // ArrayList.clone makes a shallow copy, so sorting and reversing reorder the copy rather
      // than the stored list; a missing key yields an empty table.
      sortedList = (ArrayList<HistoryExerciseElement>) ((ArrayList<HistoryExerciseElement>) HistoryExerciseDataHandler.getInstance(context).get(selectedExercise.getName())).clone();
    } else {
      sortedList = new ArrayList<HistoryExerciseElement>();
    }
    // Always sorts descending first and then reverses for ascending. As a result, incomplete
    // entries move to the front: [newer, older, incomplete] becomes [incomplete, older, newer].
    sortDateDown(sortedList);
    if( this.sortDirectionDown ) {
      ImageView sortArrow = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
      sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20 ));
      sortArrow.setVisibility(View.VISIBLE);
    } else {
      Collections.reverse(sortedList);
      ImageView sortArrow = (ImageView) dialogView.findViewById(R.id.imageColHeading1);
      sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20 ));
      sortArrow.setVisibility(View.VISIBLE);
    }

    // A fresh adapter over the sorted copy replaces the table contents on every sort.
    GenericArrayAdapter adapter = new GenericArrayAdapter<HistoryExerciseElement>(context, new ListViewHandler(), sortedList);
    listView.setAdapter(adapter);
  }

  /**
   * Mirrors sortDate, but uses the maximum-weight order and the third column's arrow.
   */
  private void sortWeight(Boolean toggleDirection) {
    if( this.sorting.equals("Weight") ) {
      if( toggleDirection ) {
        this.sortDirectionDown = !this.sortDirectionDown;
      }
    } else {
      hideSortArrows();
      this.sorting = "Weight";
      this.sortDirectionDown = true;
    }
    ArrayList<HistoryExerciseElement> sortedList;
    if( HistoryExerciseDataHandler.getInstance(context).get(selectedExercise.getName()) != null ) {
      sortedList = (ArrayList<HistoryExerciseElement>) ((ArrayList<HistoryExerciseElement>) HistoryExerciseDataHandler.getInstance(context).get(selectedExercise.getName())).clone();
    } else {
      sortedList = new ArrayList<HistoryExerciseElement>();
    }
    sortWeightDown(sortedList);
    if( this.sortDirectionDown ) {
      ImageView sortArrow = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
      sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_down, 20, 20 ));
      sortArrow.setVisibility(View.VISIBLE);
    } else {
      Collections.reverse(sortedList);
      ImageView sortArrow = (ImageView) dialogView.findViewById(R.id.imageColHeading3);
      sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context, R.drawable.metal_up, 20, 20 ));
      sortArrow.setVisibility(View.VISIBLE);
    }
    GenericArrayAdapter adapter = new GenericArrayAdapter<HistoryExerciseElement>(context, new ListViewHandler(), sortedList);
    listView.setAdapter(adapter);
  }
  
  @Override
  public void onItemClick(ITextImage textImage) {
    // The heading row becomes visible and its click listeners are set again each time the dialog
    // is shown.
    LinearLayout columnsHeading = (LinearLayout) dialogView.findViewById(R.id.list_columns_heading);
    columnsHeading.setVisibility(View.VISIBLE);
    final TextView textColHeading1 = (TextView) dialogView.findViewById(R.id.textColHeading1);
    textColHeading1.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(context, "onSortDate", Toast.LENGTH_SHORT);
        System.out.println("OnSortDate");        
        sortDate(true);
      } 
    });
    TextView textColHeading2 = (TextView) dialogView.findViewById(R.id.textColHeading2);
    textColHeading2.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(context, "onSortDuration", Toast.LENGTH_SHORT);
        System.out.println("onSortDuration");        
      } 
    });
    final TextView col3 = (TextView) dialogView.findViewById(R.id.textColHeading3);
    col3.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Toast.makeText(context, "onSortWeight", Toast.LENGTH_SHORT);
        System.out.println("onSortWeight");
        sortWeight(true);
      } 
    });
    
    // Fills the table in the current order before the dialog appears.
    initiateHistoryList();
  
    alertDialog.show();
  }

  /**
   * Removes the tapped history entry, saves the store to file, then refreshes the table and closes
   * the popups.
   */
  class HandleRemove implements IOnItemClickCallback {
    public HandleRemove() {
    }

    @Override
    public void onItemClick(ITextImage object) {
      ArrayList<HistoryExerciseElement> arrayList = (ArrayList<HistoryExerciseElement>) HistoryExerciseDataHandler.getInstance(context).get(selectedHistoryExercise.getElement().getName());
      // ArrayList.remove(Object) removes the first element equal to the selected entry.
      arrayList.remove(selectedHistoryExercise);
      // Drops the whole key once its last entry is gone, so later sorts see null and fall back to
      // an empty list.
      if( arrayList.isEmpty() ) {
        HistoryExerciseDataHandler.getInstance(context).remove(selectedHistoryExercise.getElement().getName());
      }
      HistoryExerciseDataHandler.getInstance(context).writeToFile();
      // Refreshes before closing, so the table already reflects the removal when the popup
      // disappears.
      initiateHistoryList();
      closeAllOpenDialogs();
    }
  }

  /**
   * Builds one table row per history entry for GenericArrayAdapter.
   */
  class ListViewHandler implements IGenericArrayAdapter {
    @Override
    public View createListView(Object object, int position) {

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      HistoryExerciseElement exerciseElement = (HistoryExerciseElement) object;
      View view = inflater.inflate(R.layout.row_text_x3, null);
      TextView textName = (TextView) view.findViewById(R.id.row_text_x3_col1);
      // "---" stays in place when the entry has no start time.
      textName.setText("---");
      if( exerciseElement.getStartTime() != null ) {
        textName.setText(MyUtils.getShortDateAsString(exerciseElement.getStartTime()));
      }
      textName.setTextColor(Color.WHITE);

      TextView textDuration = (TextView) view.findViewById(R.id.row_text_x3_col2);
      // TIME durations show the duration text; any other type shows the repetition text instead.
      if( exerciseElement.getElement().getDuration().getType().equals(EDurationType.TIME)) {
        textDuration.setText(exerciseElement.getElement().getDuration().getString());
      } else {
        textDuration.setText(exerciseElement.getElement().getDuration().getExerciseRepetition().getString());
      }
      textDuration.setTextColor(Color.WHITE);

      TextView textNumber = (TextView) view.findViewById(R.id.row_text_x3_col3);
      // Prefers the list of weights, falls back to the default weight, and otherwise shows "---".
      String weight = "---";
      if( exerciseElement.getElement().getDuration().getExerciseRepetition() != null
          && exerciseElement.getElement().getDuration().getExerciseRepetition().getWeights() != null ) {
        weight = MyUtils.formatWeights(exerciseElement.getElement().getDuration().getExerciseRepetition().getWeights());
      } else if( exerciseElement.getElement().getDuration().getDefaultWeight() != null ) {
        weight = exerciseElement.getElement().getDuration().getDefaultWeight().toString();
      }
      textNumber.setText(weight);
      textNumber.setTextColor(Color.WHITE);
      return view;
    }
  }
}
