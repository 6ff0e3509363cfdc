package talterix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows from a test. The working folder (surefire's target/work) is the
 * player's root drive; modal dialogs block the event thread, so they are found among the showing
 * windows and answered by pressing their buttons.
 */
final class Gui {

    private Gui() {
    }

    /** Empties the working folder of what the program reads and writes. */
    static void clean() throws IOException {
        for (String name : new String[] {"music", "playlists", "jTalteRix.ini", "TalteRix.txt"})
            delete(new File(name));
        new File("playlists").mkdir();
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /** Makes empty files, with their folders. */
    static void touch(String... paths) throws IOException {
        for (String path : paths) {
            new File(path).getParentFile().mkdirs();
            new File(path).createNewFile();
        }
    }

    static String readPlayList(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_16LE);
    }

    /**
     * Starts the program as its main method does and waits for its main window. A frame still
     * being built on the event thread may show no title yet.
     */
    static JFrame start() throws Exception {
        TalteRixApp.main(new String[0]);
        for (int i = 0; i < 200; i++) {
            for (Frame frame : Frame.getFrames())
                if (frame.isShowing() && String.valueOf(frame.getTitle()).startsWith("TalteRix - "))
                    return (JFrame) frame;
            Thread.sleep(50);
        }
        throw new AssertionError("the main window did not show");
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, String name) {
        List<Component> todo = new ArrayList<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            Component c = todo.remove(0);
            if (name.equals(c.getName()))
                return (T) c;
            if (c instanceof JMenu)
                todo.addAll(List.of(((JMenu) c).getMenuComponents()));
            else if (c instanceof Container)
                todo.addAll(List.of(((Container) c).getComponents()));
        }
        throw new AssertionError("no component " + name);
    }

    /** All texts that a window shows: its title, labels, buttons, text fields and messages. */
    static String text(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof Dialog)
            sb.append(((Dialog) c).getTitle()).append('\n');
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append('\n');
        if (c instanceof AbstractButton)
            sb.append(((AbstractButton) c).getText()).append('\n');
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append('\n');
        if (c instanceof JOptionPane)
            sb.append(((JOptionPane) c).getMessage()).append('\n');
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                sb.append(text(child));
        return sb.toString();
    }

    /** Waits for a showing dialog whose texts hold the given part. */
    static Dialog dialog(String part) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && text(w).contains(part))
                    return (Dialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showing '" + part + "'");
    }

    /** Presses the button with this text, later on the event thread, as a modal answer needs. */
    static void press(Container root, String buttonText) {
        AbstractButton button = button(root, buttonText);
        SwingUtilities.invokeLater(button::doClick);
    }

    private static AbstractButton button(Component c, String buttonText) {
        if (c instanceof AbstractButton && buttonText.equals(((AbstractButton) c).getText()))
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = button(child, buttonText);
                if (found != null)
                    return found;
            }
        if (c instanceof Window)
            throw new AssertionError("no button " + buttonText);
        return null;
    }

    /** Clicks a component's button or menu item later on the event thread. */
    static void click(Container root, String name) {
        AbstractButton button = find(root, name);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits until the event thread has handled what is queued, and until a dialog is gone. */
    static void settle(Window... gone) throws Exception {
        for (int i = 0; i < 200; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            boolean showing = false;
            for (Window w : gone)
                showing |= w.isShowing();
            if (!showing)
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("a dialog is still showing");
    }
}
