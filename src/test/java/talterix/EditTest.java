/*
 * Tests the play list editor through mouse events sent straight to the components. Before the
 * class and before each test, one UTF-16LE play list is rewritten with the header and the rows A,
 * B, C, A. A double-click on the first line of the list of play lists opens the editor. Drags are
 * a press on one row and a release on another, and the saved file is read back after OK and Yes.
 */
package talterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 3: a double-click on a play list opens the editor, where a track is moved with the mouse. */
public class EditTest {

    /**
     * This is the only play list in the folder after Gui.clean, so it is the first line of the
     * list.
     */
    private static final String PLAY_LIST = "playlists" + File.separator + "E.pla";
    private static final String HEADER = "PLP PLAYLIST\nVERSION 1.20\n\n";
    private static JFrame frame;
    private static JTextArea memo;

    @BeforeClass
    public static void startProgram() throws Exception {
        Gui.clean();
        writePlayList();
        frame = Gui.start();
        memo = Gui.find(frame, "memoPlayLists");
    }

    @Before
    public void freshPlayList() throws Exception {
        writePlayList();
    }

    private static void writePlayList() throws Exception {
        // The editor sees eight rows: the three header rows, A, B, C, A, and an empty row after
        // the last newline.
        Files.write(new File(PLAY_LIST).toPath(), (HEADER + "A\nB\nC\nA\n").getBytes(StandardCharsets.UTF_16LE));
    }

    private static Dialog openByDoubleClick() throws Exception {
        SwingUtilities.invokeLater(() -> {
            memo.setCaretPosition(0);
            // A two-click event at (5, 5) with the caret at the start picks the first line, which
            // is this play list.
            memo.dispatchEvent(new MouseEvent(memo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        return Gui.dialog("Edit '" + PLAY_LIST + "'");
    }

    private static Point cell(JList<?> list, int row) {
        Rectangle r = list.getCellBounds(row, row);
        // The point lies 5 pixels in from the row's left edge and halfway down it, so it falls
        // inside that row.
        return new Point(r.x + 5, r.y + r.height / 2);
    }

    /** Presses the mouse on one row and releases it on another. */
    private static void drag(JList<?> list, int from, int to) {
        // Press and release go in one queued task, so the list gets them in order with nothing in
        // between.
        SwingUtilities.invokeLater(() -> {
            Point p = cell(list, from);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            Point q = cell(list, to);
            // The release carries no button mask, as after a real release.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, 0, q.x, q.y, 1, false, MouseEvent.BUTTON1));
        });
    }

    private static Object[] rows(JList<?> list) {
        Object[] rows = new Object[list.getModel().getSize()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = list.getModel().getElementAt(i);
        return rows;
    }

    @Test
    public void aTrackMovedBeforeAnotherRowIsSavedOnOk() throws Exception {
        Dialog editor = openByDoubleClick();
        JList<?> list = Gui.find(editor, "listPlayListBox");
        // The second A goes before B, and the first A stays.
        drag(list, 6, 4);
        Gui.settle();
        // Moving row 6, the second A, to row 4 gives A, A, B, C, and the empty row stays last.
        assertArrayEquals(new Object[] {"PLP PLAYLIST", "VERSION 1.20", "", "A", "A", "B", "C", ""}, rows(list));
        Gui.press(editor, "OK");
        Gui.press(Gui.dialog("Do you want to save this playlist: '" + PLAY_LIST + "'?"), "Yes");
        Gui.settle(editor);
        // The empty last row is written too, which adds the second newline at the end.
        assertEquals(HEADER + "A\nA\nB\nC\n\n", Gui.readPlayList(PLAY_LIST));
        assertEquals("Play list '" + PLAY_LIST + "' successfully updated", ((JLabel) Gui.find(frame, "lblStatus")).getText());
    }

    @Test
    public void headerRowsStayAndCancelKeepsTheFile() throws Exception {
        Dialog editor = openByDoubleClick();
        JList<?> list = Gui.find(editor, "listPlayListBox");
        Object[] before = rows(list);
        // Dropping a track on header row 1 is refused, and so is dragging header row 0 down.
        drag(list, 4, 1);
        Gui.press(Gui.dialog("You cannot move playlist elements here."), "OK");
        drag(list, 0, 4);
        Gui.press(Gui.dialog("You cannot move the header rows"), "OK");
        Gui.settle();
        assertArrayEquals(before, rows(list));
        Gui.press(editor, "Cancel");
        Gui.settle(editor);
        // Cancel leaves the file byte for byte as written.
        assertEquals(HEADER + "A\nB\nC\nA\n", Gui.readPlayList(PLAY_LIST));
    }

    @Test
    public void anEmptyFileOpensAndAFailedSaveIsNotReportedAsSuccess() throws Exception {
        // An empty file must still open in the editor.
        Files.write(new File(PLAY_LIST).toPath(), new byte[0]);
        Dialog editor = openByDoubleClick();
        Gui.press(editor, "Cancel");
        Gui.settle(editor);

        writePlayList();
        JLabel status = Gui.find(frame, "lblStatus");
        SwingUtilities.invokeAndWait(() -> status.setText(""));
        editor = openByDoubleClick();
        File away = new File("playlists.away");
        // With the folder renamed, the save has nowhere to write. The status must stay empty, not
        // report success.
        new File("playlists").renameTo(away);
        try {
            Gui.press(editor, "OK");
            Gui.press(Gui.dialog("Do you want to save this playlist"), "Yes");
            Gui.settle(editor);
            assertEquals("", status.getText());
        } finally {
            // The folder is renamed back in finally, so the following tests still find their play
            // lists.
            away.renameTo(new File("playlists"));
        }
    }

    @Test
    public void fileEditWithNoLineSelectedSaysSo() throws Exception {
        // With the caret after the last newline, no line of the list is selected.
        SwingUtilities.invokeAndWait(() -> memo.setCaretPosition(memo.getText().length()));
        Gui.click(frame, "jMenuItem4");
        Dialog message = Gui.dialog("You must select a play list to edit");
        Gui.press(message, "OK");
        Gui.settle(message);
    }
}
