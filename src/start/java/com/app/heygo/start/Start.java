/*
 * The program's start. Robolectric is the Android host here: it creates MainApplication from the
 * manifest, then Console launches MainActivity through onCreate/onStart/onResume, which configures
 * the Flutter engine. Standard input then plays the Dart side, one line a message (see Console),
 * and each reply and event is printed as one JSON line.
 */
package com.app.heygo.start;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the console inside Robolectric's Android environment. */
    @RunWith(RobolectricTestRunner.class)
    public static final class Host {
        @Test
        public void run() throws Exception {
            Console console = Console.launch();
            BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = input.readLine()) != null) {
                for (String output : console.execute(line)) {
                    System.out.println(output);
                }
                System.out.flush();
            }
            for (String output : console.execute("wait 200")) {
                System.out.println(output);
            }
            System.out.flush();
        }
    }
}
