/*
 * Drives the Help, About and Register dialogs through their menu items in one program window
 * started for the class. Each test opens a dialog, checks the texts it shows, and presses its
 * buttons to close it. It then waits until the dialog is gone, so the next test does not find it
 * still showing.
 */
package talterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4, 5 and 6: Help, About and Register, each from its menu item. */
public class DialogsTest {

    private static JFrame frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        Gui.clean();
        frame = Gui.start();
    }

    @Test
    public void helpShowsTheHelpFileAndOkHidesIt() throws Exception {
        // The help file is read from the working folder, and its text follows the heading
        // "TalteRix Help" and a blank line.
        Files.writeString(new File("TalteRix.txt").toPath(), "Press Create to make play lists.\n");
        Gui.click(frame, "jMenuItem2");
        Dialog help = Gui.dialog("Press Create to make play lists.");
        assertEquals("TalteRix Help\n\nPress Create to make play lists.\n", ((JTextArea) Gui.find(help, "jTextArea1")).getText());
        Gui.press(help, "OK");
        // The test waits until the help dialog is hidden, so a later search does not find it.
        Gui.settle(help);
    }

    @Test
    public void helpWithoutTheFileSaysSo() throws Exception {
        new File("TalteRix.txt").delete();
        Gui.click(frame, "jMenuItem2");
        // Without the file, an error message comes first, and after OK an empty help dialog still
        // shows.
        Gui.press(Gui.dialog("Help file TalteRix.txt is not present"), "OK");
        Dialog help = Gui.dialog("TalteRix Help");
        Gui.press(help, "OK");
        Gui.settle(help);
    }

    @Test
    public void aboutShowsTitleAndVersionAndItsButtonClosesIt() throws Exception {
        Gui.click(frame, "aboutMenuItem");
        Dialog about = Gui.dialog("About TalteRix");
        String shown = Gui.text(about);
        // Gui.text ends every text with a newline, so the surrounding newlines match whole labels
        // holding exactly TalteRix and 1.0.
        assertTrue(shown, shown.contains("\nTalteRix\n") && shown.contains("\n1.0\n"));
        Gui.press(about, "Close");
        Gui.settle(about);
    }

    /**
     * Types a pair into the register form and presses OK. It expects the refusal message, and that
     * the form is still open and the name was not stored.
     */
    private static void refused(Dialog register, String name, String code) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) Gui.find(register, "txtName")).setText(name);
            ((JTextField) Gui.find(register, "txtCode")).setText(code);
        });
        Gui.press(register, "OK");
        Dialog message = Gui.dialog("The registration code is not valid");
        Gui.press(message, "OK");
        Gui.settle(message);
        assertTrue(register.isShowing());
        assertNull(TalteRixView.properties.getProperty("Regname"));
    }

    @Test
    public void registerRefusesMadeUpAndEmptyKeysAndCancelCloses() throws Exception {
        Gui.click(frame, "jMenuItem3");
        Dialog register = Gui.dialog("Register TalteRix");
        refused(register, "Made Up Name", "4242");
        // Empty name and code must be refused as well as a made-up pair.
        refused(register, "", "");
        Gui.press(register, "Cancel");
        Gui.settle(register);
        // Cancel must leave the settings without a registered name too.
        assertNull(TalteRixView.properties.getProperty("Regname"));
    }
}
