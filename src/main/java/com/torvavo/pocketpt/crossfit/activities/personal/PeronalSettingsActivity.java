/*
 * Shows a form for the user's name, age, level, gender and weight unit, prefilled from the values
 * held by MyUtils. OK writes each field back through the MyUtils setters, calls the upload, and
 * closes the screen, while Later closes without saving. onCreate also creates a new
 * ApplicationState and stores it under "app" in the shared data handler, the key
 * BaseExerciseActivity reads. onStart logs an analytics event and starts an analytics session.
 */
package com.torvavo.pocketpt.crossfit.activities.personal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.torvavo.pocketpt.crossfit.AppSpecificData;
import com.torvavo.pocketpt.crossfit.MyUtils;
import com.torvavo.pocketpt.crossfit.R;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationState;
import com.torvavo.pocketpt.crossfit.datamodel.ApplicationStateDataHandler;
import com.example.johan.datahandlerlibrary.IDataHandler;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class PeronalSettingsActivity extends AppCompatActivity {

    private final String LOG = getClass().toString();   

    /**
     * Shared handler that receives the new state object under "app" in onCreate.
     */
    IDataHandler applicationState = null;
    ApplicationState appState = null;

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent( "Create custom workout" );
        // If starting the session throws IllegalStateException, the agent is initialised with the
        // same key and the start is tried once more; a second failure propagates.
        try {
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
        catch (IllegalStateException e) {
            FlurryAgent.init(this, AppSpecificData.getFlurryKey());
            FlurryAgent.onStartSession(this, AppSpecificData.getFlurryKey());
        }
    }

    /**
     * Saves every field through the MyUtils setters before the upload call, so the upload comes
     * after all new values are set.
     */
    public void onButtonPersonalOk(View view) {
        EditText firstName  = (EditText)findViewById(R.id.editFirstName);
        MyUtils.settingsSetFirstName(firstName.getText().toString());

        EditText lastName  = (EditText)findViewById(R.id.editLastName);
        MyUtils.settingsSetLastName(lastName.getText().toString());

        EditText age = (EditText)findViewById(R.id.editAge);
        // Empty or non-numeric text throws NumberFormatException, which is only logged, so no new
        // age is set: "31" stores 31, while "" or "abc" leaves the earlier age in place.
        try {
            MyUtils.settingsSetAge(Integer.parseInt(age.getText().toString()));
        } catch (NumberFormatException e) {
            Log.e("Personal", "No age specified");
        }

        // The stored level is the spinner position, so it depends on the item order built in
        // onCreate.
        Spinner levelSpinner = (Spinner)findViewById(R.id.spinnerLevel);
        // 0 = Beginner, 1 = Intermediate (RX), 2 = Advanced (RX+)
        MyUtils.settingsSetLevel(levelSpinner.getSelectedItemPosition());

        Switch switchGender  = (Switch)findViewById(R.id.switchGender);
        MyUtils.settingsSetGender(switchGender.isChecked());

        Switch switchWeightUnit  = (Switch)findViewById(R.id.switchWeightUnit);
        MyUtils.settingsSetWeightUnit(switchWeightUnit.isChecked());

        MyUtils.uploadSettingsToFirebase();

        // finish() only schedules the close, so the log line after it still runs.
        finish();
        Log.i("PeronalSettingsActivity", "first name " + MyUtils.settingsGetFirstName());
    }

    public void onButtonPersonalLater(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PeronalSettingsActivity", "onCreate() start");

        // A new ApplicationState is built on every creation of this screen and put under "app",
        // before the layout is set.
        appState = new ApplicationState(this);
        applicationState = ApplicationStateDataHandler.getInstance(this);
        applicationState.putData("app",appState);

        setContentView(R.layout.activity_personal);

        EditText firstName  = (EditText)findViewById(R.id.editFirstName);
        if (MyUtils.settingsGetFirstName() != "")
            firstName.setText(MyUtils.settingsGetFirstName());

        EditText lastName  = (EditText)findViewById(R.id.editLastName);
        if (MyUtils.settingsGetLastName() != "")
            lastName.setText(MyUtils.settingsGetLastName());

        EditText age = (EditText)findViewById(R.id.editAge);
        // An age of 0 counts as unset and leaves the field empty, so a stored 0 shows a blank box
        // rather than "0".
        if (MyUtils.settingsGetAge() != 0)
            age.setText(Integer.toString(MyUtils.settingsGetAge()));

        Switch switchGender  = (Switch)findViewById(R.id.switchGender);
        // The switches are only ever switched on here; a false value leaves them in their layout
        // default.
        if (MyUtils.settingsGetGender() == true)
            switchGender.setChecked(true);

        Switch switchWeightUnit  = (Switch)findViewById(R.id.switchWeightUnit);
        if (MyUtils.settingsGetWeightUnit() == true)
            switchWeightUnit.setChecked(true);

        Spinner difficultySpinner = (Spinner)findViewById(R.id.spinnerLevel);
        // Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        // The position of each entry is the level number saved on OK, so these three lines must
        // keep this order.
        list.add("Beginner");
        list.add("Intermediate (RX)");
        list.add("Advanced (RX+)");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this,
                android.R.layout.simple_spinner_item, list);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        difficultySpinner.setAdapter(dataAdapter);
        // The selection is set after the adapter is attached; level 0 needs no call because the
        // first item is selected by default.
        if (MyUtils.settingsGetLevel() != 0)
            difficultySpinner.setSelection(MyUtils.settingsGetLevel());
    }

}
