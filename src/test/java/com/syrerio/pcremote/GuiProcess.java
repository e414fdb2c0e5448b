package com.syrerio.pcremote;

import com.syrerio.pcremote.util.Encrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A program end in its own JVM on its own Xvfb display (windows on one display take focus from
 * each other, which the programs answer with suspend and resume). It talks through lines: commands
 * on standard input, answers on standard output that start with "@@ ".
 */
public class GuiProcess {
    /**
     * Only grows, so each process started from this JVM tries a display of its own.
     */
    private static int nextDisplay = 70;
    private final Process xvfb;
    private final Process process;
    private final PrintStream in;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final List<String> dialogs = new ArrayList<>();
    private final StringBuffer output = new StringBuffer();

    /**
     * Starts mainClass with one argument: the launch string of the plain keys, encrypted as the
     * management server does.
     */
    public GuiProcess(Class<?> mainClass, String... keys) throws IOException, InterruptedException {
        int display = nextDisplay++;
        // A socket or lock file means another X server holds that display.
        while (new File("/tmp/.X11-unix/X" + display).exists() || new File("/tmp/.X" + display + "-lock").exists())
            display = nextDisplay++;
        // Output goes to /dev/null, so an unread pipe can never stall Xvfb.
        xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "800x600x24", "-nolisten", "tcp")
            .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        // Waits at most 50 * 100 ms = 5 s for the display socket, then goes on regardless.
        for (int i = 0; i < 50 && !new File("/tmp/.X11-unix/X" + display).exists(); i++)
            Thread.sleep(100);
        // Uses the same java binary and class path as the test JVM, so the program and GuiDriver
        // are found.
        List<String> command = new ArrayList<>(List.of(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        // Keys are joined by single spaces, the separator Decrypt.parse splits on.
        Encrypt encrypt = new Encrypt(new byte[] { 0, 0, 0, 0 }, String.join(" ", keys).getBytes());
        encrypt.tas_private_encrypt();
        command.add(new String(encrypt.getStringEncrypted()));
        // Merging stderr puts stack traces into output, which a timed-out ask prints.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("DISPLAY", ":" + display);
        process = builder.start();
        in = new PrintStream(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    output.append(line).append('\n');
                    // "@@ dialog " is 10 characters long. Dialog lines are kept for the whole run,
                    // while other "@@ " lines go to answers. All lines stay in output.
                    if (line.startsWith("@@ dialog "))
                        synchronized (dialogs) {
                            dialogs.add(line.substring(10));
                        }
                    else if (line.startsWith("@@ "))
                        answers.add(line.substring(3));
                }
            } catch (IOException e) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Sends a command and returns its answer.
     */
    public String ask(String command) throws InterruptedException {
        // Drops answers left from tell or from an earlier ask, which would otherwise be taken as
        // this command's answer.
        answers.clear();
        in.println(command);
        String answer = answers.poll(30, TimeUnit.SECONDS);
        if (answer == null)
            throw new AssertionError("no answer to " + command + " from:\n" + output);
        return answer;
    }

    public static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. It is closed before returning, so another
        // socket can take it before use.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts the gateway stand-in in this JVM and returns its port.
     */
    public static int startGateway() throws IOException {
        int port = freePort();
        Thread relay = new Thread(() -> {
            try {
                // The port is the gateway's only argument. If it cannot be used, the thread just
                // ends.
                gateway.Gateway.main(new String[] { "" + port });
            } catch (IOException e) {
                // the port was taken
            }
        });
        relay.setDaemon(true);
        relay.start();
        return port;
    }

    /**
     * Sends a command without waiting for its answer.
     */
    public void tell(String command) {
        in.println(command);
    }

    /**
     * Asks the command again until its answer passes the check, for at most 30 seconds; returns the
     * last answer.
     */
    public String await(String command, Predicate<String> check) throws InterruptedException {
        String answer = null;
        // 150 tries 200 ms apart, about 30 s when each ask answers quickly.
        for (int i = 0; i < 150; i++) {
            answer = ask(command);
            if (check.test(answer))
                return answer;
            Thread.sleep(200);
        }
        return answer;
    }

    /**
     * Returns the text of the first dialog that has shown with text in it, waiting at most 30 s;
     * fails if none has.
     */
    public String awaitDialog(String text) throws InterruptedException {
        // A dialog shows each line of its message in a label of its own; they come joined by spaces.
        text = text.replace('\n', ' ');
        // 150 * 200 ms = 30 s. The list is locked because the reader thread adds to it.
        for (int i = 0; i < 150; i++) {
            synchronized (dialogs) {
                for (String dialog : dialogs)
                    if (dialog.contains(text))
                        return dialog;
            }
            Thread.sleep(200);
        }
        synchronized (dialogs) {
            throw new AssertionError("no dialog with \"" + text + "\" among " + dialogs);
        }
    }

    /**
     * Waits at most the given seconds for the process to end; returns its exit code, or null.
     */
    public Integer awaitExit(int seconds) throws InterruptedException {
        // exitValue is read only once waitFor has seen the process end.
        return process.waitFor(seconds, TimeUnit.SECONDS) ? process.exitValue() : null;
    }

    public void stop() {
        process.destroyForcibly();
        xvfb.destroy();
    }
}
