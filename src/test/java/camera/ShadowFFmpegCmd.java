package camera;

import app.progress.OnCmdExecListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native ffmpeg library behind com.fenvaro.media.matrix.command.FFmpegCmd: runs the
 * one command the app uses, "-f concat -safe 0 -i list ... output", by joining the listed segment
 * files (the stand-in muxer writes plain sample streams) into the output file.
 */
@Implements(className = "com.fenvaro.media.matrix.command.FFmpegCmd", isInAndroidSdk = false)
public class ShadowFFmpegCmd {

    @Implementation
    protected static void exec(String[] cmd, long duration, OnCmdExecListener listener) {
        String list = null;
        for (int i = 0; i + 1 < cmd.length; i++) {
            if ("-i".equals(cmd[i])) {
                list = cmd[i + 1];
            }
        }
        if (list == null || !"concat".equals(argAfter(cmd, "-f"))) {
            listener.onFailure();
            return;
        }
        try (OutputStream out = new FileOutputStream(cmd[cmd.length - 1])) {
            for (String line : Files.readAllLines(new File(list).toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("file ")) {
                    out.write(Files.readAllBytes(new File(line.substring(5).trim()).toPath()));
                    listener.onProgress(1f);
                }
            }
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        listener.onSuccess();
    }

    private static String argAfter(String[] cmd, String flag) {
        for (int i = 0; i + 1 < cmd.length; i++) {
            if (flag.equals(cmd[i])) {
                return cmd[i + 1];
            }
        }
        return null;
    }
}
