/*
 * Exercises the client's update path against a temporary installation. Each test points the
 * user.dir property at the JUnit temporary folder and places an executable jre/bin/java script
 * there, and tearDown puts the property back. One test runs AdfUpdaterProcessor directly and
 * checks the backup, the install and the relaunch. One checks that AdfUpdaterMain prints only its
 * usage text when an option is missing or blank. One lets AdfFileProcessor download a newer
 * version from a WsEcfServer, then replays the recorded updater command through AdfUpdaterMain;
 * launches are seen only through launches.txt, which awaitLaunch polls.
 */
package br.gov.to.sefaz.adf.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.gov.to.sefaz.adf.AdfUpdaterMain;
import br.gov.to.sefaz.adf.TestInstallation;
import br.gov.to.sefaz.adf.communication.WsEcfServer;
import br.gov.to.sefaz.adf.process.AdfProcessManager;
import br.gov.to.sefaz.adf.util.AdfVersion;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The running directory is a temporary installation whose jre/bin/java, like the client, writes to
 * its console (more than a pipe holds) and then writes down the command line it was started with.
 */
class AdfUpdateTest {

    @TempDir
    Path root;

    private String runningDir;
    private Path launches;

    @BeforeEach
    void setUp() throws Exception {
        // Saved so tearDown can restore it, since system properties are shared by the whole JVM
        // and a changed value would carry into later tests.
        runningDir = System.getProperty("user.dir");
        System.setProperty("user.dir", root.toString());
        launches = root.resolve("launches.txt");
        Path java = Files.createDirectories(root.resolve("jre/bin")).resolve("java");
        // printf repeats its format once per argument, so each argument lands on its own line and
        // a final --- line closes the launch; >> appends, so a second launch adds to the file
        // instead of replacing it.
        Files.writeString(java, "#!/bin/sh\nhead -c 100000 /dev/zero | tr '\\0' '.'\necho\n"
                + "printf '%s\\n' \"$@\" --- >> " + launches + "\n");
        // Without the execute bits the script could not be started as a program; setting POSIX
        // permissions also makes the test need a POSIX file system.
        Files.setPosixFilePermissions(java, PosixFilePermissions.fromString("rwxr-xr-x"));
    }

    @AfterEach
    void tearDown() {
        System.setProperty("user.dir", runningDir);
    }

    @Test
    void theUpdaterBacksUpTheOldVersionInstallsTheNewOneAndStartsIt() throws Exception {
        new TestInstallation(root);
        Files.writeString(root.resolve("adf-client-1.0.0.jar"), "versão 1");
        // The downloaded jar's name says nothing about its version; the processor is given 2.0.0
        // separately and must install it as adf-client-2.0.0.jar.
        Path downloaded = Files.writeString(Files.createDirectories(root.resolve("DATA/update"))
                .resolve("adf-client-tmp-1.jar"), "versão 2");
        AtomicBoolean stopped = new AtomicBoolean();

        // Arguments are the stop callback, current version, current jar name, new version and
        // downloaded file; the test expects the callback to be run, which stopped records.
        new AdfUpdaterProcessor(() -> stopped.set(true), "1.0.0", "adf-client-1.0.0.jar", "2.0.0",
                downloaded.toString()).run();

        assertFalse(Files.exists(root.resolve("adf-client-1.0.0.jar")));
        assertEquals("versão 1", Files.readString(root.resolve("ADF/BACKUP/1.0.0/adf-client-1.0.0.jar")));
        assertEquals(Files.readString(root.resolve("cdf-config.json")),
                Files.readString(root.resolve("ADF/BACKUP/1.0.0/cdf-config.json")));
        assertEquals("versão 2", Files.readString(root.resolve("adf-client-2.0.0.jar")));
        // The relaunch is seen only through the script's record, so the test waits for it rather
        // than reading the file at once.
        List<String> started = awaitLaunch();
        assertTrue(started.contains("-Dconfig-file-dir=" + root), started.toString());
        // The last three arguments must be the new jar alone on the classpath, with a trailing
        // colon, and the client main class.
        assertEquals(List.of("-classpath", root.resolve("adf-client-2.0.0.jar") + ":",
                "br.gov.to.sefaz.adf.AdfClientMain"), started.subList(started.size() - 3, started.size()));
        assertTrue(stopped.get());
    }

    @Test
    void aMissingOrBlankOptionPrintsOnlyTheUsage() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Usage is printed to standard output, so it is captured here; autoflush makes each
        // println reach the buffer, and the finally block restores the real stream.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // The first call leaves out -f entirely; the second gives -a as a blank string.
            AdfUpdaterMain.main("-c", "1.0.0", "-a", "adf-client-1.0.0.jar", "-n", "2.0.0");
            AdfUpdaterMain.main("-c", "1.0.0", "-a", " ", "-n", "2.0.0", "-f", "novo.jar");
        } finally {
            System.setOut(out);
        }

        String usage = printed.toString(StandardCharsets.UTF_8);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the usage
        // header: two calls must print it exactly twice. The bracket is escaped because split
        // takes a regex.
        assertEquals(2, usage.split("usage: java -cp adf-client-\\[x.x.x].jar br.gov.to.sefaz.adf.AdfUpdaterMain",
                -1).length - 1, usage);
        assertTrue(usage.contains(MessageType.CUSTOM_ECFMSG0034.getMessage()));
        assertTrue(usage.contains(MessageType.CUSTOM_ECFMSG0035.getMessage()));
        // No ADF folder means neither call got as far as making a backup.
        assertFalse(Files.exists(root.resolve("ADF")));
    }

    @Test
    void aNewServerVersionIsDownloadedAndHandedToTheUpdaterWithEachOptionsValue() throws Exception {
        TestInstallation installation = new TestInstallation(root);
        installation.config.put("usaInternet", true);
        installation.writeConfig();
        installation.newXxviFile("15122026");
        Files.writeString(root.resolve(AdfVersion.FINAL_NAME), "versão atual");
        try (WsEcfServer server = new WsEcfServer()) {
            // The authentication answer reports 9.9.9 in place of the running version, and
            // versao-adf answers with the new jar's bytes.
            server.working().on("versao-adf", 200, "versão nova")
                    .on("autenticacao", 200, WsEcfServer.authentication("").replace(AdfVersion.VERSION, "9.9.9"));
            new AdfProcessManager();
            AtomicBoolean stopped = new AtomicBoolean();

            new AdfFileProcessor(() -> stopped.set(true)).run();

            assertTrue(stopped.get());
            // The test expects no remessa request: the run stops for the update before sending
            // files.
            assertEquals(List.of(), server.to("remessa"));
        }
        List<String> command = awaitLaunch();
        int main = command.indexOf(AdfUpdaterMain.class.getName());
        // The classpath argument just before AdfUpdaterMain ends with the downloaded jar and a
        // colon, e.g. ".../DATA/update/x.jar:", so removing the colon gives the jar's path.
        Path downloaded = Path.of(command.get(main - 1).replace(":", ""));
        assertEquals(root.resolve("DATA/update"), downloaded.getParent());
        assertEquals("versão nova", Files.readString(downloaded));
        // Deleted because the script appends and awaitLaunch returns the first launch; otherwise
        // the next wait would return this updater command again.
        Files.delete(launches);

        // Runs the updater in this JVM with the exact options that followed the main class name in
        // the recorded command.
        AdfUpdaterMain.main(command.subList(main + 1, command.size()).toArray(new String[0]));

        List<String> clientStart = awaitLaunch();
        assertTrue(clientStart.contains(root.resolve("adf-client-9.9.9.jar") + ":"), clientStart.toString());
        assertEquals("versão nova", Files.readString(root.resolve("adf-client-9.9.9.jar")));
        assertEquals("versão atual",
                Files.readString(root.resolve("ADF/BACKUP/" + AdfVersion.VERSION + "/" + AdfVersion.FINAL_NAME)));
    }

    /** The arguments of the first command line that jre/bin/java was started with. */
    private List<String> awaitLaunch() throws Exception {
        // Polls every 100 ms for up to 20 seconds; waiting for --- instead of the file alone
        // avoids reading a launch whose arguments are still being written.
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            if (Files.exists(launches) && Files.readString(launches).contains("---")) {
                List<String> lines = Files.readAllLines(launches);
                // Only the lines before the first --- are returned, so a later launch in the same
                // file is ignored.
                return lines.subList(0, lines.indexOf("---"));
            }
            Thread.sleep(100);
        }
        throw new AssertionError("jre/bin/java was not started");
    }
}
