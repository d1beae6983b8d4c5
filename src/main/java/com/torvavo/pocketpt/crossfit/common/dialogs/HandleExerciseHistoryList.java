/*
 * Shows a dialog that lists every exercise key in the history data with its latest start date, its
 * name and its number of recorded entries, and that can be sorted by any of the three columns. A
 * tap on a row opens that exercise's detailed history and refills the list when that dialog
 * closes. A long press opens a one-item Remove menu. The selected key is kept in selectedExercise,
 * which either kind of tap sets and HandleRemove reads. Each menu dialog is pushed onto dialogs so
 * that a removal can close them all. The sort state in sorting and sortDirectionDown persists
 * between refreshes, so initiateHistoryList reapplies the last chosen order.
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
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.HistoryExerciseElement;
import com.example.johan.datahandlerlibrary.IDataHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Stack;

public class HandleExerciseHistoryList implements IOnItemClickCallback {
	ListView listView = null;
	/**
	 * Column the list is currently sorted on. It must be "Date", "Name" or "Frequency", because
	 * initiateHistoryList matches only those and does nothing for any other value.
	 */
	String sorting = "Date";
	/**
	 * True keeps the column's base order (latest date first, lexical name order, or most entries
	 * first) and shows a down arrow. False reverses that order and shows an up arrow.
	 */
	Boolean sortDirectionDown = true;
	private IDataHandler historyExerciseHandler;
	View dialogView;
	AlertDialog alertDialog;
	/**
	 * Menu dialogs opened by long presses. closeAllOpenDialogs dismisses them and empties the
	 * stack.
	 */
	Stack<DialogInterface> dialogs = new Stack<>();
	private Context context;
	private String selectedExercise;

	/**
	 * Builds the list dialog once but does not show it. onItemClick or show must be called to wire
	 * the sort headings, fill the list and display it.
	 */
	public HandleExerciseHistoryList(Context context) {
		this.context = context;
		this.historyExerciseHandler = HistoryExerciseDataHandler
				.getInstance(context);

		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_exercise_history, null);

		((TextView) dialogView.findViewById(R.id.textColHeading1))
				.setText("Last date");
		((TextView) dialogView.findViewById(R.id.textColHeading2))
				.setText("Name");
		((TextView) dialogView.findViewById(R.id.textColHeading3))
				.setText("Frequency");

		listView = (ListView) dialogView.findViewById(R.id.list_image_text);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are exercise keys, so the adapter item is the String used to look up the
				// history entries.
				selectedExercise = (String) parent.getItemAtPosition(position);
				ArrayList<HistoryExerciseElement> historyExerciseList = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
						.get(selectedExercise);
				// Only the first recorded entry is used, to get the exercise object that the
				// history dialog is built from. The key must map to at least one entry.
				HistoryExerciseElement exercise = historyExerciseList.get(0);
				HandleExerciseHistory showExerciseHistory = new HandleExerciseHistory(
						context, exercise.getElement());
				showExerciseHistory.onItemClick(null);
				// A Remove there may drop this exercise, so the list is refilled when it closes.
				showExerciseHistory.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						initiateHistoryList();
					}
				});

			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedExercise = (String) parent.getItemAtPosition(position);

				// A title-less dialog reuses the image-and-text list layout as a context menu,
				// with its heading image hidden and the key shown as its title.
				Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.layout_list_image_text_with_heading);

				ImageView topImage = (ImageView) dialog
						.findViewById(R.id.list_heading_image);
				TextView topText = (TextView) dialog
						.findViewById(R.id.list_heading_text);
				topImage.setVisibility(View.GONE);
				topText.setText("Workout " + selectedExercise);

				ListView listView = (ListView) dialog
						.findViewById(R.id.list_image_text);

				createMenu(listView);
				dialog.show();
				// Pushed so that HandleRemove can dismiss it after deleting. A menu closed any
				// other way stays on the stack until the next closeAllOpenDialogs.
				dialogs.push(dialog);
				return true;
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.AlertDialogCustom));

		builder.setView(dialogView).setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// Created once here and shown on every onItemClick, so the same dialog and list view are
		// reused between showings.
		alertDialog = builder.create();

	}

	/**
	 * Redraws the list under the current column and direction. Passing false keeps the direction
	 * instead of toggling it, which is what a refresh after a removal, or after the detail dialog
	 * closes, needs.
	 */
	public void initiateHistoryList() {
		if (sorting.equals("Date"))
			sortDate(false);
		else if (sorting.equals("Name"))
			sortName(false);
		else if (sorting.equals("Frequency"))
			sortFrequency(false);

	}

	/**
	 * Iterates the stack from the bottom up. Clearing it afterwards keeps a later call from
	 * dismissing the same dialogs again.
	 */
	public void closeAllOpenDialogs() {
		for (DialogInterface dialog : dialogs)
			dialog.dismiss();
		dialogs.clear();
	}

	/**
	 * Remove action of the long-press menu. It acts on whatever key selectedExercise holds at
	 * click time, which the long press has just set.
	 */
	class HandleRemove implements IOnItemClickCallback {

		public HandleRemove() {
		}

		@Override
		public void onItemClick(ITextImage object) {
			// The key is deleted and the data is saved before the list is rebuilt, so the
			// refreshed list no longer contains it.
			historyExerciseHandler.remove(selectedExercise);
			historyExerciseHandler.writeToFile();
			initiateHistoryList();

			closeAllOpenDialogs();
		}

	}

	/**
	 * Builds a one-entry menu whose Remove item is created with a new HandleRemove as its
	 * callback.
	 */
	public void createMenu(ListView listView) {
		ArrayList<ITextImage> listImage = new ArrayList<ITextImage>();

		listImage.add(GenericImageTextListAdapter.createTextImage("Remove",
				"metal_trash", new HandleRemove()));

		initListImage(listView, listImage);

	}

	/**
	 * Each row click is handed to the clicked ITextImage itself through onItemClicked, so the
	 * action belongs to the item rather than to the list.
	 */
	void initListImage(ListView listView, ArrayList<ITextImage> list) {
		final GenericImageTextListAdapter listAdapter = new GenericImageTextListAdapter(
				context, R.layout.row_image_text, R.id.list_row_text,
				R.id.list_row_image, list);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ITextImage object = (ITextImage) listAdapter
						.getItem(position);
				object.onItemClicked();
			}
		});
	}

	/**
	 * Opens the dialog without a menu item, the same as onItemClick(null).
	 */
	public void show() {
		onItemClick(null);
	}

	/**
	 * Orders keys by the start time of the last entry in each key's history, latest first, because
	 * the result is second compared to first. Each key must map to a non-empty list, since the
	 * last entry is read directly.
	 */
	public void sortDateDown(ArrayList<String> historyWorkouts) {
		Collections.sort(historyWorkouts, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {
				// Comparator that handles missing start times

				ArrayList<HistoryExerciseElement> historyExerciseList1 = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
						.get(first);
				ArrayList<HistoryExerciseElement> historyExerciseList2 = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
						.get(second);

				// Entries with no start time go to the end. If only second lacks one, -1 puts
				// first ahead of it. If only first lacks one, 1 puts first behind.
				if (historyExerciseList2.get(historyExerciseList2.size()-1)
						.getStartTime() == null
						&& historyExerciseList1.get(historyExerciseList1.size()-1)
								.getStartTime() == null)
					return 0; // both null
				if (historyExerciseList2.get(historyExerciseList2.size()-1)
						.getStartTime() == null)
					return -1;
				if (historyExerciseList1.get(historyExerciseList1.size()-1)
						.getStartTime() == null)
					return 1;

				return historyExerciseList2.get(historyExerciseList2.size()-1)
						.getStartTime()
						.compareTo(
								historyExerciseList1.get(historyExerciseList1.size()-1)
										.getStartTime());
			}
		});
	}

	/**
	 * Plain String.compareTo order, which is case-sensitive: "Squat" sorts before "bench" because
	 * uppercase letters come first.
	 */
	public void sortNameDown(ArrayList<String> historyWorkouts) {
		Collections.sort(historyWorkouts, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {

				return first.compareTo(second);
			}
		});
	}

	/**
	 * Orders keys by entry count, largest first. A key with 5 entries comes before one with 2
	 * because the comparison is it2.compareTo(it1).
	 */
	public void sortFrequencyDown(ArrayList<String> historyWorkouts) {
		Collections.sort(historyWorkouts, new Comparator<String>() {
			@Override
			public int compare(String first, String second) {

				ArrayList<HistoryExerciseElement> historyExerciseList1 = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
						.get(first);
				ArrayList<HistoryExerciseElement> historyExerciseList2 = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
						.get(second);

				Integer it1 = new Integer(historyExerciseList1.size());
				Integer it2 = new Integer(historyExerciseList2.size());
				return it2.compareTo(it1);
			}
		});
	}

	/**
	 * Clears all three heading arrows so that, after a switch of column, only the new column's
	 * arrow is shown.
	 */
	private void hideSortArrows() {
		ImageView sortArrow1 = (ImageView) dialogView
				.findViewById(R.id.imageColHeading1);
		ImageView sortArrow2 = (ImageView) dialogView
				.findViewById(R.id.imageColHeading2);
		ImageView sortArrow3 = (ImageView) dialogView
				.findViewById(R.id.imageColHeading3);
		sortArrow1.setVisibility(View.GONE);
		sortArrow2.setVisibility(View.GONE);
		sortArrow3.setVisibility(View.GONE);
	}

	/**
	 * A tap on the active column (fToggleOrder true) flips the direction, while a switch from
	 * another column resets it to the base order. Example: with Date active and down, a tap on
	 * Date sets down to false, so the latest-first list is reversed to earliest-first and the up
	 * arrow appears.
	 */
	private void sortDate(Boolean fToggleOrder) {
		if (sorting.equals("Date")) {
			if (fToggleOrder)
				sortDirectionDown = sortDirectionDown ? false : true;
		} else {
			hideSortArrows();
			sorting = "Date";
			sortDirectionDown = true;
		}

		// The key list is sorted in place, reversed if needed, and handed to a new adapter each
		// time.
		ArrayList<String> sortedHistoryList = historyExerciseHandler.getKeys();

		sortDateDown(sortedHistoryList);

		if (sortDirectionDown == false) {
			Collections.reverse(sortedHistoryList);
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading1);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_up, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		} else {
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading1);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_down, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		}

		GenericArrayAdapter adapter = new GenericArrayAdapter<>(context,
				new ListViewHandler(), sortedHistoryList);

		listView.setAdapter(adapter);
	}

	/**
	 * Same flow as sortDate, applied to the name column and its arrow.
	 */
	private void sortName(Boolean fToggleOrder) {
		if (sorting.equals("Name")) {
			if (fToggleOrder)
				sortDirectionDown = sortDirectionDown ? false : true;
		} else {
			hideSortArrows();
			sorting = "Name";
			sortDirectionDown = true;
		}

		ArrayList<String> sortedHistoryList = historyExerciseHandler.getKeys();

		sortNameDown(sortedHistoryList);
		if (sortDirectionDown == false) {
			Collections.reverse(sortedHistoryList);
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading2);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_up, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		} else {
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading2);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_down, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		}
		GenericArrayAdapter adapter = new GenericArrayAdapter<>(context,
				new ListViewHandler(), sortedHistoryList);

		listView.setAdapter(adapter);
	}

	/**
	 * Same flow as sortDate, applied to the entry-count column and its arrow.
	 */
	private void sortFrequency(Boolean fToggleOrder) {
		if (sorting.equals("Frequency")) {
			if (fToggleOrder)
				sortDirectionDown = sortDirectionDown ? false : true;
		} else {
			hideSortArrows();
			sorting = "Frequency";
			sortDirectionDown = true;
		}

		ArrayList<String> sortedHistoryList = historyExerciseHandler.getKeys();

		sortFrequencyDown(sortedHistoryList);

		if (sortDirectionDown == false) {
			Collections.reverse(sortedHistoryList);
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading3);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_up, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		} else {
			ImageView sortArrow = (ImageView) dialogView
					.findViewById(R.id.imageColHeading3);
			sortArrow.setImageBitmap(MyUtils.getBitmapFromResource(context,
					R.drawable.metal_down, 20, 20));
			sortArrow.setVisibility(View.VISIBLE);
		}

		GenericArrayAdapter adapter = new GenericArrayAdapter<>(context,
				new ListViewHandler(), sortedHistoryList);

		listView.setAdapter(adapter);

	}

	/**
	 * Makes the column-heading row visible and binds each heading to its sort with toggling on. It
	 * then fills the list using the current sort and shows the dialog. The listeners are rebound
	 * on each call and replace the earlier ones.
	 */
	@Override
	public void onItemClick(ITextImage i) {

		LinearLayout layout = (LinearLayout) dialogView
				.findViewById(R.id.list_columns_heading);
		layout.setVisibility(View.VISIBLE);

		TextView textColHeading1 = (TextView) dialogView
				.findViewById(R.id.textColHeading1);
		textColHeading1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "onSortDate", Toast.LENGTH_SHORT);
				System.out.println("OnSortDate");
				sortDate(true);
			}
		});

		TextView textColHeading2 = (TextView) dialogView
				.findViewById(R.id.textColHeading2);
		textColHeading2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortName(true);
			}
		});
		TextView textColHeading3 = (TextView) dialogView
				.findViewById(R.id.textColHeading3);
		textColHeading3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortFrequency(true);
			}
		});

		// The list is filled before show, so the dialog opens with its rows already set.
		initiateHistoryList();

		alertDialog.show();

	}

	/**
	 * Builds one row per key for GenericArrayAdapter, showing the latest start date, the key and
	 * the entry count.
	 */
	class ListViewHandler implements IGenericArrayAdapter {

		public ListViewHandler() {
		}

		@Override
		public View createListView(Object object, int position) {
			View rowView = null;

			String key = (String) object;
			ArrayList<HistoryExerciseElement> historyExerciseList = (ArrayList<HistoryExerciseElement>) historyExerciseHandler
					.get(key);
			if (historyExerciseList != null && !historyExerciseList.isEmpty()) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(
						R.layout.row_text_x3, null);
				TextView col1 = (TextView) rowView
						.findViewById(R.id.row_text_x3_col1);
				String pattern = "yyyy-MM-dd";
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				// The last entry's start time gives the date column, matching what sortDateDown
				// compares. For example, a key with 3 entries shows the third entry's date and "3"
				// in the count column.
				Date curDate = historyExerciseList.get(historyExerciseList.size() - 1).getStartTime();
				// Stays "---" when the start time is missing.
				col1.setText("---");
				col1.setTextColor(Color.WHITE);
				if (curDate != null) {
					String curDateStr = format.format(curDate);
					System.out.println(curDateStr);
					col1.setText(curDateStr);
				} else {
					System.out.println("Error: Did not find date for " + key);
				}
				TextView col2 = (TextView) rowView
						.findViewById(R.id.row_text_x3_col2);
				col2.setText(key);
				col2.setTextColor(Color.WHITE);
				TextView col3 = (TextView) rowView
						.findViewById(R.id.row_text_x3_col3);
				col3.setText(Integer.toString(historyExerciseList.size()));
				col3.setTextColor(Color.WHITE);

			} else {
				System.out.println("Failed to find historyExerciseElement");
			}

			// Null when the key has no entries.
			return rowView;
		}
	}
}
