import java.applet.Applet;
import java.awt.Color;
import java.util.regex.Pattern;

//
// Class 'BApplet' - the applet base class that SaveRes extends.
//

public class BApplet extends Applet
{
	private static final long serialVersionUID = 1L;

	//
	// method 'setBackcolor' - sets the background to a hex colour, "#C0C0C0" or "C0C0C0".
	//
	public void setBackcolor(String cs)
	{
		setBackground(new Color(Integer.parseInt(cs.replace("#", ""), 16)));
	}

	//
	// method 'parse' - splits a line at each delimiter; empty fields keep their place.
	//
	public String[] parse(String line, String delim)
	{
		return line.split(Pattern.quote(delim), -1);
	}
}
