import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Window;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//
// Class 'SaveResPage' - a stand-in for the web page that hosts SaveRes and for the browser's Java
// plug-in: it hands the applet its params and code base, plays the browser's AppletContext (printing
// what the browser would open) and makes the page script's call.
//
// Usage: SaveResPage CODEBASE [name=value ...] save|load|check NAME|user|assign
//

public class SaveResPage implements AppletStub, AppletContext
{
	final SaveRes applet = new SaveRes();
	private final Map<String, String> params = new HashMap<>();
	private final URL codeBase;
	String shown;	// the last document the browser was asked to open: "target url"

	SaveResPage(String codeBase, String... params) throws Exception
	{
		this.codeBase = new URL(codeBase);
		for (String param : params)
		{
			String[] pair = param.split("=", 2);
			this.params.put(pair[0], pair[1]);
		}
		applet.setStub(this);
		applet.init();
		applet.start();
	}

	public static void main(String[] args) throws Exception
	{
		int i = 1;
		while (args[i].contains("="))
			i++;
		SaveResPage page = new SaveResPage(args[0], Arrays.copyOfRange(args, 1, i));
		String call = args[i];

		if (call.equals("save"))
			page.applet.show_save();
		else if (call.equals("check"))
			System.out.println(page.applet.CheckForExist(args[i + 1]));
		else if (call.equals("user"))
			System.out.println(page.applet.get_user());
		else
		{
			if (call.equals("assign"))
				page.applet.SetAssignmentFlag();
			page.applet.show_load();
		}

		while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing))
			Thread.sleep(200);
		if (call.equals("assign") && !page.applet.GetAssignmentBusy())
			System.out.println(page.applet.GetWorkTableName());
		System.exit(0);
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target)
	{
		shown = target + " " + url;
		System.out.println("showDocument: " + shown);
	}
	public void showStatus(String status) { System.out.println("status: " + status); }
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
