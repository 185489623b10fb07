/*
 * Base for the window tests. Before each test it builds a temporary home with a copy of the
 * resources tree and writes a settings file pointing at a new H2 file there. It then opens
 * ManagerFrame on the event thread and keeps a second connection for direct SQL. Component lookups
 * and changes go through edt or call so they run on the event thread, while actions that may open
 * a modal dialog go through later so the test thread is not blocked. Dialogs are found by polling
 * the open windows, and after each test all windows are disposed and any exception the event
 * thread let slip fails the test.
 */
package com.peldavan.lac.ct.component.addressbook.ui.panel;

import com.peldavan.lac.ct.decaff.customer.ui.ManagerFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program as ManagerFrame.main does, on a temporary home folder with the shipped data
 * files and its own H2 file, and drives its Swing components on the event thread.
 */
public abstract class GuiTestBase {
    /**
     * The main window, opened in startProgram.
     */
    protected ManagerFrame frame;

    /**
     * The window's address catalog panel, which tests reload and read the selection from.
     */
    protected SfAddressCatalog catalog;

    /**
     * Direct connection to the program's H2 file, for seeding and checking rows.
     */
    protected Connection db;

    /**
     * Temporary home folder holding the copied resources and the database.
     */
    protected Path home;

    /**
     * What the event thread threw and nothing caught while the test ran: the test fails on it.
     */
    private final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();

    @Before
    public void startProgram() throws Exception {
        // Event thread exceptions reach the default handler, so recording them here lets
        // stopProgram fail the test on them.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        home = Files.createTempDirectory("home");
        // Files.walk lists a folder before its contents, so each folder is created (copying a
        // directory makes an empty one) before its files go in. Resolving the relative path keeps
        // the resources prefix under home.
        try (Stream<Path> files = Files.walk(Paths.get("resources"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, home.resolve(p.toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Properties settings = new Properties();
        settings.setProperty("user", "1");
        settings.setProperty("installation.country", "MX");
        settings.setProperty("domestic.enabled", "true");
        settings.setProperty("carta.porte.enabled", "true");
        settings.setProperty("jdbc.url", "jdbc:h2:" + home.resolve("data/ab").toAbsolutePath());
        // The settings file is written after the copy, so it replaces any copied one.
        try (FileOutputStream out = new FileOutputStream(home.resolve("resources/settings.properties").toFile())) {
            settings.store(out, null);
        }
        // The frame is built on the event thread and shown only after the catalog and the
        // connection are set up.
        frame = call(() -> ManagerFrame.open(home.toString()));
        catalog = frame.getCatalog();
        db = DriverManager.getConnection(settings.getProperty("jdbc.url"), "sa", "");
        edt(() -> frame.setVisible(true));
    }

    @After
    public void stopProgram() throws Exception {
        // Disposing every window, dialogs included, keeps one test's windows from being found by
        // the next.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        db.close();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Only the first recorded exception becomes the cause; the others are dropped.
        if (!thrown.isEmpty()) {
            throw new AssertionError("Thrown on the event thread", thrown.get(0));
        }
    }

    protected static void edt(Runnable r) throws Exception {
        // invokeAndWait may not be called on the event thread, so code already there runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    protected static <T> T call(Callable<T> c) throws Exception {
        // The lambda cannot assign locals, so one-element arrays carry the result and a checked
        // exception back to the calling thread, where the exception is rethrown as is.
        Object[] out = new Object[1];
        Exception[] error = new Exception[1];
        edt(() -> {
            try {
                out[0] = c.call();
            } catch (Exception ex) {
                error[0] = ex;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return (T) out[0];
    }

    /**
     * Runs on the event thread what may open a modal dialog, and returns when it has run or the
     * dialog is open.
     */
    protected static <T> CompletableFuture<T> later(Callable<T> c) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<T>();
        SwingUtilities.invokeLater(() -> {
            try {
                result.complete(c.call());
            } catch (Exception ex) {
                result.completeExceptionally(ex);
            }
        });
        // invokeAndWait of an empty task returns once the earlier task has run, or once it has
        // opened a modal dialog whose own event loop then runs the empty task. Either way the test
        // thread goes on.
        edt(() -> { });
        return result;
    }

    protected static void click(AbstractButton b) throws Exception {
        // doClick runs through later, so a confirmation the click opens does not block the test.
        later(() -> {
            b.doClick();
            return null;
        });
    }

    protected static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> p) {
        List<T> out = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            // Only showing components count, and the search enters every container even when the
            // container itself does not match. Matches therefore come in depth-first order, with a
            // parent before its children.
            if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c))) {
                out.add(type.cast(c));
            }
            if (c instanceof Container) {
                out.addAll(all((Container) c, type, p));
            }
        }
        return out;
    }

    protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) throws Exception {
        List<T> found = call(() -> all(root, type, p));
        // The first match in that order is returned; finding none fails the test.
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    protected static AbstractButton button(Container root, String text) throws Exception {
        // Text is compared after trimming, so a button labelled " Delete " matches "Delete".
        return find(root, AbstractButton.class, b -> b.getText() != null && b.getText().trim().equals(text));
    }

    /**
     * The field or combo in the row of the label with this text.
     */
    protected static <T extends Component> T field(Container root, Class<T> type, String label) throws Exception {
        JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()));
        // A match has the same parent, lies right of the label, and has a vertical centre within 8
        // pixels of the label's. For example, a label at y 10 with height 20 (centre 20) matches a
        // field at y 8 with height 26 (centre 21).
        return find(l.getParent(), type, c -> c.getParent() == l.getParent() && c.getX() > l.getX()
                && Math.abs(c.getY() + c.getHeight() / 2 - (l.getY() + l.getHeight() / 2)) < 8);
    }

    /**
     * Sets the text of the field in the row of the label.
     */
    protected static void write(Container root, String label, String text) throws Exception {
        JTextField f = field(root, JTextField.class, label);
        edt(() -> f.setText(text));
    }

    protected static void type(JTextField f, String text) throws Exception {
        edt(() -> {
            f.setText(text);
            // setText fires no key events, so a key release is sent for listeners that react to
            // typing.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
        });
    }

    /**
     * Chooses the item as a user does: a click on the combo opens its popup, and a click on the
     * item's cell in the popup's list chooses it.
     */
    protected static void select(JComboBox c, Object item) throws Exception {
        // A click near the combo's top left corner opens its popup; the popup's list is then
        // reached through the UI's first accessible child.
        mouse(c, 2, 2);
        JList list = call(() -> ((ComboPopup) c.getUI().getAccessibleChild(c, 0)).getList());
        Rectangle cell = call(() -> {
            // Items are matched with equals, and the click goes to the centre of the matching
            // cell.
            for (int i = 0; i < c.getItemCount(); i++) {
                if (item.equals(c.getItemAt(i))) {
                    return list.getCellBounds(i, i);
                }
            }
            throw new AssertionError("No item " + item);
        });
        mouse(list, (int) cell.getCenterX(), (int) cell.getCenterY());
    }

    /**
     * The mouse moved onto the point, and a press and a release of the left button there, each
     * its own event.
     */
    private static void mouse(Component c, int x, int y) throws Exception {
        for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            // Only the press carries the left button mask. Each event goes through later on its
            // own, so a dialog opened by one does not hold back the rest.
            int down = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
            later(() -> {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down, x, y, 1, false, MouseEvent.BUTTON1));
                return null;
            });
        }
    }

    /**
     * Waits for a shown dialog that holds a component the predicate accepts.
     */
    protected static JDialog dialog(Predicate<JDialog> p) throws Exception {
        // Polls up to 100 times, 100 ms apart, so about ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            List<JDialog> shown = call(() -> {
                List<JDialog> out = new ArrayList<JDialog>();
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && p.test((JDialog) w)) {
                        out.add((JDialog) w);
                    }
                }
                return out;
            });
            if (!shown.isEmpty()) {
                // With several matches, the last in Window.getWindows order is returned.
                return shown.get(shown.size() - 1);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog shown");
    }

    protected static JDialog dialogWith(String buttonText) throws Exception {
        // Button text is compared exactly here, without the trimming that button does.
        return dialog(d -> !all(d.getContentPane(), AbstractButton.class, b -> buttonText.equals(b.getText())).isEmpty());
    }

    protected static JOptionPane optionPane() throws Exception {
        return find(dialog(d -> !all(d.getContentPane(), JOptionPane.class, x -> true).isEmpty()), JOptionPane.class, x -> true);
    }

    /**
     * Presses the button of the shown message or question whose text is the look and feel's text
     * for the key (OptionPane.yesButtonText, OptionPane.okButtonText, ...) or the given text.
     */
    protected static String answer(String button) throws Exception {
        JOptionPane pane = optionPane();
        // UIManager keys give the look and feel's button text; any other string is used as the
        // button text itself.
        String text = UIManager.getString(button) != null ? UIManager.getString(button) : button;
        // The message is read before the click, while the dialog is still open.
        String message = String.valueOf(pane.getMessage());
        click(button(pane, text));
        return message;
    }

    protected static JTable table(Container root) throws Exception {
        return find(root, JTable.class, t -> true);
    }

    protected static List<String> column(JTable t, int col) throws Exception {
        return call(() -> {
            List<String> out = new ArrayList<String>();
            for (int r = 0; r < t.getRowCount(); r++) {
                // String.valueOf turns checkbox Booleans into "true" or "false" and a null cell
                // into "null".
                out.add(String.valueOf(t.getValueAt(r, col)));
            }
            return out;
        });
    }

    protected void address(String code, String type, String company, String country, long user, String isPublic) throws Exception {
        // Contact, street, zip and phone are fixed. The city becomes "CITY OF " followed by the
        // code, which is why the code is bound twice.
        sql("INSERT INTO ADDRESS_CATALOG (COMPID, ADDRESS_TYPE_ID, COMPNAME, CONTNAME, ADDR1, CITY, ZIPCODE, COUNTRY, PHONE1, IS_PUBLIC, USER_ID)"
                + " VALUES (?, ?, ?, 'JAN KOWALSKI', 'MAIN STREET 1', 'CITY OF ' || ?, '01000', ?, '5550100', ?, ?)", code, type, company, code, country, isPublic, user);
    }

    protected void sql(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * The rows of a query, each as its columns joined by "|".
     */
    protected List<String> rows(String sql, Object... params) throws Exception {
        List<String> out = new ArrayList<String>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Columns are read as objects, so a null shows as "null" in the joined row.
                    StringBuilder row = new StringBuilder(String.valueOf(rs.getObject(1)));
                    for (int c = 2; c <= rs.getMetaData().getColumnCount(); c++) {
                        row.append('|').append(rs.getObject(c));
                    }
                    out.add(row.toString());
                }
            }
        }
        return out;
    }
}
