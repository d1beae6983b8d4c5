/*
 * Sends workout commands to a server as JSON POST requests through Volley and reports the results
 * through INetworkResponse. uploadWorkout and downloadWorkout build a command object and pass it
 * to volleyJsonRequest, which queues it on the application-wide queue. Results arrive later
 * through the listener callbacks, not as return values.
 */
package com.torvavo.pocketpt.crossfit;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutDataHandler;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NetworkCommunication {

    public static final String TAG = NetworkCommunication.class.getSimpleName();

    /**
     * Posts req to url and reports back asynchronously. The reply's "data" field goes as text to
     * responseOK, and a transport or HTTP failure goes to error with the Volley message. req must
     * be non-null, since its text is printed first.
     */
    public static void volleyJsonRequest(String url, JSONObject req, INetworkResponse responseCallback) {


        String tag_json_obj = "json_obj_req";

        System.out.println("Json object" + req.toString());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, req,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // If the reply has no "data" key, get throws and error receives the whole
                        // reply text. An exception thrown inside responseOK is also caught here
                        // and becomes an error call.
                        try {
                            responseCallback.responseOK(response.get("data").toString());
                        } catch (Exception e) {
                            responseCallback.error(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                responseCallback.error(error.getMessage());
            }
        });
        AnalyticsApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Returns false only when the command text cannot be parsed into a JSONObject. True means the
     * request was queued; the server's answer comes through response.
     */
    public static Boolean uploadWorkout(Context context, String userId, String workoutName, INetworkResponse response) {
        String url = "http://workouts.example:8000/cgi-bin/handlecmd";

        WorkoutDataHandler workoutDataHandler = WorkoutDataHandler.getInstance(context);
        WorkoutElement workout = (WorkoutElement) workoutDataHandler.get(workoutName);
        Gson gson = new Gson();
        // If get returns null, Gson writes the literal null, and the command then carries
        // data:null.
        String workoutAsJsonStr = gson.toJson(workout);

        // The org.json parser accepts the unquoted keys and values here. Only userId goes through
        // quote, so quotes or commas in it are escaped rather than breaking the object.
        String command = "{user:" + JSONObject.quote(userId) + ",cmd:upload_workout,data:" + workoutAsJsonStr + "}";
        try {
            JSONObject req = new JSONObject(command);

            NetworkCommunication.volleyJsonRequest(url, req, response);
        } catch (Exception e) {
            System.out.println("Failed to create upload_workout command: " + command);
            return false;
        }

        return true;
    }

    /**
     * Same contract as uploadWorkout, but the data object carries only the workout name.
     */
    public static Boolean downloadWorkout(Context context, String userId, String workoutName, INetworkResponse response) {
        String url = "http://workouts.example:8000/cgi-bin/handlecmd";

        WorkoutDataHandler workoutDataHandler = WorkoutDataHandler.getInstance(context);
        WorkoutElement workout = (WorkoutElement) workoutDataHandler.get(workoutName);
        Gson gson = new Gson();
        gson.toJson(workout);

        // {user:<userId>,cmd:download_workout,data:{name:"<workoutName>"}}
        String command = "{user:" + JSONObject.quote(userId) + ",cmd:download_workout,data:{name:" + JSONObject.quote(workoutName) + "}}";
        try {
            JSONObject req = new JSONObject(command);

            NetworkCommunication.volleyJsonRequest(url, req, response);
        } catch (Exception e) {
            System.out.println("Failed to create download_workout command: " + command);
            return false;
        }
        return true;
    }
}
