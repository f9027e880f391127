package com.belrovik;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovik.framework.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/**
 * The README's start: does the host's part and no more. Starts the server stand-in on a free local
 * port, lets Robolectric create the app (AppFrameWork), points app_link at the stand-in, launches
 * the launcher Activity and prints what the screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = new Host().server;
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        System.out.println("\n== " + login.getClass().getSimpleName() + " (server " + server.link() + ") ==");
        print(login.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("[" + field.getHint() + ": " + field.getText() + "]");
        } else if (view instanceof CheckBox) {
            CheckBox box = (CheckBox) view;
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
