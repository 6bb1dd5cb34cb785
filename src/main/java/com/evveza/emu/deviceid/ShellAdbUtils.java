/*
 * Starts one shell process for a command line and reads its standard output, then its standard
 * error, into strings. It then waits for the exit code and packs all three into a CommandResult.
 */
package com.evveza.emu.deviceid;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a command in a shell and collects what it printed.
 */
public class ShellAdbUtils {
    private static final String TAG = "ShellAdbUtils";

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;
    }

    /**
     * Runs command under su when isRoot, else under sh, and waits for it. Returns null when the
     * shell cannot be started.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        try {
            // Passing the command through -c lets it be a full shell line with pipes and
            // redirections rather than a single program name.
            Process process = new ProcessBuilder(isRoot ? "su" : "sh", "-c", command).start();
            CommandResult commandResult = new CommandResult();
            commandResult.successMsg = read(process.getInputStream());
            commandResult.errorMsg = read(process.getErrorStream());
            // waitFor is reached only after both streams have hit end of file, and result holds
            // the process's exit status.
            commandResult.result = process.waitFor();
            return commandResult;
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "execCommand: " + command, e);
        }
        return null;
    }

    /**
     * Every line gets a trailing newline, even a last line that had none, and empty output gives
     * an empty string; the reader's close also closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }
}
