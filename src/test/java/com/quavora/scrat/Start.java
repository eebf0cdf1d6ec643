package com.quavora.scrat;

import com.quavora.scrat.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

/**
 * The start: boots the application from the manifest against the back-end replacement, opens
 * the launcher activity and prints the screen. An optional steps file (-Dsteps=FILE) drives it,
 * one step a line: type ID TEXT, click ID, back, screen, shot NAME. Permission prompts are
 * answered with allow, and downloads are fetched from the replacement and reported complete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.grantAll = true;
        System.out.println("back end at " + device.server.url());
        try {
            device.start(LoginActivity.class);
            System.out.print(device.screen());
            String steps = System.getProperty("steps", "");
            List<String> lines = steps.isEmpty() ? Collections.<String>emptyList()
                    : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String[] p = line.split("\\s+", 3);
                switch (p[0]) {
                    case "type":
                        device.type(p[1], p.length > 2 ? p[2] : "");
                        break;
                    case "click":
                        device.click(p[1]);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "screen":
                        System.out.print(device.screen());
                        break;
                    case "shot":
                        System.out.println("saved " + device.shot(p[1]));
                        break;
                    default:
                        System.out.println("unknown step: " + line);
                }
                device.finishDownloads();
            }
            System.out.print(device.screen());
            System.out.println("saved " + device.shot("last"));
        } finally {
            device.shutdown();
        }
    }
}
