/*
 * Tests the file-transfer console end to end. Before each test, makeFiles builds a local and a
 * remote folder tree. start then launches an FtTarget in a plain child JVM on a free loopback
 * port, starts a console through GuiProcess and FtEnd, and waits until the console reports that it
 * is not busy. The tests select tree nodes by full file path, click menu items by their action
 * command or drag with the mouse, and set how GuiDriver answers dialogs. They then wait for idle
 * and check the files on disk; "local" and "remote" are just two folders on this machine.
 */
package com.syrerio.pcremote.ft.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.pcremote.GuiProcess;
import com.syrerio.pcremote.ft.target.FtTarget;
import com.syrerio.pcremote.rcresources.RcResourcesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console as FtranGUI.main wires it, in its own JVM, against a target started the README's
 * way, over loopback.
 */
public class FtranGUITest {
    /**
     * A fresh folder per test, so each test starts from the tree made in makeFiles.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A bare Process rather than a GuiProcess: the target gets no display and no command channel,
     * and its output goes to out.txt in its key folder.
     */
    private Process target;
    private GuiProcess console;
    private File local;
    private File remote;
    /**
     * Chosen by startTarget, or by the unreachable-target test, and read by start for the
     * console's /I key.
     */
    private int port;

    @BeforeClass
    public static void loadResources() {
        RcResourcesManager.initializeResources(RcResourcesManager.FTP_APPLICATION);
    }

    @Before
    public void makeFiles() throws Exception {
        // Every file holds a short text naming its side and name, so a copied file can be told
        // from the one it replaces by its content alone.
        local = folder.newFolder("local");
        remote = folder.newFolder("remote");
        write(new File(local, "a.txt"), "local a");
        new File(local, "dir1/sub").mkdirs();
        write(new File(local, "dir1/sub/b.txt"), "local b");
        write(new File(remote, "r.txt"), "remote r");
        new File(remote, "rdir").mkdir();
        write(new File(remote, "rdir/c.txt"), "remote c");
    }

    @After
    public void stop() {
        if (console != null)
            console.stop();
        if (target != null)
            target.destroyForcibly();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
    }

    /**
     * write and read both use the platform default charset, so text written by one reads back
     * unchanged through the other.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private void startTarget() throws Exception {
        port = GuiProcess.freePort();
        File logDir = folder.newFolder("k");
        // The config file in the target's key folder sets the trace level; the keep-alive test
        // counts lines in the trace under k/Trace.
        write(new File(logDir, "ft_tgt.cfg"), "tmeLogger.trc.level=DEBUG_MAX\n");
        // Runs with the same java binary and class path as this test JVM; unlike the console, the
        // target's /I is a bare port.
        target = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                    "-cp", System.getProperty("java.class.path"), FtTarget.class.getName(),
                                    "/H", "ctl", "/K", logDir.getPath(), "/I", "" + port)
            .redirectErrorStream(true).redirectOutput(new File(logDir, "out.txt")).start();
        // A fixed pause so the target is listening before the console connects to it.
        Thread.sleep(1000);
    }

    /**
     * Starts a target and a console connected to it, with more keys for the console.
     */
    private void start(String... moreKeys) throws Exception {
        startTarget();
        // /N names the target; each console gets a fresh key folder, and the extra keys are
        // appended last.
        List<String> keys = new ArrayList<>(List.of("/H", "ctl", "/N", "tgt", "/K", folder.newFolder("c").getPath(),
                                                    "/I", "127.0.0.1:" + port));
        keys.addAll(List.of(moreKeys));
        console = new GuiProcess(FtEnd.class, keys.toArray(new String[0]));
        // "no window" never equals "false", so this waits both for the window to show and for any
        // start-up command to finish.
        assertEquals("false", console.await("busy", "false"::equals));
    }

    /**
     * busy is true while the command flag is up or any non-daemon thread named Thread-... is
     * alive, so idle also means no transfer thread or drag is left running.
     */
    private void awaitIdle() throws Exception {
        assertEquals("false", console.await("busy", "false"::equals));
    }

    private String path(File file) {
        // FtEnd.node drops the first character and splits the rest on '/', so these absolute
        // temporary paths name nodes from the tree's root.
        return file.getPath();
    }

    @Test
    public void copyAndPasteCarryAFileEachWay() throws Exception {
        start();
        // Copy and paste go as a user does them: select the source, copy, select the destination
        // folder, paste.
        console.ask("select local " + path(new File(local, "a.txt")));
        console.ask("menu copy");
        console.ask("select remote " + path(remote));
        console.ask("menu paste");
        // The paste runs on its own thread, so the file is read only once the console is idle.
        awaitIdle();
        assertEquals("local a", read(new File(remote, "a.txt")));

        console.ask("select remote " + path(new File(remote, "r.txt")));
        console.ask("menu copy");
        console.ask("select local " + path(local));
        console.ask("menu paste");
        awaitIdle();
        assertEquals("remote r", read(new File(local, "r.txt")));
    }

    @Test
    public void dragAndDropCarryADirectoryEachWay() throws Exception {
        start();
        console.ask("select local " + path(new File(local, "dir1")));
        console.ask("drag local " + path(new File(local, "dir1")) + " remote " + path(remote));
        awaitIdle();
        assertEquals("local b", read(new File(remote, "dir1/sub/b.txt")));
        // Set by the drag thread if a DragWindow showed during any of its 20 steps; the flag is
        // never reset, so only the first drag is checked for the image.
        assertEquals("true", console.ask("dragImageShown"));

        console.ask("select remote " + path(new File(remote, "rdir")));
        console.ask("drag remote " + path(new File(remote, "rdir")) + " local " + path(local));
        awaitIdle();
        assertEquals("remote c", read(new File(local, "rdir/c.txt")));
    }

    @Test
    public void overwriteAsksAndNoKeepsWhileYesToAllReplacesTheRest() throws Exception {
        write(new File(remote, "a.txt"), "old a");
        write(new File(remote, "r2.txt"), "old r2");
        write(new File(local, "r2.txt"), "local r2");
        start();
        // From here on every dialog is answered with the No option, so the overwrite question
        // leaves the remote a.txt with its old text.
        console.ask("answer " + RcResourcesManager.getString("ftpNoOption"));
        console.ask("select local " + path(new File(local, "a.txt")));
        console.ask("menu copy");
        console.ask("select remote " + path(remote));
        console.ask("menu paste");
        awaitIdle();
        // awaitDialog searches every dialog seen since the console started, so it still passes if
        // the question closed before this call.
        console.awaitDialog("a.txt");
        assertEquals("old a", read(new File(remote, "a.txt")));

        console.ask("answer " + RcResourcesManager.getString("ftpYesToAllOption"));
        // Two files that both exist on the remote side: one Yes to all answer must replace both.
        console.ask("select local " + path(new File(local, "a.txt")) + " " + path(new File(local, "r2.txt")));
        console.ask("menu copy");
        console.ask("select remote " + path(remote));
        console.ask("menu paste");
        awaitIdle();
        assertEquals("local a", read(new File(remote, "a.txt")));
        assertEquals("local r2", read(new File(remote, "r2.txt")));
    }

    @Test
    public void keepAliveGoesOutWhileTheOverwriteQuestionWaits() throws Exception {
        write(new File(remote, "a.txt"), "old a");
        start();
        // "wait" leaves each dialog open while GuiDriver still reports it, so the overwrite
        // question stays pending.
        console.ask("answer wait");
        console.ask("select local " + path(new File(local, "a.txt")));
        console.ask("menu copy");
        console.ask("select remote " + path(remote));
        console.ask("menu paste");
        console.awaitDialog("a.txt");
        File trace = new File(folder.getRoot(), "k/Trace/RCTGT_FT.trc");
        String keepAlive = "STATELESS_KEEP_ALIVE received";
        // split with -1 gives one part more than the number of matches; e.g. two keep-alive lines
        // give 3 parts, so a larger count means a new one was traced.
        int before = read(trace).split(keepAlive, -1).length;
        // Polls once a second for up to 40 s while the dialog stays open.
        for (int i = 0; i < 40 && read(trace).split(keepAlive, -1).length == before; i++)
            Thread.sleep(1000);
        assertTrue(read(trace).split(keepAlive, -1).length > before);

        // On its next 300 ms pass the answerer presses Yes on the dialog that is still open.
        console.ask("answer " + RcResourcesManager.getString("ftpYesOption"));
        awaitIdle();
        assertEquals("local a", read(new File(remote, "a.txt")));
    }

    @Test
    public void makeDirectoryAndDeleteWorkOnEachSide() throws Exception {
        start();
        console.ask("answer " + RcResourcesManager.getString("ftpYesOption"));
        // "made" is typed into the make-directory dialog's text field, and Yes answers the delete
        // confirmations later on.
        console.ask("text made");
        console.ask("select local " + path(local));
        console.ask("menu makedirectory");
        // Checked with no wait, right after the menu click returns.
        assertTrue(new File(local, "made").isDirectory());
        console.ask("select remote " + path(remote));
        console.ask("menu makedirectory");
        assertTrue(new File(remote, "made").isDirectory());
        // has looks at the tree without expanding anything, so the new folder must already be
        // listed under remote.
        assertEquals("true", console.ask("has remote " + path(new File(remote, "made"))));

        console.ask("select local " + path(new File(local, "dir1")));
        console.ask("menu delete");
        awaitIdle();
        console.ask("select remote " + path(new File(remote, "rdir")));
        console.ask("menu delete");
        awaitIdle();
        assertFalse(new File(local, "dir1").exists());
        assertFalse(new File(remote, "rdir").exists());
        assertEquals("false", console.ask("has remote " + path(new File(remote, "rdir"))));
    }

    @Test
    public void refreshShowsWhatChangedOnTheTarget() throws Exception {
        start();
        console.ask("select remote " + path(new File(remote, "r.txt")));
        write(new File(remote, "later.txt"), "x");
        assertTrue(new File(remote, "r.txt").renameTo(new File(remote, "R.txt")));
        // The tree still shows the state from start-up, so the file written on disk has not
        // appeared yet.
        assertEquals("false", console.ask("has remote " + path(new File(remote, "later.txt"))));
        console.ask("menu refresh");
        assertEquals("true", console.await("has remote " + path(new File(remote, "later.txt")), "true"::equals));
        // a name that changed only in letter case is replaced, not doubled
        assertEquals("true", console.ask("has remote " + path(new File(remote, "R.txt"))));
        assertEquals("false", console.ask("has remote " + path(new File(remote, "r.txt"))));
    }

    @Test
    public void receiveOnlyRefusesPutAndChangesOnTheTarget() throws Exception {
        // /F R: the drag onto the remote side must be refused with the no-send dialog, and
        // deleting on the remote side must leave rdir in place.
        start("/F", "R");
        console.ask("select local " + path(new File(local, "a.txt")));
        console.ask("select remote " + path(remote));
        console.ask("drag local " + path(new File(local, "a.txt")) + " remote " + path(remote));
        String refused = RcResourcesManager.getString("ftpNoSendPermError");
        console.awaitDialog(refused);
        console.ask("select remote " + path(new File(remote, "rdir")));
        console.ask("menu delete");
        awaitIdle();
        assertFalse(new File(remote, "a.txt").exists());
        assertTrue(new File(remote, "rdir").exists());
    }

    @Test
    public void sendOnlyRefusesGetAndLocalChanges() throws Exception {
        // /F S, the mirror case: the drag from remote to local must be refused with the no-receive
        // dialog, and deleting locally must leave dir1 in place.
        start("/F", "S");
        console.ask("select local " + path(local));
        console.ask("select remote " + path(new File(remote, "r.txt")));
        console.ask("drag remote " + path(new File(remote, "r.txt")) + " local " + path(local));
        String refused = RcResourcesManager.getString("ftpNoRecvPermError");
        console.awaitDialog(refused);
        console.ask("select local " + path(new File(local, "dir1")));
        console.ask("menu delete");
        awaitIdle();
        assertFalse(new File(local, "r.txt").exists());
        assertTrue(new File(local, "dir1").exists());
    }

    @Test
    public void exitEndsTheConsoleAndTheTarget() throws Exception {
        start();
        console.ask("answer " + RcResourcesManager.getString("ftpYesOption"));
        // tell rather than ask, since the console may end before it answers; ask would then fail
        // after its 30 s wait.
        console.tell("menu exit");
        assertEquals(Integer.valueOf(0), console.awaitExit(30));
        // Exiting the console must also end the target, with code 0.
        assertTrue(target.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, target.exitValue());
    }

    @Test
    public void targetThatCannotBeReachedGivesTheNoTargetDialogAndEnds() throws Exception {
        port = GuiProcess.freePort();
        int gatewayPort = GuiProcess.startGateway();
        console = new GuiProcess(FtEnd.class, "/H", "ctl", "/K", folder.newFolder("c").getPath(),
                                 "/I", "127.0.0.1:" + port, "/G", "127.0.0.1:" + gatewayPort);

        // Only the first 40 characters of the message are looked for, so the match does not depend
        // on how the rest of the message is split into labels.
        console.awaitDialog(RcResourcesManager.getString("ftpNoTargetError").substring(0, 40));
        // The console must end with exit code 255 when the target cannot be reached.
        assertEquals(Integer.valueOf(255), console.awaitExit(30));
    }
}
