/*
 * Seeds the local VAS server with agents taken from the arguments, points the app at it through a
 * system property, and then runs the nested Robolectric test through JUnitCore. Running it that
 * way starts the Application named in the manifest and the launcher activity as they would start
 * on a device. Launch resolves the launcher activity, takes it through its lifecycle and walks the
 * window's view tree, printing what the first screen shows. Each failure's trace is printed, and
 * the exit code is 0 only when the run succeeded.
 */
package com.quavirex.payviceforagents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.VasServer;

/**
 * Starts the app under Robolectric as Android would: the Application named in the manifest, then
 * the launcher activity, with the local VAS server running; prints the views the first screen
 * shows. Arguments: agents to seed as userId:password:pin:wallet:balance.
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        // Set before JUnitCore starts the Robolectric runner, so the runner reads it when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        VasServer server = new VasServer(0);
        // With no arguments, one default agent is seeded. Each entry is split on ':' into five
        // fields, so "agent01:password1:1234:2070AS89:50000" seeds a balance of 50000.0. An entry
        // with fewer fields throws before the server starts.
        for (String agent : args.length > 0 ? args : new String[]{"agent01:password1:1234:2070AS89:50000"}) {
            String[] a = agent.split(":");
            server.addAgent(a[0], a[1], a[2], a[3], Double.parseDouble(a[4]));
        }
        server.start();
        // Set after start() so that the URL carries the port the server reports; port 0 lets the
        // system choose it.
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // Asks the package manager for the manifest's launcher intent; its component names the
            // activity that is built below.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            // setup() runs the activity through create, start, resume and visible, so the printed
            // views are the ones a user would first see.
            Activity screen = Robolectric.buildActivity(activity, launcher).setup().get();
            System.out.println("Application: " + context.getClass().getName());
            System.out.println("First screen: " + activity.getName());
            print(screen.getWindow().getDecorView(), "");
        }

        private static void print(View view, String indent) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            // Views without a positive id print no "#name" part.
            String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) + " " : "";
            // Covers TextView subclasses such as EditText and Button, which print their text and
            // any hint.
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                System.out.println(indent + view.getClass().getSimpleName() + " " + id + "\"" + text.getText() + "\""
                        + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : ""));
            } else if (!id.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + " " + id);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Each level of nesting adds two spaces of indent.
                for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
