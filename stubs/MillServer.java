import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

//
// Class 'MillServer' - a stand-in for the web server's scripts/mill DLLs (Windata.dll, millsys.dll)
// and the MS SQL Server or Oracle database behind them, so that SaveRes can run here. It answers, on
// 127.0.0.1, only the commands that the applet calls, over an in-memory H2 database seeded from
// stubs/mill.sql. Answers are plain text: a line a row, fields split by tabs; nothing on success;
// a line of '*' and the message on a failure.
//
// Usage: MillServer PORT TYPE    (PORT 0 takes a free port; TYPE "MS SQL Server" or "Oracle Server")
//

public class MillServer extends Thread
{
	final ServerSocket socket;
	final Connection db;
	final String type;

	MillServer(int port, String type) throws Exception
	{
		this.type = type;
		db = DriverManager.getConnection("jdbc:h2:mem:;MODE=" + (type.startsWith("Oracle") ? "Oracle" : "MSSQLServer"));
		db.createStatement().execute("RUNSCRIPT FROM 'stubs/mill.sql'");
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		setDaemon(true);
		start();
	}

	public static void main(String[] args) throws Exception
	{
		MillServer server = new MillServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("MillServer (" + args[1] + ") on http://127.0.0.1:" + server.socket.getLocalPort() + "/");
		server.join();
	}

	//
	// method 'run' - one request a connection: "GET <codebase>../../scripts/mill/NAME.dll?COMMAND?P1=V1&P2=V2"
	//
	public void run()
	{
		while (!socket.isClosed())
		{
			try (Socket s = socket.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				String target = in.readLine().split(" ")[1];
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine())
					;
				byte[] body = answer(target).getBytes(StandardCharsets.UTF_8);
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
				out.write(body);
			}
			catch (IOException e)
			{
				System.out.println(e.toString());
			}
		}
	}

	//
	// method 'answer' - carries out one command
	//
	String answer(String target)
	{
		String[] parts = target.split("\\?", 3);
		String dll = parts[0].substring(parts[0].lastIndexOf('/') + 1).toLowerCase();
		String command = parts.length > 1 ? parts[1] : "";
		Map<String, String> p = new HashMap<>();
		if (parts.length > 2)
			for (String pair : parts[2].split("&"))
			{
				String[] param = pair.split("=", 2);
				p.put(param[0], param.length > 1 ? param[1] : "");
			}

		try
		{
			switch (dll + "?" + command)
			{
			case "windata.dll?GetDBType":
				return type + "\n";
			case "windata.dll?FindTables":
				return tables(p.get("User"), true);
			case "millsys.dll?CallTableControl":
				if (p.get("Mode").equals("9"))
					return tables(p.get("Owner"), false);
				if (p.get("Mode").equals("3"))
					return execute("DROP TABLE " + table(p.get("Owner"), p.get("ParamString")));
				break;
			case "millsys.dll?CallExecuteStatementTab":
				return execute(p.get("ParamString").replace('~', ' '));
			case "windata.dll?save_scrn":
				return save(p.get("User"), p.get("Table"), p.get("User"));
			case "windata.dll?SaveFavoritesList":
				return save(p.get("User"), p.get("Table"), p.get("User") + "_favorites");
			case "windata.dll?DropTable":
				return execute("DROP TABLE " + table(p.get("User"), p.get("Table")));
			}
			return "*Unknown command " + command + "\n";
		}
		catch (Exception e)
		{
			return "*" + e.getMessage() + "\n";
		}
	}

	// Lists Owner's tables and millennium_admin's: name, owner, [date saved,] number of rows.
	private String tables(String owner, boolean dated) throws Exception
	{
		StringBuilder out = new StringBuilder();
		PreparedStatement list = db.prepareStatement("SELECT TABLE_NAME, TABLE_SCHEMA, COALESCE(REMARKS, '') "
			+ "FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA IN (?, 'millennium_admin') ORDER BY 2, 1");
		list.setString(1, owner);
		ResultSet rs = list.executeQuery();
		while (rs.next())
		{
			ResultSet count = db.createStatement().executeQuery("SELECT COUNT(*) FROM " + table(rs.getString(2), rs.getString(1)));
			count.next();
			out.append(rs.getString(1) + "\t" + rs.getString(2) + "\t" + (dated ? rs.getString(3) + "\t" : "") + count.getLong(1) + "\n");
		}
		return out.toString();
	}

	// Saves a copy of millennium_admin's table source as user's table name, dated today.
	private String save(String user, String name, String source) throws Exception
	{
		execute("CREATE SCHEMA IF NOT EXISTS " + table(user, null));
		execute("CREATE TABLE " + table(user, name) + " AS SELECT * FROM " + table("millennium_admin", source));
		return execute("COMMENT ON TABLE " + table(user, name) + " IS '" + LocalDate.now() + "'");
	}

	// Runs a statement: a row a line, each field followed by a tab.
	private String execute(String sql) throws Exception
	{
		StringBuilder out = new StringBuilder();
		Statement st = db.createStatement();
		if (st.execute(sql))
		{
			ResultSet rs = st.getResultSet();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				for (int i = 1; i <= columns; i++)
					out.append(rs.getString(i) + "\t");
				out.append("\n");
			}
		}
		return out.toString();
	}

	// The quoted name "owner"."name", or "owner" alone.
	private static String table(String owner, String name)
	{
		return "\"" + owner.replace("\"", "\"\"") + "\"" + (name == null ? "" : ".\"" + name.replace("\"", "\"\"") + "\"");
	}
}
