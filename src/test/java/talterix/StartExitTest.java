/*
 * Tests how the program starts from saved settings, and what the Exit button and File > Exit do.
 * One window is started for the class from an ini with two extensions and drive 0. A replacement
 * security manager records each System.exit status and throws, so the JVM keeps running, and it is
 * removed after every test. New TalteRixView instances are built on the event thread to check what
 * a later start reads from the ini.
 */
package talterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.security.Permission;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 7 and 8: the start, the Exit button that saves the settings, and File > Exit. */
public class StartExitTest {

    private static JFrame frame;
    /**
     * Each test gets its own list of exit statuses, and the security manager adds to it from the
     * event thread.
     */
    private final List<Integer> exits = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startProgram() throws Exception {
        Gui.clean();
        Gui.touch("playlists/Old.pla");
        try (FileWriter ini = new FileWriter("jTalteRix.ini")) {
            ini.write("Ext1=ogg\nExt2=wma\nSDDrive=0\n");
        }
        frame = Gui.start();
    }

    /** The Exit button and File > Exit call System.exit: the test keeps the JVM alive. */
    private void catchExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {
            }
            @Override public void checkExit(int status) {
                // Records the status, then throws, so System.exit returns to the caller as an
                // exception instead of ending the JVM.
                exits.add(status);
                throw new SecurityException("exit caught by the test");
            }
        });
    }

    @After
    public void releaseExit() {
        // Runs after every test, even one that never installed the manager.
        System.setSecurityManager(null);
    }

    private static void assertExtensions(JTable table, String... expected) {
        // The extension table has seven rows. Rows past the expected values must be empty strings.
        for (int i = 0; i < 7; i++)
            assertEquals("row " + i, i < expected.length ? expected[i] : "", table.getValueAt(i, 0));
    }

    @Test
    public void startShowsSettingsAndExitSavesThemForTheNextStart() throws Exception {
        // With no registered name in the settings, the title says the copy is unregistered.
        assertEquals("TalteRix - Unregistered Copy", frame.getTitle());
        JTable table = Gui.find(frame, "tblExtensions");
        // WMA is there in lower case, so only MP3 is added, after the saved ones.
        assertExtensions(table, "ogg", "wma", "MP3");
        JList<?> drives = Gui.find(frame, "listSDDrives");
        // Drive row 0 is the first file-system root, and SDDrive=0 selects it.
        assertEquals(File.listRoots()[0].toString(), drives.getModel().getElementAt(0));
        assertEquals(0, drives.getSelectedIndex());
        assertEquals("playlists" + File.separator + "Old.pla\n", ((JTextArea) Gui.find(frame, "memoPlayLists")).getText());

        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("flac", 4, 0);
            // Row 4 gets flac and no drive stays selected, which the Exit button must save.
            drives.clearSelection();
        });
        catchExit();
        Gui.click(frame, "btnExit");
        Gui.settle();
        assertEquals(List.of(0), exits);
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream("jTalteRix.ini")) {
            saved.load(in);
        }
        // No selected drive is saved as -1, and all seven Ext keys are written, empty rows as "".
        assertEquals("-1", saved.getProperty("SDDrive"));
        assertEquals("MP3", saved.getProperty("Ext3"));
        assertEquals("flac", saved.getProperty("Ext5"));
        assertEquals("", saved.getProperty("Ext7"));

        // The next start reads them back.
        releaseExit();
        TalteRixView[] next = new TalteRixView[1];
        // Building a new view on the event thread reads jTalteRix.ini again, as a fresh start
        // would.
        SwingUtilities.invokeAndWait(() -> next[0] = new TalteRixView(TalteRixApp.getApplication()));
        JFrame restarted = next[0].getFrame();
        assertExtensions(Gui.find(restarted, "tblExtensions"), "ogg", "wma", "MP3", "", "flac");
        assertEquals(-1, ((JList<?>) Gui.find(restarted, "listSDDrives")).getSelectedIndex());
    }

    @Test
    public void settingsWithGapsAFullTableOrAnEmptyDriveSlotStillStart() throws Exception {
        // The first set has a gap at Ext2 and drive 26; the second fills all seven rows and has no
        // SDDrive.
        String[] settings = {"Ext1=ogg\nExt2=\nExt3=flac\nSDDrive=26\n",
                "Ext1=a\nExt2=b\nExt3=c\nExt4=d\nExt5=e\nExt6=f\nExt7=g\n"};
        // MP3 fills the empty row 1 and WMA goes to the first free row after flac. A full table
        // takes neither.
        String[][] expected = {{"ogg", "MP3", "flac", "WMA"}, {"a", "b", "c", "d", "e", "f", "g"}};
        for (int i = 0; i < settings.length; i++) {
            try (FileWriter ini = new FileWriter("jTalteRix.ini")) {
                ini.write(settings[i]);
            }
            TalteRixView[] view = new TalteRixView[1];
            SwingUtilities.invokeAndWait(() -> view[0] = new TalteRixView(TalteRixApp.getApplication()));
            assertExtensions(Gui.find(view[0].getFrame(), "tblExtensions"), expected[i]);
            // Neither drive value 26 nor a missing SDDrive selects a drive.
            assertEquals(-1, ((JList<?>) Gui.find(view[0].getFrame(), "listSDDrives")).getSelectedIndex());
        }
    }

    @Test
    public void fileExitEndsWithoutSaving() throws Exception {
        new File("jTalteRix.ini").delete();
        catchExit();
        Gui.click(frame, "exitMenuItem");
        Gui.settle();
        assertEquals(List.of(0), exits);
        // File > Exit ends with status 0 and writes no ini.
        assertFalse(new File("jTalteRix.ini").exists());
    }
}
