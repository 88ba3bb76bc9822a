/*
 * Opens an input stream for a URL string with caching off. Any failure is reported both on
 * standard output and in a modal Error dialog owned by the given frame. doCall wraps CallURL in a
 * privileged action, and callers get null whenever the URL is malformed, the connection fails or
 * the privileged call throws.
 */
import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public abstract class urlCall
{
	public static InputStream doCall(Frame frame, String urlString)
	{
		try
		{
		
			return AccessController.doPrivileged(
		    new PrivilegedExceptionAction<InputStream>()
		    {
		    	public InputStream run()
		    	{
		    		return CallURL(frame,urlString);
		    		}
		    	});
		
		}
	catch(PrivilegedActionException e)
	{
			Exception ex = e.getException();
			System.out.println(ex.toString());
			new Error(frame,"Error!!",ex.toString());
			return null;
		}		
	} 

	private static InputStream CallURL(Frame frame, String urlString)
	{
		URL url = null;
		try
		{
			url = new URL(urlString);
			}
		catch(MalformedURLException e)
		{
			System.out.println(e.toString());
			new Error(frame,"Error!!",e.toString());
			return null;
			}
		try
		{
			URLConnection URLconn = url.openConnection();
			// Caching is turned off so each call reads from the source.
			URLconn.setUseCaches(false);
			return URLconn.getInputStream();
		}
		catch (IOException e)
		{
			System.out.println(e.toString());
			new Error(frame,"Error!!",e.toString());
			return null;
			}
	}			
}
