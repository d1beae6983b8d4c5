package com.torvavo.pocketpt.crossfit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvavo.pocketpt.crossfit.activities.select_workout_type.SelectWorkoutTypeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a device would: the launcher activity under Robolectric, which is the Android
 * host here. It prints what the start screen shows and writes a screenshot of it to
 * target/start-screen.png. A plain main() cannot start an Activity, so it runs the start under
 * Robolectric's JUnit runner. Run: mvn -q test-compile exec:exec@robolectric-main
 */
public class RobolectricMain {

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            SelectWorkoutTypeActivity activity = Robolectric.buildActivity(SelectWorkoutTypeActivity.class).setup().get();
            GridView grid = (GridView) activity.findViewById(R.id.gridViewExercises);
            View decor = activity.getWindow().getDecorView();
            System.out.println("Started " + activity.getClass().getSimpleName()
                    + ", title: " + activity.getSupportActionBar().getTitle());
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.grid_item_label);
                System.out.println("Tile " + (i + 1) + ": " + label.getText());
            }
            // The decor must already be laid out. A zero width or height makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory the build runs in.
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    public static void main(String[] args) {
        // Runs only launch(), under Launch's RunWith, so the Robolectric runner sets up the
        // Android host.
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit code tells the build whether the launch failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
