package com.torvavo.pocketpt.crossfit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner whose items are chosen in a multi-choice dialog. It shows the chosen items joined by
 * commas, and tells the submit callback after every change.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Start empty so every method works before setItems is called.
     */
    private String[] items = new String[0];
    private boolean[] selection = new boolean[0];
    private ArrayAdapter<String> adapter;
    private IMultiSelectionSpinnerCallback callback;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        // This adapter only ever holds one row, the joined selection, which is what the spinner
        // shows.
        super.setAdapter(adapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the position in items and in selection.
        selection[which] = isChecked;
        updateText();
        if (callback != null) {
            callback.updated();
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Replaces the usual dropdown. The dialog opens with the current selection ticked.
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton("Ok", null);
        builder.show();
        return true;
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[items.size()]);
        // New items clear the selection, since old flags would mark other positions.
        selection = new boolean[this.items.length];
        updateText();
    }

    /**
     * Replaces the selection with the items whose labels are in the list.
     */
    public void setSelection(List<String> selected) {
        for (int i = 0; i < items.length; i++) {
            // Labels not found in items are ignored. If a label appears twice in items, both
            // entries are selected.
            selection[i] = selected.contains(items[i]);
        }
        updateText();
    }

    /**
     * Replaces the selection with the items at the given positions.
     */
    public void setSelection(int[] indices) {
        // Positions not given become unselected. A position outside items throws
        // ArrayIndexOutOfBoundsException.
        selection = new boolean[items.length];
        for (int index : indices) {
            selection[index] = true;
        }
        updateText();
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                selected.add(items[i]);
            }
        }
        return selected;
    }

    public void setSubmitCallback(IMultiSelectionSpinnerCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the selection in light text on black, for the dark dialogs.
     */
    public void setBlackBgAdapter() {
        adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_black_bg);
        super.setAdapter(adapter);
        // The new adapter starts empty, so the text is filled in again.
        updateText();
    }

    private void updateText() {
        String text = "";
        for (String item : getSelectedStrings()) {
            // For example, Squat and Row give "Squat, Row". No selection leaves one empty row.
            text += (text.isEmpty() ? "" : ", ") + item;
        }
        adapter.clear();
        adapter.add(text);
    }
}
