/*
 * Checks the app's network calls against an HTTP workout server built from the test sources: an
 * upload, a download by the same user, a download by another user and one of a workout that was
 * never stored. Each call reports through its own Reply, which the test polls until an outcome
 * arrives. The server is started before each test and stopped after it.
 */
package com.torvavo.pocketpt.crossfit;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.torvavo.pocketpt.crossfit.datamodel.WorkoutElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import workoutserver.WorkoutServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkoutServerTest extends AppTestBase {

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = WorkoutServer.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 tells the HttpServer not to wait for open exchanges before closing.
        server.stop(0);
    }

    /**
     * Takes the one reply; Volley hands it over on the main looper, which is idled until then.
     */
    static class Reply implements INetworkResponse {
        String data;
        String error;
        boolean done;

        @Override
        public void error(String reason) {
            error = reason;
            done = true;
        }

        @Override
        public void responseOK(String data) {
            this.data = data;
            done = true;
        }

        /**
         * Polls at most 400 times at 25 ms, so about ten seconds, idling the main looper each pass
         * so queued callbacks can run; the final assert turns a timeout into a test failure.
         */
        Reply await() throws InterruptedException {
            for (int i = 0; i < 400 && !done; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done);
            return this;
        }
    }

    @Test
    public void anUploadedWorkoutComesBackToItsUserAndAnUnknownOneReachesError() throws Exception {
        startApp();
        Reply upload = new Reply();
        // Each call must report true before its reply is awaited.
        assertTrue(NetworkCommunication.uploadWorkout(MyUtils.context, "anna", "Fran", upload));
        assertEquals("ok", upload.await().data);

        Reply download = new Reply();
        assertTrue(NetworkCommunication.downloadWorkout(MyUtils.context, "anna", "Fran", download));
        // The reply body is JSON that Gson maps back to a WorkoutElement; Fran comes back with all
        // six of its exercises.
        WorkoutElement fran = new Gson().fromJson(download.await().data, WorkoutElement.class);
        assertEquals("Fran", fran.getName());
        assertEquals(6, fran.getExercises().size());

        Reply otherUser = new Reply();
        NetworkCommunication.downloadWorkout(MyUtils.context, "bo", "Fran", otherUser);
        // The reply for a user who never uploaded completes, but it carries no data.
        assertNull(otherUser.await().data);
        Reply unknown = new Reply();
        NetworkCommunication.downloadWorkout(MyUtils.context, "anna", "Karen", unknown);
        // Only the error message is checked, and only for the part naming the workout.
        assertTrue(unknown.await().error.contains("no workout Karen"));
    }
}
