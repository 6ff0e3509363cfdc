/*
 * Tests the Create button end to end against real folders under the working folder. A single
 * program window is started once for the class, and each test empties the folders and the status
 * label first, so a test only sees its own output. A test makes empty music files, clicks Create,
 * answers any modal prompts by pressing their buttons, then waits on the status label before
 * reading the UTF-16LE play lists back. The card test also writes under the first file-system root
 * and removes what it added.
 */
package talterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2: Create walks music/ (and the SD card's) and writes one play list per album folder. */
public class CreateTest {

    /**
     * The two lines and the blank line that begin every play list that Create writes.
     */
    private static final String HEADER = "PLP PLAYLIST\nVERSION 1.20\n\n";
    private static JFrame frame;
    private static JLabel status;
    private static JList<?> drives;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The folders are cleaned before the program starts, so its first listing of play lists
        // begins empty.
        Gui.clean();
        frame = Gui.start();
        // Components are found by the names the program gives them, not by their position in the
        // window.
        status = Gui.find(frame, "lblStatus");
        drives = Gui.find(frame, "listSDDrives");
    }

    @Before
    public void cleanFolder() throws Exception {
        Gui.clean();
        // Clearing the label keeps createdStatus from matching the message of an earlier test.
        SwingUtilities.invokeAndWait(() -> status.setText(""));
    }

    /**
     * Polls for up to 200 times 50 ms, or 10 seconds. It returns whatever the label holds even
     * after a timeout, so a failed assertEquals shows the actual text.
     */
    private static String createdStatus() throws Exception {
        for (int i = 0; i < 200 && !status.getText().endsWith("play lists created."); i++)
            Thread.sleep(50);
        return status.getText();
    }

    @Test
    public void createWritesOnePlayListPerAlbumWithMatchingTracksInNumericOrder() throws Exception {
        // Only files with listed extensions become records, case-insensitively, so cover.jpg and
        // c.txt are left out. Tracks sort by their leading number: 1, 2, 10, then 20261218130000.
        Gui.touch("music/A/10 ten.mp3", "music/A/2 two.MP3", "music/A/1 one.mp3", "music/A/cover.jpg",
                "music/A/20261218130000 rec.mp3", "music/B/b.wma", "music/B/c.txt");
        Gui.click(frame, "btnCreate");
        assertEquals("2 play lists created.", createdStatus());
        // Records name the path from the drive root with backslashes, and the working folder's
        // music gets the HARP prefix.
        assertEquals(HEADER + "HARP, music\\A\\1 one.mp3\nHARP, music\\A\\2 two.MP3\nHARP, music\\A\\10 ten.mp3\n"
                + "HARP, music\\A\\20261218130000 rec.mp3\n",
                Gui.readPlayList("playlists/A.pla"));
        assertEquals(HEADER + "HARP, music\\B\\b.wma\n", Gui.readPlayList("playlists/B.pla"));
        String listed = ((JTextArea) Gui.find(frame, "memoPlayLists")).getText();
        // The list of play lists uses the platform separator, one file to a line.
        assertTrue(listed, listed.contains("playlists" + File.separator + "B.pla\n"));
    }

    @Test
    public void aDeclinedOverwriteSkipsOnlyThatAlbum() throws Exception {
        Gui.touch("music/G1/1.mp3", "music/G2/2.mp3", "music/G3/3.mp3", "music/G4/4.mp3");
        // The album walked first is the one declined, so every later one must still be written.
        String first = new File("music").list()[0];
        // An existing play list for the first album makes Create ask whether to overwrite it.
        File kept = new File("playlists/" + first + ".pla");
        Files.writeString(kept.toPath(), "old");
        Gui.click(frame, "btnCreate");
        // Refusing to delete all old play lists keeps the existing file, which is what brings up
        // the prompt for that album.
        Gui.press(Gui.dialog("Delete all old playlists?"), "No");
        Gui.press(Gui.dialog("Playlist playlists" + File.separator + first + ".pla is present."), "No");
        // Four albums, minus the one declined, gives 3.
        assertEquals("3 play lists created.", createdStatus());
        assertEquals("old", Files.readString(kept.toPath()));
        // The declined file still holds "old" and the three others were written, so every file
        // must be non-empty.
        for (String album : new String[] {"G1", "G2", "G3", "G4"})
            assertTrue(album, new File("playlists/" + album + ".pla").length() > 0);
    }

    @Test
    public void closedPromptsKeepOldPlayLists() throws Exception {
        Gui.touch("music/A/1.mp3");
        Files.writeString(new File("playlists/Old.pla").toPath(), "old");
        Files.writeString(new File("playlists/A.pla").toPath(), "oldA");
        Gui.click(frame, "btnCreate");
        // Closing a prompt from its window counts as No, so neither the old lists nor A.pla are
        // touched, and nothing is created.
        close(Gui.dialog("Delete all old playlists?"));
        close(Gui.dialog("Playlist playlists" + File.separator + "A.pla is present."));
        assertEquals("0 play lists created.", createdStatus());
        assertEquals("old", Files.readString(new File("playlists/Old.pla").toPath()));
        assertEquals("oldA", Files.readString(new File("playlists/A.pla").toPath()));
    }

    private static void close(Dialog prompt) {
        SwingUtilities.invokeLater(() -> prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    public void anEmptyDriveSlotOrNoPlayListsFolderCreatesNothing() throws Exception {
        Gui.delete(new File("playlists"));
        Gui.touch("music/A/1.mp3");
        // Selects drive row 26 while the play lists folder is missing. Create must then write
        // nothing and leave its button enabled for another try.
        SwingUtilities.invokeAndWait(() -> drives.setSelectedIndex(26));
        try {
            Gui.click(frame, "btnCreate");
            assertEquals("0 play lists created.", createdStatus());
            assertTrue(((JButton) Gui.find(frame, "btnCreate")).isEnabled());
        } finally {
            // The selection is cleared in finally so that later tests walk only the working
            // folder.
            SwingUtilities.invokeAndWait(() -> drives.clearSelection());
        }
    }

    @Test
    public void theSdCardsMusicFolderGivesSdmmcRecords() throws Exception {
        // The first root stands for the card, and row 0 of the drive list is selected to match it.
        // On Unix the root is "/", which gives /music.
        String root = File.listRoots()[0].toString();
        File sdMusic = new File(root + "music");
        // Remembers whether the test creates the card's music folder, so cleanup removes only what
        // the test added.
        boolean made = !sdMusic.exists();
        String album = "TalteRixTestCard";
        SwingUtilities.invokeAndWait(() -> drives.setSelectedIndex(0));
        try {
            if (made) {
                Gui.click(frame, "btnCreate");
                // A card without a music folder is reported before anything is written.
                Gui.press(Gui.dialog("The folder " + root + " is not available."), "OK");
                assertEquals("0 play lists created.", createdStatus());
                SwingUtilities.invokeAndWait(() -> status.setText(""));
            }
            Gui.touch(root + "music/" + album + "/10 c.mp3", root + "music/" + album + "/2 b.mp3");
            Gui.click(frame, "btnCreate");
            // Called only to wait; the count may include other albums already on the card.
            createdStatus();
            assertEquals(HEADER + "SDMMC, music\\" + album + "\\2 b.mp3\nSDMMC, music\\" + album + "\\10 c.mp3\n",
                    Gui.readPlayList("playlists/" + album + ".pla"));

            // Declining the card's last album must not make the next Create skip music/.
            for (int run = 0; run < 2; run++) {
                Gui.click(frame, "btnCreate");
                Gui.press(Gui.dialog("Delete all old playlists?"), "No");
                Gui.press(Gui.dialog("Playlist playlists" + File.separator + album + ".pla is present."), "No");
                Gui.settle();
                Gui.touch("music/B/2.mp3");
            }
            // B.pla exists only if the second run walked music/ after the card's declined album.
            assertEquals(HEADER + "HARP, music\\B\\2.mp3\n", Gui.readPlayList("playlists/B.pla"));
        } finally {
            Gui.delete(made ? sdMusic : new File(sdMusic, album));
            SwingUtilities.invokeAndWait(() -> drives.clearSelection());
        }
    }
}
