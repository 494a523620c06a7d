/*
 * Plays the launch as a player meets it: the agreement dialog, the one-second wait after agreeing,
 * the start of the game activity and a first tap. The printed lines show what the player would see
 * at each step.
 */
package com.zenravio.sankuo.npc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenravio.sankuo.Application;

import engine.Input;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The README's start command: the launch as a player sees it. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest
{
    /**
     * Prints the latest dialog's title, message and button labels, then returns that dialog.
     */
    private static AlertDialog agreement(LogoActivity logo)
    {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(d).getTitle() + "\n  " + shadowOf(d).getMessage());
        System.out.println("Buttons: [" + d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        return d;
    }

    @Test
    public void agreeOpensTheGameAfterOneSecond()
    {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        System.out.println("ScreenRealSize: " + Arrays.toString(LogoActivity.ScreenRealSize));
        Point real = new Point();
        logo.getWindowManager().getDefaultDisplay().getRealSize(real);
        // Once the logo activity is set up, ScreenRealSize is expected to hold the display's real
        // width and height.
        assertArrayEquals(new int[] {real.x, real.y}, LogoActivity.ScreenRealSize);
        AlertDialog d = agreement(logo);
        assertEquals("同意", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // At 900 ms the dialog is already gone but nothing has started. The next 100 ms completes
        // the one-second delay, after which the game activity starts and the logo finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(logo).peekNextStartedActivity());
        assertFalse(d.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(logo).getNextStartedActivity();
        System.out.println("After agree + 1 s: starts " + next.getComponent().getClassName() + ", logo finishing: " + logo.isFinishing());
        assertEquals(Application.class.getName(), next.getComponent().getClassName());
        assertTrue(logo.isFinishing());

        // The game is built from the intent the logo started, and the first child of its content
        // view takes the tap.
        ActivityController<Application> game = Robolectric.buildActivity(Application.class, next).setup();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        System.out.println("Game activity: " + game.get().getClass().getName() + " showing "
                + content.getChildAt(0).getClass().getName() + ", finishing: " + game.get().isFinishing());
        // A down event at 10,20 is expected to set the touch state to 1 and the touch y to 20.
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        System.out.println("Tap at 10,20: touch state " + Input.getTouchState() + " at " + Input.getTouchX() + "," + Input.getTouchY());
        assertEquals(1, Input.getTouchState());
        assertEquals(20, Input.getTouchY());
        game.pause().stop().destroy();
    }

    @Test
    public void disagreeFinishesWithoutTheGame()
    {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        agreement(logo).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Two seconds is past the one-second delay, so any activity start would have been recorded
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("After disagree: logo finishing: " + logo.isFinishing());
        assertTrue(logo.isFinishing());
        assertNull(shadowOf(logo).getNextStartedActivity());
    }
}
