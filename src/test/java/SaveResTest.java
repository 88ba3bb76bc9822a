/*
 * Drives SaveRes end to end. Each test builds a SaveResPage over a new MillServer, opens the
 * applet's modal dialogs and answers them by calling the dialogs' own key, mouse and action
 * handlers, then checks the H2 tables directly through server.db. A call that blocks on a modal
 * dialog runs on a second thread started by later. Meanwhile the test thread waits with showing,
 * acts on the dialog and joins with done; keeping that order is what stops a test from hanging.
 * The server field is set by page and read by rows and tables, so page must run first.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

//
// Class 'SaveResTest' - the jobs of SaveRes, hosted by SaveResPage, against MillServer on a free
// loopback port; the dialogs are driven through their own listener methods.
//

class SaveResTest
{
	/**
	 * The type strings MillServer hands back for GetDBType; ORACLE sends the applet down its
	 * Oracle branches.
	 */
	static final String MSSQL = "MS SQL Server", ORACLE = "Oracle Server";

	/**
	 * Each test replaces it through page, and the unnamed in-memory H2 connection gives every test
	 * its own freshly seeded database.
	 */
	MillServer server;

	@AfterEach
	void allClosed()
	{
		// The showing state is read before disposing, since after dispose no window would show and
		// the assertion could never fail.
		boolean showing = Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing);
		Arrays.stream(Window.getWindows()).forEach(Window::dispose);	// so that a failure does not spread to the next test
		assertFalse(showing, "a window is left showing");
	}

	// ** The jobs

	@Test
	void start() throws Exception
	{
		// The "#" form of the background param must come out as the same colour as 0xC0C0C0.
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0", "world=profiles", "background=#C0C0C0");
		assertEquals("jsmith", page.applet.get_user());
		assertEquals(new Color(0xC0C0C0), page.applet.getBackground());
	}

	@Test
	void save() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		// show_save blocks until the save dialog closes, so it runs on its own thread while this
		// thread finds the dialog and types into it.
		Thread dialog = later(page.applet::show_save);
		SaveRes.SaveDialog save = showing(SaveRes.SaveDialog.class);
		type(save, "Prospects");
		done(dialog);
		assertFalse(save.isShowing());
		// Three is the row count the tests expect any save of the current set to copy.
		assertEquals(3, rows("jsmith", "Prospects"));
	}

	@Test
	void overwrite() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		Thread dialog = later(page.applet::show_save);
		SaveRes.SaveDialog save = showing(SaveRes.SaveDialog.class);
		// Typing an existing name opens a second modal question from inside the key handler, so
		// the typing must also run on its own thread.
		Thread enter = later(() -> type(save, "Donors"));
		SaveRes.ask_question ask = showing(SaveRes.ask_question.class);
		ask.keyReleased(new KeyEvent(button(ask, "  No  "), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));	// Enter on No
		done(enter);
		done(dialog);
		// One row means answering No left the old Donors in place; overwriteDonors then takes the
		// Yes path.
		assertEquals(1, rows("jsmith", "Donors"));
		overwriteDonors(page);
	}

	@Test
	void load() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0", "world=profiles");
		page.applet.show_load();
		SaveRes.spDialog load = showing(SaveRes.spDialog.class);
		// Only jsmith's own table is listed, and the two description lines describe it.
		assertEquals(Arrays.asList("Donors"), Arrays.asList(page.applet.files.getItems()));
		assertEquals("Date Created: 2026-01-05", page.applet.Description1.getText());
		assertEquals("Number of records: 1", page.applet.Description2.getText());
		load.mouseReleased(click(page.applet.accept));
		assertFalse(load.isShowing());
		// Accept with world=profiles asks the browser to open ReadGenericHtml for the chosen table
		// in frame "main". The URL is built on the code base, and page.shown records it.
		assertEquals("main " + page.applet.getCodeBase()
			+ "../../scripts/mill/windata.dll?ReadGenericHtml?UserID=jsmith&Tablename=jsmith.Donors", page.shown);
	}

	@Test
	void delete() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		page.applet.show_load();
		SaveRes.spDialog load = showing(SaveRes.spDialog.class);
		load.mouseReleased(click(page.applet.delete));
		// The delete question is looked up among the load dialog's components rather than among
		// the windows.
		SaveRes.QDelete question = all(load, SaveRes.QDelete.class).get(0);
		// Escape on the Yes button must not confirm, so the table keeps its one row.
		question.keyReleased(new KeyEvent(button(question, "  Yes  "), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, (char) 27));	// not Enter
		assertEquals(1, rows("jsmith", "Donors"));
		deleteDonors(page);
	}

	@Test
	void assignment() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		// With the flag set, choosing a table by Enter in the list records it as the work table
		// and opens no page. GetAssignmentBusy false means the choice is finished.
		page.applet.SetAssignmentFlag();
		page.applet.show_load();
		SaveRes.spDialog load = showing(SaveRes.spDialog.class);
		load.keyReleased(new KeyEvent(page.applet.files, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		assertFalse(load.isShowing());
		assertFalse(page.applet.GetAssignmentBusy());
		assertEquals("Donors", page.applet.GetWorkTableName());
		assertNull(page.shown);
	}

	@Test
	void check() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		assertTrue(page.applet.CheckForExist("Donors"));
		assertFalse(page.applet.CheckForExist("Alumni"));	// mjones's
		// The table is dropped behind the applet's back, so this shows that CheckForExist asks the
		// server again rather than reusing its earlier answer.
		server.db.createStatement().execute("DROP TABLE \"jsmith\".\"Donors\"");
		assertFalse(page.applet.CheckForExist("Donors"));	// deleted since the last check
	}

	@Test
	void errorReporting() throws Exception
	{
		// An array, so that the lambda can write doCall's result where the test can read it.
		InputStream[] stream = { System.in };
		// On a bad URL, doCall shows the exception in an Error dialog and, once that is closed,
		// returns null.
		Thread call = later(() -> stream[0] = urlCall.doCall(new Frame(), "no-such-protocol:x"));
		Error error = showing(Error.class);
		assertEquals("java.net.MalformedURLException: unknown protocol: no-such-protocol", text(error));
		error.action(new Event(error.Close, Event.ACTION_EVENT, "OK"), "OK");
		done(call);
		assertFalse(error.isShowing());
		assertNull(stream[0]);

		// A message with no spaces must come back from text exactly as given.
		Thread word = later(() -> new Error(new Frame(), "Error!!", "*Timeout"));	// one word
		error = showing(Error.class);
		assertEquals("*Timeout", text(error));
		error.action(new Event(error.Close, Event.ACTION_EVENT, "OK"), "OK");
		done(word);
	}

	// ** The rules and branches they rest on

	@Test
	void saveNameRules() throws Exception
	{
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0");
		Thread dialog = later(page.applet::show_save);
		SaveRes.SaveDialog save = showing(SaveRes.SaveDialog.class);
		Label message = all(save, Label.class).get(0);
		// Each name must be refused with its message while the dialog stays open for the next try.
		String[][] refused = {
			{ "2024list", "Table name cannot begin with a number" },
			{ "_list", "Table name cannot begin with an underscore" },
			{ "my-list", "Table name may only contain letters, numbers and underscores" },
			{ "", "Table name may only contain letters, numbers and underscores" } };	// empty: nothing happens
		for (String[] name : refused)
		{
			type(save, name[0]);
			assertEquals(name[1], message.getText());
			assertTrue(save.isShowing());
		}
		save.mouseReleased(click(button(save, "Cancel")));
		done(dialog);
		// After every refusal and Cancel, jsmith still has only Donors.
		assertEquals(Arrays.asList("Donors"), tables("jsmith"));
	}

	@Test
	void oraclePaths() throws Exception
	{
		// The same jobs under ORACLE, where the applet takes its Oracle branches.
		SaveResPage page = page(ORACLE, "user=jsmith", "win=0");
		assertTrue(page.applet.CheckForExist("Donors"));
		assertFalse(page.applet.CheckForExist("Alumni"));
		overwriteDonors(page);
		page.applet.show_load();
		// Under Oracle the date line stays empty, and the count reads 3 because overwriteDonors
		// has just saved three rows.
		assertEquals("", page.applet.Description1.getText());
		assertEquals("Number of records: 3", page.applet.Description2.getText());
		deleteDonors(page);
	}

	@Test
	void favoritesWorld() throws Exception
	{
		// In the Favorites world a save copies two rows, and accepting a table opens no page.
		SaveResPage page = page(MSSQL, "user=jsmith", "win=0", "world=Favorites");
		Thread dialog = later(page.applet::show_save);
		type(showing(SaveRes.SaveDialog.class), "Favs");
		done(dialog);
		assertEquals(2, rows("jsmith", "Favs"));
		page.applet.show_load();
		showing(SaveRes.spDialog.class).mouseReleased(click(page.applet.accept));
		assertNull(page.shown);
	}

	@Test
	void serverErrorShown() throws Exception
	{
		// The server refuses mjones's save. Its "*" line reaches an Error dialog, and no table is
		// made, so rows gives -1.
		SaveResPage page = page(MSSQL, "user=mjones", "win=0");
		Thread dialog = later(page.applet::show_save);
		SaveRes.SaveDialog save = showing(SaveRes.SaveDialog.class);
		Thread enter = later(() -> type(save, "Xyz"));
		Error error = showing(Error.class);
		assertTrue(text(error).startsWith("*Table \"mjones\" not found"), text(error));
		error.action(new Event(error.Close, Event.ACTION_EVENT, "OK"), "OK");
		done(enter);
		done(dialog);
		assertEquals(-1, rows("mjones", "Xyz"));
	}

	// ** Steps that two tests share

	// Saves over jsmith's 1-row Donors, answering Yes: it then holds the current 3 rows.
	private void overwriteDonors(SaveResPage page) throws Exception
	{
		Thread dialog = later(page.applet::show_save);
		SaveRes.SaveDialog save = showing(SaveRes.SaveDialog.class);
		Thread enter = later(() -> type(save, "Donors"));
		SaveRes.ask_question ask = showing(SaveRes.ask_question.class);
		assertEquals("would you like to overwrite it", ask.label2.getText());
		ask.mouseReleased(click(button(ask, "  Yes  ")));
		done(enter);
		done(dialog);
		assertEquals(3, rows("jsmith", "Donors"));
	}

	// Deletes jsmith's Donors from the load dialog showing, answering Yes, and closes the dialog.
	private void deleteDonors(SaveResPage page) throws Exception
	{
		SaveRes.spDialog load = showing(SaveRes.spDialog.class);
		load.mouseReleased(click(page.applet.delete));
		SaveRes.QDelete question = all(load, SaveRes.QDelete.class).get(0);
		assertEquals("Would you like to delete Donors?", question.label1.getText());
		question.mouseReleased(click(button(question, "  Yes  ")));
		assertEquals(-1, rows("jsmith", "Donors"));
		assertEquals(0, page.applet.files.getItemCount());
		load.mouseReleased(click(page.applet.cancel));
		assertFalse(load.isShowing());
	}

	// ** Helpers

	// Hosts SaveRes through SaveResPage, its code base under a new MillServer of that type.
	private SaveResPage page(String type, String... params) throws Exception
	{
		// Port 0 takes a free loopback port. The code base ends in "/java/" so that the applet's
		// "../../scripts/mill" paths reach the server's commands.
		server = new MillServer(0, type);
		return new SaveResPage("http://127.0.0.1:" + server.socket.getLocalPort() + "/java/", params);
	}

	// The number of rows in the server's table owner.name; -1 when there is none.
	private long rows(String owner, String name) throws Exception
	{
		// Any SQLException, a missing table included, becomes -1, so a failed query and an absent
		// table look alike.
		try (ResultSet rs = server.db.createStatement().executeQuery("SELECT COUNT(*) FROM \"" + owner + "\".\"" + name + "\""))
		{
			rs.next();
			return rs.getLong(1);
		}
		catch (SQLException e)
		{
			return -1;
		}
	}

	/**
	 * The table names in owner's schema, in whatever order the database returns them.
	 */
	private List<String> tables(String owner) throws Exception
	{
		List<String> names = new ArrayList<>();
		ResultSet rs = server.db.createStatement().executeQuery(
			"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '" + owner + "'");
		while (rs.next())
			names.add(rs.getString(1));
		return names;
	}

	// Types a name in the save dialog and presses Enter.
	private static void type(SaveRes.SaveDialog save, String name)
	{
		TextField field = all(save, TextField.class).get(0);
		field.setText(name);
		save.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
	}

	private static MouseEvent click(Component c)
	{
		// A single-click release at (1,1) with c as its source, the shape the dialogs'
		// mouseReleased handlers receive.
		return new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false);
	}

	// Starts a call that blocks on a modal dialog on a second thread.
	private static Thread later(Runnable call)
	{
		Thread thread = new Thread(call);
		thread.start();
		return thread;
	}

	private static void done(Thread thread) throws InterruptedException
	{
		// After ten seconds, a thread still alive means its dialog never closed.
		thread.join(10000);
		assertFalse(thread.isAlive(), "a dialog is still open");
	}

	// The showing window of that class, waiting for it.
	private static <T extends Window> T showing(Class<T> type) throws InterruptedException
	{
		// Polls up to 200 times, sleeping 50 ms after each empty pass, which gives about ten
		// seconds before giving up.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		// fail always throws; its generic return type only lets it stand as the method's result.
		return fail(type.getName() + " is not showing");
	}

	private static <T extends Component> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			// Searches depth first, so each component is listed before those nested inside it.
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static Button button(Container c, String label)
	{
		// The label must match exactly, padding spaces included, as in "  Yes  "; get throws when
		// no button has it.
		return all(c, Button.class).stream().filter(b -> b.getLabel().equals(label)).findFirst().get();
	}

	// The message over the Error dialog's labels.
	private static String text(Error error)
	{
		// Joins the five labels with single spaces and trims, so blank trailing labels leave
		// nothing behind; a blank label in the middle would leave a double space.
		return String.join(" ", error.l1.getText(), error.l2.getText(), error.l3.getText(), error.l4.getText(), error.l5.getText()).trim();
	}
}
