/*
 * Runs the chat end to end. Each test starts a target end and usually a controller end as separate
 * JVMs through GuiProcess, each on its own display, with the controller pointed at the target's
 * loopback port. It waits until both status bars read connected, then drives the ends with
 * ChatEnd's commands (type, click, rcv, status, title). It then checks window text, dialogs, exit
 * codes and the files in the target's key folder. One test instead feeds
 * ChatProtocolImplementation from an in-memory channel, with no process at all.
 */
package com.syrerio.pcremote.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.pcremote.GuiProcess;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A chat target and a controller, each in its own JVM as ChatGUI.main starts them, over loopback.
 */
public class ChatTest {
    /**
     * A fresh temporary folder per test holds the key folder of every end, so no test sees
     * another's logs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by start; stopEnds walks it after every test, so ends started by a failing test are
     * still stopped along with their displays.
     */
    private final List<GuiProcess> ends = new ArrayList<>();
    /**
     * Set by startTarget; the session.log and RC_Chat.log checks read from it.
     */
    private File targetDir;
    /**
     * Chosen by startTarget, or directly by the no-target test, and read by startController for
     * its /I key, so one of those must run first.
     */
    private int port;

    @BeforeClass
    public static void loadResources() {
        RcResourcesManager.initializeResources(RcResourcesManager.CHAT_APPLICATION);
    }

    @After
    public void stopEnds() {
        for (GuiProcess end : ends)
            end.stop();
    }

    /**
     * Every end is registered here before the test can fail, so stopEnds always reaches it.
     */
    private GuiProcess start(String... keys) throws Exception {
        GuiProcess end = new GuiProcess(ChatEnd.class, keys);
        ends.add(end);
        return end;
    }

    private GuiProcess startTarget() throws Exception {
        targetDir = folder.newFolder("target");
        // Files.copy fails the test at once if target/libupcall.so has not been built.
        Files.copy(new File("target/libupcall.so").toPath(), new File(targetDir, "libupcall.so").toPath());
        // freePort closes its probe socket before returning, so the port is only likely to be
        // free, not reserved.
        port = GuiProcess.freePort();
        GuiProcess target = start("/L", "/H", "alice", "/K", targetDir.getPath(), "/I", "" + port);
        // A fixed pause so the target is listening before a controller is started against it.
        Thread.sleep(1500);
        return target;
    }

    private GuiProcess startController(String... moreKeys) throws Exception {
        // Each controller gets a fresh key folder of its own; extra keys are appended after the
        // base ones.
        List<String> keys = new ArrayList<>(List.of("/H", "bob", "/K", folder.newFolder().getPath(),
                                                    "/I", "127.0.0.1:" + port));
        keys.addAll(List.of(moreKeys));
        return start(keys.toArray(new String[0]));
    }

    private static void awaitConnected(GuiProcess end) throws Exception {
        // await asks "status" up to 150 times, 200 ms apart; if it never matches, it returns the
        // last answer, so the failure shows what the status bar said.
        assertEquals(Declares.statusBarConnected, end.await("status", Declares.statusBarConnected::equals));
    }

    @Test
    public void lineSentByEitherEndArrivesAndItsEchoComesBack() throws Exception {
        GuiProcess target = startTarget();
        GuiProcess controller = startController();
        awaitConnected(target);
        awaitConnected(controller);

        controller.ask("type hello target");
        // rcv turns newlines into '|', so one received line reads "bob>hello target|"; the sender
        // shows its own line too, as the echo.
        assertEquals("bob>hello target|", target.await("rcv", s -> !s.isEmpty()));
        assertEquals("bob>hello target|", controller.await("rcv", s -> !s.isEmpty()));

        target.ask("type hi bob");
        // Waiting for the reply before typing again fixes the order of the lines, so both ends can
        // be compared with one string.
        controller.await("rcv", s -> s.contains("hi bob"));
        controller.ask("type again");
        // Without /N the target is named by its address.
        String both = "bob>hello target|127.0.0.1>hi bob|bob>again|";
        assertEquals(both, controller.await("rcv", s -> s.contains("again")));
        assertEquals(both, target.await("rcv", s -> s.contains("again")));
        assertEquals("127.0.0.1" + Declares.WindowTitle, controller.ask("title"));
    }

    /**
     * The channel gives out one byte per receive call, so readMessage must keep reading until each
     * frame is whole; reading two frames back to back also checks that the first read leaves the
     * second intact.
     */
    @Test
    public void framesThatArriveAByteAtATimeAreReadWhole() throws Exception {
        byte[] wire = { 11, 0, 5, 'h', 'e', 'l', 'l', 'o', 14, 0, 3, 'b', 'o', 'b' };
        ProtocolChannel trickle = new ProtocolChannel() {
            int at;
            public void open() { }
            public void close() { }
            public void send(byte[] data, int offset, int length) { }
            public int receive(byte[] data, int offset, int length) {
                data[offset] = wire[at++];
                return 1;
            }
        };
        ChatProtocolImplementation impl = new ChatProtocolImplementation();
        assertEquals("hello", ((ChatInfoMessage) impl.readMessage(trickle)).getInfo());
        assertEquals("bob", ((ChatInfoMessage) impl.readMessage(trickle)).getInfo());
    }

    @Test
    public void suspendAndResumeReachThePeer() throws Exception {
        GuiProcess target = startTarget();
        GuiProcess controller = startController();
        awaitConnected(target);
        awaitConnected(controller);

        // The holdon button on the controller must show up as the suspended status on the target;
        // the target's Actions > Active item must then bring the controller back to connected.
        controller.ask("click holdon");
        assertEquals(Declares.statusBarSuspended, target.await("status", Declares.statusBarSuspended::equals));
        target.ask("click Actions > Active");
        awaitConnected(controller);
    }

    @Test
    public void hangupEndsBothAndRecordsTheSession() throws Exception {
        GuiProcess target = startTarget();
        GuiProcess controller = startController();
        awaitConnected(target);
        awaitConnected(controller);

        controller.ask("click hangup");
        // GuiDriver answers the exit dialog with its first button; both JVMs must then exit with
        // code 0.
        controller.awaitDialog(Declares.ExitDialog);
        assertEquals(Integer.valueOf(0), controller.awaitExit(30));
        assertEquals(Integer.valueOf(0), target.awaitExit(30));
        // The target must have written exactly this one line into session.log in its key folder,
        // ending with the controller's /H user.
        assertEquals("xxxxxx\tChat\tSUCCESS\talice\n",
                     new String(Files.readAllBytes(new File(targetDir, "session.log").toPath())));
    }

    @Test
    public void logWritesTheConversationToRcChatLog() throws Exception {
        GuiProcess target = startTarget();
        GuiProcess controller = startController();
        awaitConnected(target);
        awaitConnected(controller);

        target.ask("click log");
        target.awaitDialog(Declares.LogFileText);
        File log = new File(targetDir, "RC_Chat.log");
        // Waits up to 50 × 200 ms for the log file, so that the typed line comes after logging has
        // started.
        for (int i = 0; i < 50 && !log.exists(); i++)
            Thread.sleep(200);
        controller.ask("type for the record");
        String text = "";
        // The sleep in the update part runs after each read, so the loop gives up after about 10 s
        // and the asserts then report the file's text.
        for (int i = 0; i < 50 && !text.endsWith("bob>for the record\n"); i++, Thread.sleep(200))
            text = new String(Files.readAllBytes(log.toPath()));
        assertTrue(text, text.startsWith(Declares.CallingUserLogFileLabel + "alice\n"));
        assertTrue(text, text.endsWith("bob>for the record\n"));
    }

    @Test
    public void busyLocalPortWarnsAndConnectsFromAnyPort() throws Exception {
        GuiProcess target = startTarget();
        // Holding this socket keeps the port passed with /P busy for the whole block; the
        // controller must warn with the port-in-use dialog and still connect from another local
        // port.
        try (ServerSocket busy = new ServerSocket(0)) {
            GuiProcess controller = startController("/P", "" + busy.getLocalPort());
            controller.awaitDialog(Declares.PortInUseErrorText);
            awaitConnected(controller);
            controller.ask("type from another port");
            assertEquals("bob>from another port|", target.await("rcv", s -> !s.isEmpty()));
        }
    }

    @Test
    public void busyLocalPortThroughTheGatewayConnectsFromAnyPort() throws Exception {
        GuiProcess target = startTarget();
        // Gateway.main runs on a daemon thread in this test JVM, and the controller reaches the
        // target through it with /G.
        int gatewayPort = GuiProcess.startGateway();
        try (ServerSocket busy = new ServerSocket(0)) {
            GuiProcess controller = startController("/G", "127.0.0.1:" + gatewayPort, "/P", "" + busy.getLocalPort());
            controller.awaitDialog(Declares.PortInUseErrorText);
            awaitConnected(controller);
            controller.ask("type through the gateway");
            assertEquals("bob>through the gateway|", target.await("rcv", s -> !s.isEmpty()));
        }
    }

    @Test
    public void gatewayThatCannotReachTheTargetEndsTheController() throws Exception {
        // Nothing listens on this port because no target is started, so the gateway cannot reach
        // one; the controller must show the no-target dialog and exit with 255.
        port = GuiProcess.freePort();
        int gatewayPort = GuiProcess.startGateway();
        GuiProcess controller = startController("/G", "127.0.0.1:" + gatewayPort);

        controller.awaitDialog(Declares.NoTargetError);
        assertEquals(Integer.valueOf(255), controller.awaitExit(30));
    }
}
