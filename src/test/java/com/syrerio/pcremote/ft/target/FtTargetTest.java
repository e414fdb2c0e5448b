/*
 * Runs the TWGFileTransferBase client end to end against a target served on a loopback port. A few
 * tests instead check IntelByteBuffer and Command directly, or start the target as a separate
 * process. Most tests call connect, which starts a target thread through startTarget, builds a
 * client with matching FTProtocolParameters and requires negotiation to succeed; an empty prime
 * gives a plain session and PRIME an encrypted one. The fields client, dir and trickle carry
 * per-test state between these helpers, and close tears the client down after each test. All files
 * live under a TemporaryFolder, with "files" as the working directory and "remote" as the put
 * destination.
 */
package com.syrerio.pcremote.ft.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.pcremote.GuiProcess;
import com.syrerio.pcremote.ft.console.FileAttrs;
import com.syrerio.pcremote.ft.console.TargetFileSource;
import com.syrerio.pcremote.ft.console.TWGFileTransferBase;
import com.syrerio.pcremote.ft.libs.Command;
import com.syrerio.pcremote.ft.libs.FTProtocolParameters;
import com.syrerio.pcremote.ft.libs.IntelByteBuffer;
import com.syrerio.pcremote.protocol.ProtocolChannel;
import com.syrerio.pcremote.protocol.TcpServerChannel;
import com.syrerio.pcremote.rcresources.RcResourcesManager;
import com.syrerio.pcremote.util.LogSession;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project's client, TWGFileTransferBase, against a target wired as FtTarget.main wires it,
 * over loopback.
 */
public class FtTargetTest {
    /** A 512-bit safe prime in hex, as /Q gives it. */
    static final String PRIME =
        "fca682ce8e12caba26efccf7110e526db078b05edecbcd1eb4a208f3ae1617ae01f35b91a47e6df63413c5e12ed0899bcd132acd50d99151bdc43ee737592e17";

    /**
     * Gives each test a fresh root that is deleted afterwards; newFolder fails on a name that
     * already exists, so "files" and "remote" can each be made once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by connect or by the test itself; close cleans it up only when it is set and has a
     * service node.
     */
    private TWGFileTransferBase client;
    /**
     * Only valid after startTarget has run, which creates it.
     */
    private File dir;
    /** When set, the target's channel hands over at most three bytes per receive, as a split TCP stream may. */
    private boolean trickle;

    /**
     * Runs once for the class, loading the FTP resources and pointing the log session at the
     * "target" directory before any client or target is built.
     */
    @BeforeClass
    public static void setUp() {
        RcResourcesManager.initializeResources(RcResourcesManager.FTP_APPLICATION);
        LogSession.init(new File("target").getAbsolutePath() + File.separator);
    }

    @After
    public void close() throws InterruptedException {
        // A client whose negotiation left no service node is not cleaned up.
        if (client != null && client.service_node != null)
            client.cleanUp();
        // The target sees the hang-up (and ends its session) before the next test starts.
        Thread.sleep(300);
    }

    /**
     * Starts a target on a free port (with /Q prime when prime is not empty), wired as
     * FtTarget.main wires it, and returns the port.
     */
    private int startTarget(String prime) throws Exception {
        int port = GuiProcess.freePort();
        TcpServerChannel channel = new TcpServerChannel(port);
        TunneledFtTargetProtocolImplementation impl = new TunneledFtTargetProtocolImplementation(prime);
        // The target runs on its own thread because accept blocks until connect has built the
        // client.
        Thread target = new Thread(() -> {
            try {
                ProtocolChannel accepted = channel.accept();
                // With trickle set, a receive of 100 bytes yields at most 3, so the node must keep
                // reading until a whole message has arrived.
                ProtocolChannel used = !trickle ? accepted : new ProtocolChannel() {
                    public void open() throws IOException { accepted.open(); }
                    public void close() throws IOException { accepted.close(); }
                    public void send(byte[] data, int offset, int length) throws IOException { accepted.send(data, offset, length); }
                    public int receive(byte[] data, int offset, int length) throws IOException {
                        return accepted.receive(data, offset, Math.min(length, 3));
                    }
                };
                FtTargetServiceNode node = new FtTargetServiceNode(impl, used);
                // The listening channel is closed after the one accept, so each target serves a
                // single connection.
                channel.close();
                // The listener is registered before startReading, so the first command that
                // arrives already has a handler.
                node.addProtocolListener(new FtProtocolListener(node));
                node.startReading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        target.start();
        dir = folder.newFolder("files");
        return port;
    }

    private static FTProtocolParameters params(int port, String prime) {
        // Uses loopback and the given port, narrowed to a short, and passes prime through, so the
        // client asks for encryption exactly when the target has a prime.
        return new FTProtocolParameters("ep", "127.0.0.1", (short) port, -1, false, 0, null, null, prime, null, null);
    }

    private void connect(String prime, boolean compression) throws Exception {
        int port = startTarget(prime);
        client = new TWGFileTransferBase("127.0.0.1", port, 0, null, 0, compression, params(port, prime));
        // Every connecting test depends on this handshake having succeeded.
        assertTrue(client.negotiate);
    }

    /**
     * Put, get, attribute and raw read calls take the directory with a trailing separator, while
     * the list calls take the plain path.
     */
    private static String slash(File f) {
        return f.getPath() + File.separator;
    }

    @Test
    public void listsDirectoriesAndFiles() throws Exception {
        connect("", false);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "a.txt").toPath(), new byte[] { 1 });

        // directory_list returns only the subdirectory and file_list only the file, so each call
        // filters by kind.
        assertArrayEquals(new String[] { "sub" }, client.directory_list("", dir.getPath()));
        assertArrayEquals(new String[] { "a.txt" }, client.file_list("", dir.getPath()));
    }

    /**
     * Puts src into a new remote directory and gets it back; asserts both copies are byte-identical.
     */
    private void putAndGet(byte[] data) throws Exception {
        File src = new File(dir, "src.bin");
        Files.write(src.toPath(), data);
        File remote = folder.newFolder("remote");

        // A return of 0 is success; the remote side is given as a directory with a trailing
        // separator plus a separate file name.
        assertEquals(0, client.put(src.getPath(), "", slash(remote), "copy.bin", 0, null));
        assertArrayEquals(data, Files.readAllBytes(new File(remote, "copy.bin").toPath()));
        File back = new File(dir, "back.bin");
        assertEquals(0, client.get("", slash(remote), "copy.bin", back.getPath(), null));
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void putAndGetBringTheFileBackByteIdentical() throws Exception {
        connect("", false);
        // The fixed seed makes the 150000 random bytes the same on every run.
        byte[] data = new byte[150000];
        new Random(1).nextBytes(data);
        putAndGet(data);
    }

    /**
     * The timeout stops the test if the reader waits for bytes that only a full-sized receive
     * would deliver.
     */
    @Test(timeout = 30000)
    public void messagesThatArriveAFewBytesAtATimeAreRead() throws Exception {
        trickle = true;
        // PRIME makes the encrypted handshake also travel in 3-byte pieces.
        connect(PRIME, false);
        Files.write(new File(dir, "a.txt").toPath(), new byte[] { 1 });
        assertArrayEquals(new String[] { "a.txt" }, client.file_list("", dir.getPath()));
    }

    @Test
    public void getResumedNearTheEndReturnsWhatRemains() throws Exception {
        connect("", false);
        Files.write(new File(dir, "ten.bin").toPath(), new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        // Builds the read command by hand: three compUnicode strings (empty, directory with
        // separator, file name), a 4-byte size of 8, a 4-byte offset of 6 and two zero bytes.
        Command read = new Command(261L);
        read.AddInputParm(compUnicode(""));
        read.AddInputParm(compUnicode(slash(dir)));
        read.AddInputParm(compUnicode("ten.bin"));
        IntelByteBuffer size = new IntelByteBuffer(4);
        size.WriteULONG(8);
        read.AddInputParm(size.getBuffer());
        IntelByteBuffer offset = new IntelByteBuffer(4);
        offset.WriteULONG(6);
        read.AddInputParm(offset.getBuffer());
        read.AddInputParm(new byte[2]);

        assertTrue(client.service_node.SendCommand(read));
        assertEquals(0, read.ReturnCode());
        // Eight bytes are asked for, but from offset 6 of the 10-byte file only bytes 6 to 9
        // remain, so 4 come back.
        assertArrayEquals(new byte[] { 6, 7, 8, 9 }, read.OutputParm(0));
    }

    private static byte[] compUnicode(String s) {
        IntelByteBuffer b = new IntelByteBuffer(512);
        b.WriteCompUnicode(s);
        return b.getBuffer();
    }

    @Test
    public void buffersWithAStartWriteAfterIt() {
        // The buffer writes into a 32-byte array from index 4: ULONG at 4 to 7, UCHAR at 8, float
        // at 9 to 12, then the compUnicode string from 13.
        IntelByteBuffer b = new IntelByteBuffer(new byte[32], 4);
        b.WriteULONG(0x01020304L);
        b.WriteUCHAR(5);
        b.WriteFloat(1.5f);
        b.WriteCompUnicode("ab");
        assertEquals(0x01020304L, IntelByteBuffer.ReadULONG(b.getBuffer(), 4));
        assertEquals(5, IntelByteBuffer.ReadUCHAR(b.getBuffer(), 8));
        assertEquals(1.5f, IntelByteBuffer.ReadFloat(b.getBuffer(), 9), 0f);
        assertEquals("ab", IntelByteBuffer.ReadCompUnicode(b.getBuffer(), 13));
        // GetOffset counts from the start of 4 rather than from index 0: 4 + 1 + 4 bytes before
        // the string leaves 3 bytes for "ab".
        assertEquals(12, b.GetOffset());
    }

    @Test
    public void objectParametersReadBackOnlyStringsAndBooleans() throws Exception {
        // A String is read back as an object, while the Date must raise InvalidClassException.
        Command cmd = new Command(530L);
        cmd.AddObjectAsOutputParm("C:\\");
        cmd.AddObjectAsOutputParm(new java.util.Date(0));
        assertEquals("C:\\", cmd.GetObjectFromOutputParm(0));
        try {
            cmd.GetObjectFromOutputParm(1);
            throw new AssertionError("a Date was read back");
        } catch (InvalidClassException e) {
        }
    }

    @Test
    public void compressedPutAndGetBringTheFileBackByteIdentical() throws Exception {
        connect("", true);
        byte[] data = new byte[150000];
        // An 18-character text repeated over 150000 bytes gives the compression path data it can
        // shrink.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) "compressible text ".charAt(i % 18);
        putAndGet(data);
    }

    @Test
    public void encryptedSessionCarriesTheSameFiles() throws Exception {
        // Encryption and compression are used together here.
        connect(PRIME, true);
        assertTrue(client.isEncryptionEnabled());
        byte[] data = new byte[70000];
        new Random(2).nextBytes(data);
        putAndGet(data);
        String[] dirs = client.directory_list("", folder.getRoot().getPath());
        // Sorted because the listing order is not fixed; the root should hold only "files" and
        // "remote".
        Arrays.sort(dirs);
        assertArrayEquals(new String[] { "files", "remote" }, dirs);
    }

    @Test
    public void attributesGiveSizeAndDirectoryFlag() throws Exception {
        connect("", false);
        Files.write(new File(dir, "five.txt").toPath(), new byte[5]);

        FileAttrs file = client.get_attributes("", slash(dir), "five.txt", false);
        assertEquals(5, file.size);
        // Bit 0x10 is clear for the file and set for "files" when that is looked up as a name
        // inside the root.
        assertEquals(0, file.flags & 0x10);
        assertTrue((client.get_attributes("", slash(folder.getRoot()), "files", false).flags & 0x10) != 0);
    }

    @Test
    public void makeDirectoryCreatesItOnceAndDeleteRemovesTheTree() throws Exception {
        connect("", false);

        assertEquals(0, client.add_directory("", dir.getPath(), "made"));
        assertTrue(new File(dir, "made").isDirectory());
        // Adding the same directory a second time returns 20 instead of 0.
        assertEquals(20, client.add_directory("", dir.getPath(), "made"));

        new File(dir, "made/deep").mkdirs();
        Files.write(new File(dir, "made/deep/f.txt").toPath(), new byte[3]);
        // The directory is removed together with its nested subdirectory and file.
        assertEquals(0, client.delete_directory("", dir.getPath(), "made"));
        assertFalse(new File(dir, "made").exists());
        // Deleting a directory that is already gone returns 48.
        assertEquals(48, client.delete_directory("", dir.getPath(), "made"));
    }

    @Test
    public void canReadTellsAnExistingFileFromAMissingOne() throws Exception {
        // Goes through TargetFileSource rather than connect; its transfer object is stored in
        // client so close still cleans it up.
        int port = startTarget("");
        TargetFileSource source = new TargetFileSource("127.0.0.1", port, 0, null, 0, false, params(port, ""));
        client = source.getFileTransfer();
        Files.write(new File(dir, "r.txt").toPath(), new byte[1]);

        assertTrue(source.canAccessPath(new FSTObject("r.txt", dir.getPath())));
        assertFalse(source.canAccessPath(new FSTObject("missing.txt", dir.getPath())));
    }

    @Test
    public void targetReportsADirectorySystemAndItsDrives() throws Exception {
        connect("", false);
        Command isDrive = new Command(529L);
        assertTrue(client.service_node.SendCommand(isDrive));
        assertEquals(FileSource.DIRECTORY_SYSTEM, isDrive.OutputParm()[0]);

        Command drives = new Command(530L);
        assertTrue(client.service_node.SendCommand(drives));
        assertEquals(File.listRoots()[0].getPath(), drives.GetObjectFromOutputParm(0));
    }

    @Test
    public void consoleLetsGoOfAGatewayThatCannotReachTheTarget() throws Exception {
        // Plays a gateway: it reads up to 64 bytes, answers with the error text zero-padded to 128
        // bytes, then waits up to 5 s for anything more.
        try (ServerSocket gateway = new ServerSocket(0)) {
            int port = gateway.getLocalPort();
            FutureTask<Integer> afterAnswer = new FutureTask<>(() -> {
                try (Socket s = gateway.accept()) {
                    s.getInputStream().read(new byte[64]);
                    s.getOutputStream().write(Arrays.copyOf("GATEWAY_CONNECT_ERROR".getBytes(), 128));
                    s.setSoTimeout(5000);
                    return s.getInputStream().read();
                }
            });
            new Thread(afterAnswer).start();
            // The last two parameters point the console at this gateway's host and port.
            TWGFileTransferBase console = new TWGFileTransferBase("127.0.0.1", port, 0, null, 0, false,
                new FTProtocolParameters("ep", "127.0.0.1", (short) 2502, -1, false, 0, null, null, "", "127.0.0.1", "" + port));
            assertFalse(console.negotiate);
            // Reading -1 means the console closed the connection; a timeout would throw instead
            // and fail the get.
            assertEquals(-1, (int) afterAnswer.get());
        }
    }

    @Test
    public void getOfAMissingFileFails() throws Exception {
        connect("", false);
        assertTrue(client.get("", slash(dir), "missing.bin", new File(dir, "x").getPath(), null) != 0);
        // The failed get must not leave a local file behind.
        assertFalse(new File(dir, "x").exists());
    }

    @Test
    public void putIntoADirectoryThatCannotBeWrittenFails() throws Exception {
        connect("", false);
        File src = new File(dir, "src.bin");
        Files.write(src.toPath(), new byte[10]);
        // The destination "none" does not exist, so the put fails and creates nothing.
        assertTrue(client.put(src.getPath(), "", slash(new File(dir, "none")), "f", 0, null) != 0);
        assertFalse(new File(dir, "none/f").exists());
    }

    @Test
    public void putThatMustNotOverwriteLeavesTheFile() throws Exception {
        connect("", false);
        File src = new File(dir, "src.bin");
        Files.write(src.toPath(), new byte[10]);
        File remote = folder.newFolder("remote");
        Files.write(new File(remote, "f").toPath(), new byte[] { 7 });

        // With mode 1 and an existing "f", put returns 52 and the old content stays.
        assertEquals(52, client.put(src.getPath(), "", slash(remote), "f", 1, null));
        assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(new File(remote, "f").toPath()));
    }

    @Test
    public void watchdogEndsTheSessionWhenNoKeepAliveCame() throws Exception {
        connect("", false);
        FtTarget target = new FtTarget();
        target.setIsConnected(true);
        // The first action listener of the static timer is used as the watchdog and is run by hand
        // instead of waiting for the timer.
        java.awt.event.ActionListener watchdog = FtTarget.getFtTargetTimer().getActionListeners()[0];
        FtTarget.running = true;

        // One command 274 keeps the session alive for one tick; the second tick, with no new 274,
        // sets running to false.
        assertTrue(client.service_node.SendCommand(new Command(274L)));
        watchdog.actionPerformed(null);
        assertTrue(FtTarget.running);
        watchdog.actionPerformed(null);
        assertFalse(FtTarget.running);
    }

    @Test
    public void closeEndsTheTargetAndRecordsTheSessionOnce() throws Exception {
        File logDir = folder.newFolder("k");
        // The target is started as a separate process with /K set to this folder, so the library
        // is copied there first.
        Files.copy(new File("target/libupcall.so").toPath(), new File(logDir, "libupcall.so").toPath());
        int port = GuiProcess.freePort();
        Process target = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                                            "-cp", System.getProperty("java.class.path"), FtTarget.class.getName(),
                                            "/H", "ctl", "/K", logDir.getPath(), "/V", "tool1", "/I", "" + port)
            .redirectErrorStream(true).redirectOutput(new File(logDir, "out.txt")).start();
        try {
            // Gives the new process time to start listening before the client connects.
            Thread.sleep(1500);
            client = new TWGFileTransferBase("127.0.0.1", port, 0, null, 0, false, params(port, ""));
            assertTrue(client.negotiate);
            // Command 273 must make the process exit with 0 within 20 s and write a single
            // tab-separated line to session.log.
            assertTrue(client.service_node.SendCommand(new Command(273L)));

            assertTrue(target.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals(0, target.exitValue());
            assertEquals("tool1\tFile Transfer\tSUCCESS\tctl\n",
                         new String(Files.readAllBytes(new File(logDir, "session.log").toPath())));
            assertTrue(new File(logDir, "Trace/RCTGT_FT.trc").exists());
            // Cleared so close does not clean up a client whose target has already exited.
            client = null;
        } finally {
            // Kills the process even when an assertion failed, so it does not outlive the test.
            target.destroyForcibly();
        }
    }
}
