/*
 * Feeds a grid with one cell per exercise, showing its name, a checkmark when it is selected, and
 * its image scaled through MyUtils. It reads the list it was given directly, so the count and
 * items follow that list as it stands at each call.
 */
package com.torvavo.pocketpt.crossfit.activities.custom_workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.ExerciseElement;

import java.util.ArrayList;

public class ExerciseImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ExerciseElement> exerciseElements;

    /**
     * Keeps the passed list itself without copying it, so later changes to that list show up in
     * the grid.
     */
    public ExerciseImageAdapter(Context c, ArrayList<ExerciseElement> e)
    {
        context = c;
        exerciseElements = e;
    }
    @Override
    public int getCount() {
        return exerciseElements.size();
    }

    @Override
    public Object getItem(int position) {
        return exerciseElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // Reuses a recycled cell when the grid offers one and inflates only when none exists.
        // Every shown value is then set again, so nothing from the cell's previous exercise
        // remains.
        if(convertView == null)
        {
            gridView = inflater.inflate(R.layout.gridview_row, null);
        }
        else
        {
            gridView = convertView;
        }
        TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
        textView.setText(exerciseElements.get(position).getName());

        ImageView checkmarkView = (ImageView) gridView.findViewById(R.id.grid_item_checkmark);
        // INVISIBLE rather than GONE keeps the checkmark's space, so every cell keeps the same
        // layout.
        if(exerciseElements.get(position).isSelected() == true)
        {
            checkmarkView.setVisibility(View.VISIBLE);
        }
        else
        {
            checkmarkView.setVisibility(View.INVISIBLE);
        }
        ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);

        int imageWidth = context.getResources().getInteger(R.integer.medium_image_width);
        int imageHeight = context.getResources().getInteger(R.integer.medium_image_width);
        imageView.setImageBitmap(MyUtils.getBitmapFromResource(context, exerciseElements.get(position), imageWidth, imageHeight));
        return gridView;
    }
}
