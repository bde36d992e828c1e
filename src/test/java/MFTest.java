import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Runs the real window; needs a display (xvfb-run).
class MFTest {
    private MF mf;

    @AfterEach
    void closeWindow() {
        // Every test must set mf, or this throws NullPointerException after the test.
        mf.dispose();
    }

    private Object get(String name) throws Exception {
        Field field = MF.class.getDeclaredField(name);
        // The widgets are private fields of MF, so access checks are turned off to read them.
        field.setAccessible(true);
        return field.get(mf);
    }

    private void click(String button) throws Exception {
        AbstractButton b = (AbstractButton) get(button);
        // doClick runs the button's listeners synchronously, and invokeAndWait returns only after
        // they finish on the event thread.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private String text(String field) throws Exception {
        return ((JTextField) get(field)).getText();
    }

    private JTable table() throws Exception {
        return (JTable) get("jt");
    }

    // Adds a row and sets its cells through the table, as an edit does.
    private void addRow(String seqNo, int score) throws Exception {
        click("jbtNewItem");
        int row = table().getRowCount() - 1;
        // These calls go through the model's setValueAt, which casts to String and Integer, so the
        // arguments must be those types; the int score is boxed to Integer.
        table().setValueAt(seqNo, row, 0);
        table().setValueAt(score, row, 1);
    }

    private static MF startApp() {
        App.main(new String[0]);
        // The first visible MF among this JVM's frames is taken; windows from earlier tests were
        // disposed, so they are no longer visible.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof MF && frame.isVisible()) {
                return (MF) frame;
            }
        }
        throw new AssertionError("no window");
    }

    @Test
    void startOpensTheWindow() throws Exception {
        mf = startApp();
        assertEquals("Score Management System", mf.getTitle());
        assertEquals("Seq No", table().getColumnName(0));
        assertEquals("Score", table().getColumnName(1));
        assertTrue(table().isShowing());
        String[][] buttons = {{"jbAverageL", "Average L"}, {"jbAverageR", "Average R"}, {"jbTotalScoreL", "TScore L"},
                {"jbTotalScoreR", "TScore R"}, {"jbtNewItem", "New Record"}, {"jbtClrItem", "Clear All"}};
        for (String[] button : buttons) {
            assertEquals(button[1], ((AbstractButton) get(button[0])).getText());
            assertTrue(((AbstractButton) get(button[0])).isShowing());
        }
        // The label is built from the local host's address, so the expected text is computed the
        // same way instead of being fixed.
        assertEquals("http://" + InetAddress.getLocalHost().getHostAddress() + ":8080",
                ((JLabel) get("jlbLocalhost")).getText());
        assertEquals("Main", mf.getJMenuBar().getMenu(0).getText());
        assertEquals("Save To Server", mf.getJMenuBar().getMenu(0).getItem(0).getText());
        assertEquals("Load From Server", mf.getJMenuBar().getMenu(0).getItem(1).getText());
        assertEquals("Exit", mf.getJMenuBar().getMenu(0).getItem(2).getText());
    }

    @Test
    void newRecordEditAndClearAll() throws Exception {
        mf = new MF();
        // Four clicks give three rows: New Record is expected to be disabled once three rows
        // exist, and doClick on a disabled button does nothing.
        for (int cnt = 0; cnt < 4; cnt++) {
            click("jbtNewItem");
        }
        assertEquals(3, table().getRowCount());
        assertFalse(((AbstractButton) get("jbtNewItem")).isEnabled());

        // An edit in the score column takes whole numbers only, and reaches the row's Course.
        JTable jt = table();
        SwingUtilities.invokeAndWait(() -> {
            jt.editCellAt(0, 1);
            ((JTextField) jt.getEditorComponent()).setText("abc");
            // stopCellEditing returns false when the Integer editor cannot parse the text, and the
            // editor stays open for the next text.
            assertFalse(jt.getCellEditor().stopCellEditing());
            ((JTextField) jt.getEditorComponent()).setText("90");
            assertTrue(jt.getCellEditor().stopCellEditing());
            jt.editCellAt(0, 0);
            ((JTextField) jt.getEditorComponent()).setText("C1");
            assertTrue(jt.getCellEditor().stopCellEditing());
        });
        assertEquals("C1", mf.courseList.get(0).getcSeqNo());
        assertEquals(90, mf.courseList.get(0).getcScore());
        // Row 1 gets 60, so the total is 90 + 60 = 150, while row 2 keeps its score of 0.
        jt.setValueAt("C2", 1, 0);
        jt.setValueAt(60, 1, 1);
        click("jbTotalScoreL");
        assertEquals("150", text("jtfTotalScoreL"));
        // The map is rebuilt by hand here and must hold the very same Course object for key C2,
        // since Course does not override equals.
        mf.SetCourseMap();
        assertEquals(mf.courseList.get(1), ((Map<?, ?>) get("courseMap")).get("C2"));

        click("jbtClrItem");
        assertEquals(0, jt.getRowCount());
        assertTrue(((AbstractButton) get("jbtNewItem")).isEnabled());
    }

    @Test
    void localAverageAndTotal() throws Exception {
        mf = new MF();
        click("jbAverageL");
        // With no rows the average shows 0.0, not NaN or an error.
        assertEquals("0.0", text("jtfAverageL"));
        addRow("1", 80);
        addRow("2", 85);
        addRow("3", 85);
        click("jbTotalScoreL");
        click("jbAverageL");
        assertEquals("250", text("jtfTotalScoreL"));
        // 250 / 3 computed as a float prints as 83.333336.
        assertEquals("83.333336", text("jtfAverageL"));
    }

    @Test
    void saveLoadAndRemoteResults() throws Exception {
        mf = new MF();
        // Nothing listens on port 8080 before the stand-in starts.
        click("jbAverageR");
        click("jbTotalScoreR");
        assertEquals("Remote Error", text("jtfAverageR"));
        assertEquals("Remote Error", text("jtfTotalScoreR"));

        ScoreServiceStub.main(new String[0]);
        addRow("1", 70);
        addRow("2", 81);
        click("jmtSave");
        // Clearing before loading shows that the rows come back from the server, not from the
        // table.
        click("jbtClrItem");
        click("jmtLoad");
        assertEquals(2, table().getRowCount());
        // 70 + 81 = 151, summed by MF from the loaded rows.
        assertEquals(151, mf.getTotalScore());
        click("jbAverageR");
        click("jbTotalScoreR");
        // 151 / 2 computed as a float gives 75.5.
        assertEquals("75.5", text("jtfAverageR"));
        assertEquals("151", text("jtfTotalScoreR"));
    }

    // Exit in the menu and closing the window each end a program started in its own JVM. In the
    // last run this host's name has no address (an empty hosts file), and the window still opens.
    @Test
    void exitAndCloseEndTheProgram() throws Exception {
        mf = new MF();
        File noHosts = File.createTempFile("hosts", "");
        noHosts.deleteOnExit();
        // Each pair is the argument main reads and a JVM option; jdk.net.hosts.file points host
        // lookups at the empty temp file, so the local host name cannot resolve.
        String[][] runs = {{"exit", "-Dhosts=system"}, {"close", "-Dhosts=system"}, {"close", "-Djdk.net.hosts.file=" + noHosts}};
        for (String[] run : runs) {
            // The child uses the test's class path, so it loads the same MF and App.
            Process app = new ProcessBuilder("java", run[1], "-cp", System.getProperty("java.class.path"), "MFTest", run[0]).start();
            boolean ended = app.waitFor(30, TimeUnit.SECONDS);
            // Ends a child that did not finish within 30 seconds, so it does not outlive the test.
            app.destroyForcibly();
            assertTrue(ended, run[1]);
            assertEquals(0, app.exitValue(), run[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        MFTest test = new MFTest();
        test.mf = startApp();
        // args[0] picks how to end: exit clicks the menu item, and anything else sends the
        // window-closing event that the title bar's close button would send.
        if (args[0].equals("exit")) {
            test.click("jmtExit");
        } else {
            SwingUtilities.invokeAndWait(() -> test.mf.dispatchEvent(new WindowEvent(test.mf, WindowEvent.WINDOW_CLOSING)));
        }
    }
}
