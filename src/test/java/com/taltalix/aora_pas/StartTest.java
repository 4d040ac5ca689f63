/*
 * Drives a cold launch with no stored session. MainActivity, started by the launcher intent, hands
 * over to LoginActivity and finishes itself. The login screen is then built from the very intent
 * MainActivity sent and checked for its sign-in label.
 */
package com.taltalix.aora_pas;

import android.app.Activity;
import android.content.Intent;

import com.taltalix.aora_pas.Activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher intent, as Android sends it. The README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launchWithoutStoredLoginShowsTheLoginScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Reads the intent MainActivity started during setup; that activity is not run by this
        // call.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Builds the login screen from that same intent, so whatever MainActivity put in it
        // reaches the login screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Lets the login screen's posted work finish before its text is read.
        settle();
        String screen = textOf(login.getWindow().getDecorView());
        // Prints the text so the run's output shows the first screen.
        System.out.println("First screen (" + login.getClass().getSimpleName() + "):\n" + screen);
        assertTrue(screen, screen.contains("Ingresar"));
    }
}
