/*
 * Feeds a grid with one cell per exercise type, showing its name and a bitmap sized from
 * resources. getItem returns the EExerciseType itself, which the selecting activity casts back.
 */
package com.torvavo.pocketpt.crossfit.activities.select_exercise_type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.EExerciseType;

import java.util.ArrayList;

public class ExerciseTypeImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EExerciseType> exerciseTypes;

    public ExerciseTypeImageAdapter (Context context, ArrayList<EExerciseType> exerciseTypes) {
        this.context = context;
        this.exerciseTypes = exerciseTypes;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View gridView;
        LayoutInflater  layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused and only its label and image are reset; a new one is inflated
        // with no parent.
        if (convertView == null) {
            gridView = new View(context);
            gridView = layoutInflater.inflate(R.layout.gridview_workout_type, null);
        }
        else {
            gridView = convertView;
        }
        TextView textView = (TextView)gridView.findViewById(R.id.grid_item_label);
        textView.setText(exerciseTypes.get(position).getName());

        ImageView imageView = (ImageView)gridView
                .findViewById(R.id.grid_item_image);
        // Width and height come from integer resources, so every cell requests the same bitmap
        // size.
        int imageWidth = context.getResources().getInteger(R.integer.xlarge_image_width);
        int imageHeight = context.getResources().getInteger(R.integer.xlarge_image_height);
        imageView.setImageBitmap(MyUtils.getBitmapFromResource(context, exerciseTypes.get(position).getImageName(), imageWidth, imageHeight));

        return gridView;
    }

    @Override
    public int getCount () {
        return exerciseTypes.size();
    }

    @Override
    public Object getItem (int position) {
        return exerciseTypes.get(position);
    }

    @Override
    public long getItemId (int position) {
        return 0;
    }
}
