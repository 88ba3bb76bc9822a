/*
 * Lets a page's user list, load, save and delete result tables kept on a server, using script URLs
 * built from the applet's code base. init reads the page parameters, and show_load and show_save
 * open dialogs that share the applet's fields. read_files fills four parallel 500-slot arrays and
 * the files list so that a list index is also an array index. Every dialog handler reads rows by
 * that index, so a listing must be read before selections are used. The database type is cached in
 * server by ReadSQLServerName and decides the request forms and which columns exist.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class SaveRes extends BApplet
{
	private static final long serialVersionUID = 4349305429166569934L;

	/**
	 * Set to 1 by load_file after it tries to open a page, and reset to 0 by init and by every
	 * read_files call, so load_file opens at most one page per listing.
	 */
	public int sentURL = 0;

	/**
	 * Table name chosen in assignment mode or tested by CheckForExist; read_files builds its
	 * existence query from it.
	 */
	private String m_csWorkTableName = "";
	/**
	 * First column of the first row returned by the existence query in read_files, or empty when
	 * nothing matched.
	 */
	private String m_csResults = "";
	/**
	 * Once set, load_file stores the selected item as the work table name instead of opening a
	 * page; nothing in this class clears it.
	 */
	private boolean m_bAssignmentFlag = false;
	/**
	 * True from SetAssignmentFlag until SetWorkTableName runs, so a caller can poll
	 * GetAssignmentBusy while the user picks a table.
	 */
	private boolean m_bAssignmentBusy = false;

	/**
	 * Set by usePageParams when world is "Favorites" in any case; load_file then does nothing, and
	 * both save paths send SaveFavoritesList instead of save_scrn.
	 */
	public boolean bSaveFavoritesList = false;
	
	// Applet Events
	public void init()
	{
		sentURL = 0;
		super.init();
		// A background parameter goes to setBackcolor; without one the applet is white, and every
		// dialog later copies this colour.
		String cs = getParameter("background");
		if (cs != null)
			setBackcolor(cs);
		else
			setBackground(Color.white);
		// The code base, which prefixes every server URL below, is stored only when the page
		// supplies a user parameter.
		if (usePageParams())
			stringCodeBase = new String(getCodeBase().toString());
	}

	/**
	 * Ends an assignment by storing the chosen name and clearing the busy flag that
	 * SetAssignmentFlag raised.
	 */
	public void SetWorkTableName(String csWorkTableName)
	{
		m_csWorkTableName = csWorkTableName;
		m_bAssignmentBusy = false;
	}
	
	public String GetWorkTableName()
	{
		return m_csWorkTableName;
	}
	
	/**
	 * Starts an assignment: later load_file calls record a selection, and GetAssignmentBusy stays
	 * true until one is recorded.
	 */
	public void SetAssignmentFlag()
	{
		m_csWorkTableName = "";
		m_bAssignmentFlag = true;
		m_bAssignmentBusy = true;
	}

	
	public boolean GetAssignmentBusy()
	{
		return m_bAssignmentBusy;
	}	

	/**
	 * Runs read_files in mode 1, which queries for this exact name and keeps the first returned
	 * column in m_csResults. The match is case-sensitive: asking for "Sales" when the server
	 * returns "SALES" gives false. As with any read_files call, the files list and arrays are
	 * cleared first.
	 */
	public boolean CheckForExist(String cstablename)
	{
		ReadSQLServerName();
		m_csWorkTableName = cstablename;
		read_files(user, 1);

		if (m_csResults.compareTo(m_csWorkTableName) == 0)
			return true;

		return false;
	}

	
	
	/**
	 * A new spDialog is built on each call, and its constructor empties server, so the
	 * ReadSQLServerName call below fetches the database type again.
	 */
	public void show_load()
	{
		int Itemcount = 0;
		int Selected = 0;

		mainDiag = new spDialog(frame, this);
		mainDiag.setResizable(false);

		ReadSQLServerName();

		// False here means an empty first response line, an I/O error or a null pointer; the list
		// then stays empty.
		if (read_files(user, 0) != true)
		{
			Description1.setText("Files not found");
			Description2.setText("");
		}
		else
		{
			Itemcount = files.getItemCount();
			Selected = files.getSelectedIndex();
			
			// On success read_files has already selected row 0, so Selected is normally 0 and the
			// labels show that row; an empty list or no selection blanks them.
			if (Itemcount > 0 && Selected > -1)
			{
				files.select(0);			
				if (TableNames[Selected] != null)
				{
					if (TableDate[Selected] != null)
						Description1.setText("Date Created: " + TableDate[Selected]);
					else
						Description1.setText("");
						
					if (number_rows[Selected] != null)
						Description2.setText("Number of records: " + number_rows[Selected]);
					else
						Description2.setText("");
				}
				else // the actual Table is null
					if (server.equalsIgnoreCase("MS SQL Server"))
					{
						Description1.setText("Files not found");
						Description2.setText("");
					}
					else
					{
						Description1.setText("");
						Description2.setText("");
					}
			} // else if no items are found.
			else
			{
				Description1.setText("");
				Description2.setText("");
			}
		}

		mainDiag.myshow();
	}

	public void show_save()
	{
		// Modal, so setVisible does not return until one of the dialog's handlers hides or
		// disposes it.
		savediag = new SaveDialog(frame, this);
		savediag.setModal(true);
		savediag.setResizable(false);
		savediag.setVisible(true);
	}

	public String get_user()
	{
		return user;
	}

	/**
	 * Re-reads the listing, which also refreshes the files list, and compares the name
	 * case-insensitively across all 500 slots; unused null slots never match. An empty name
	 * returns false without a server call.
	 */
	private boolean isFile(String saveTable)
	{
		if (saveTable.length() < 1)
			return false;

		read_files(user, 0);

		for (int i = 0; i < TableNames.length; ++i)
		{
			if (saveTable.equalsIgnoreCase(TableNames[i]) == true)
				return true;
		}

		return false;
	}

	/**
	 * Fresh 500-slot arrays ensure no row from an earlier listing survives; unfilled slots stay
	 * null.
	 */
	private void initialize_tables()
	{
		TableNames = new String[number_of_files];
		TableDate = new String[number_of_files];
		TableOwner = new String[number_of_files];
		number_rows = new String[number_of_files];
	}
	
	private void ReadSQLServerName()
	{
    	BufferedReader rTables;
		String csResults ="";
			
		// The type is fetched once; later calls return here while server is non-empty.
		if (server.length() > 0)
			return;

		try
		{
			rTables = new BufferedReader(new InputStreamReader(
				urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/Windata.dll?GetDBType")));

			// Only the first response line is used; if it is null, server stays empty and the next
			// call asks again.
			csResults = rTables.readLine();
			
			if (csResults != null && csResults != "")
			{
				server = csResults;
			}
			rTables.close();
		}
		catch (IOException e)
		{
			System.out.println(e.toString());
			new Error(frame, "Error!!", e.toString());
		}
	}
	
	/**
	 * Mode 0 lists the tables of ausers into the four arrays and the files list; any other value
	 * runs an exact-name query for m_csWorkTableName and keeps the first column in m_csResults.
	 * Both modes first clear the list, reset sentURL and reallocate the arrays, so a mode 1 check
	 * also empties the list that spDialog shows.
	 */
	private boolean read_files(String ausers, int icheckspecifictable)
	{
		String astatement, acolumns;
		int i = 0;
		String[] params;
		BufferedReader rTables;

		if (files.getItemCount() > 0)
			files.removeAll();

		// Resetting here lets load_file open a page again after each fresh listing.
		sentURL = 0;

		initialize_tables();

		ReadSQLServerName();

		try
		{
			if (icheckspecifictable == 0)
			{
				// Oracle rows carry name, owner and row count; any other server type is asked
				// through FindTables and returns name, owner, creation date and row count,
				// tab-separated in that order.
				if (server.equalsIgnoreCase("Oracle Server") == true)
				{
					rTables = new BufferedReader(new InputStreamReader(
						urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/millsys.dll?CallTableControl?User="+ausers+"&Mode=9&ParamString=&Database=&Server=&Owner="+ausers)));
	
					acolumns = rTables.readLine();
					
					if (acolumns == null || acolumns.equals("")) // if no table was found, then we
					{											// exit the method
						rTables.close();
						return false;
					}
								
					// if there is an error, show the message
					if (acolumns.charAt(0) == '*')
					{
						new Error(frame, "Error!!", acolumns);
						rTables.close();
					}
					else
					{
						// check for errors
						if (acolumns == null || acolumns.length() <= 2 ||
							acolumns.charAt(0) == '*' || acolumns == "")
						{
							new Error(frame, "Error !!", acolumns);
							rTables.close(); // close stream
							return false;
						}
				
						// Rows are read until a blank line, or until 500 kept rows fill the
						// arrays.
						while (acolumns.equalsIgnoreCase("") != true && i < number_of_files) // while a dataline exists
						{
							// seperate columns by tabs
							params = parse(acolumns,"\t");

							TableNames[i] = params[0];
							TableOwner[i] = params[1];
							number_rows[i] = params[2];
	
							// Rows owned by millennium_admin are hidden: the i-- cancels the i++
							// below, so the next row overwrites that slot. For rows A, B (admin),
							// C, slots 0 and 1 end as A and C and the list shows A, C, which keeps
							// list and array indexes equal.
							if (params[1].equalsIgnoreCase("millennium_admin"))
								i--;
							else
								files.add(TableNames[i]); 	// put file name in list box

							i++;

							acolumns = rTables.readLine();
							// A null line, or one shorter than two characters, becomes blank and
							// ends the loop.
							if (acolumns == null || !(acolumns != "" && acolumns.length() >= 2))
								acolumns = "";

						} // end while the file name column dataline exists

						rTables.close();
					}
				}
				else
				{
					rTables = new BufferedReader(new InputStreamReader(
						urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/Windata.dll?FindTables?User="+ausers)));
	
					acolumns = rTables.readLine();
					
					if (acolumns == null || acolumns.equals("")) // if no table was found, then we
					{											// exit the method
						rTables.close();
						return false;
					}
								
					// if there is an error, show the message
					if (acolumns.charAt(0) == '*')
					{
						new Error(frame, "Error!!", acolumns);
						System.out.println(acolumns);
						rTables.close();
					}
					else
					{
						// check for errors
						if (acolumns == null || acolumns.length() <= 1 ||
							acolumns.charAt(0) == '*' || acolumns == "")
						{
							new Error(frame, "Error !!", acolumns);
							System.out.println("Error in read_files" + acolumns);
							rTables.close(); // close stream
							return false;
						}
				
						while (acolumns.equalsIgnoreCase("") != true && i < number_of_files) // while a dataline exists
						{
							// seperate columns by tabs
							params = parse(acolumns,"\t");

							TableNames[i] = params[0];
							TableOwner[i] = params[1];
							TableDate[i] = params[2];
							number_rows[i] = params[3];
	
							if (params[1].equalsIgnoreCase("millennium_admin"))
								i--;
							else
								files.add(TableNames[i]); 	// put file name in list box

							i++;

							acolumns = rTables.readLine();
							// Only the end of the stream or an empty line ends this loop.
							if (acolumns == null)
								acolumns = "";

						} // end while the file name column dataline exists

						rTables.close();
					}
				}

				// TableNames was just reallocated with 500 slots, so this test cannot succeed;
				// mode 0 reaching this point selects row 0 and returns true even when no row was
				// kept.
				if (TableNames == null || TableNames.length == 0)
					return false;
				else
					files.select(0);

				return true;
			} // end if !icheckspecifictable
			else
			{
				acolumns = "";
				m_csResults = "";

				if (server.equalsIgnoreCase("Oracle Server") == true)
				{
					// Finds a table of that owner with exactly the requested name that has an
					// ID_NUMBER column, skipping names starting with BIN$. Single quotes in both
					// names are doubled so they stay inside the SQL literals.
					astatement = "select distinct t.table_name, t.owner " +
								"from all_tables t, " +
								"all_tab_columns c " +
								"where t.owner  = '" + ausers.replace("'", "''") + "' " +
								"and c.table_name = t.table_name " +
								"and column_name = 'ID_NUMBER' " + 						
								"and substr(t.table_name, 1, 4) <> 'BIN$' " +
								"and t.table_name = '" + m_csWorkTableName.replace("'", "''") + "'" ;
				}
				else
				{
 					// Finds a user table (xtype 'U') with the requested name whose uid belongs to
 					// the named user; quotes are doubled as above.
 					astatement = "select s.name " +
 				 				 "from sysobjects s " +
 				 				 "where xtype = 'U' " +
 				                 "and uid = (select uid from sysusers where name = '" + ausers.replace("'", "''") +"')" +  
 							     " and s.name = '" + m_csWorkTableName.replace("'", "''") + "'";	
				}

				// spaces are sent to the server as '~'
				astatement = astatement.replace(' ', '~');

				BufferedReader rIn = new BufferedReader(new InputStreamReader(
				urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/millsys.dll?CallExecuteStatementTab?User="+ausers+"&Mode=0&ParamString="+astatement)));

				acolumns = rIn.readLine();

				// No rows means no such table, and m_csResults stays empty.
				if(acolumns == null || acolumns.equals("") ) // if file is invalid
				{
					rIn.close();
					return false;
				}
				else if(acolumns.charAt(0) == '*') // else if file contains errors
				{
					new Error(frame, "Error!!", acolumns);
					System.out.println("Error in read_files" + acolumns);
					rIn.close();
					return true;
				}
				else if(acolumns == null || acolumns.length() <= 2 || acolumns.charAt(0) == '*' ||
						acolumns == "")
				{
					new Error(frame, "Error !!", acolumns);
					System.out.println("Error in read_files" + acolumns);
					rIn.close(); 
					return false;
				}


				// Keeps only the first column of the first row: "SALES\tOWNER" gives "SALES".
				m_csResults = acolumns.substring(0, acolumns.indexOf("\t"));

				// The remaining rows are read and dropped until a blank, short or null line, and
				// then the stream is closed.
				while(acolumns.equalsIgnoreCase("") != true)
				{
					acolumns = rIn.readLine();

					if (acolumns == null || !(acolumns != "" && acolumns.length() >= 2))
						acolumns = "";
				}

				rIn.close();
			} // end if icheckspecifictable
		} // try
		catch(IOException e)
		{
			new Error(frame, "Error !!", e.toString());
			System.out.println("Error in read_files" + e.toString());
			return false;
		}
		catch (NullPointerException ne)
		{
			System.out.println("A null pointer exception ocurred");
			ne.printStackTrace();
			new Error(frame, "Error !!", "A null pointer exception ocurred");
			return false;
		}

		return true;
	}

	/**
	 * Returns false when the page has no user, which leaves stringCodeBase unset in init. A
	 * missing world becomes "profiles".
	 */
	private boolean usePageParams()
	{
		// Retrieve the user
		user = getParameter("user");
		if (user == null)
			return false;
		// Target window flag
		target = getParameter("win");
		// Get the world variable
		world = getParameter("world");
		if (world == null)
			world = "profiles";
		else if (world.equalsIgnoreCase("Favorites"))
			bSaveFavoritesList = true;

		return true;
	}

	// Private Variables
	final int number_of_files = 500;
	private String stringCodeBase;
	/**
	 * Cached database type from GetDBType; empty means not yet known. It is compared, ignoring
	 * case, with "MS SQL Server" and "Oracle Server".
	 */
	private String server = "";
	/**
	 * From the win parameter; a first character of '1' makes load_file use showDocument(URL),
	 * which replaces the current page.
	 */
	private String target;
	/**
	 * From the world parameter; its first character picks the script that load_file opens and the
	 * load dialog's title.
	 */
	private String world;
	private spDialog mainDiag;
	/**
	 * Hidden owner frame for the dialogs, also passed to urlCall.doCall and Error.
	 */
	private Frame frame = new Frame();
	private SaveDialog savediag;
	private String user = new String();
	/**
	 * Parallel arrays filled by read_files; index i describes the list entry at index i.
	 */
	private String[] TableNames = new String[number_of_files];
	private String[] TableOwner = new String[number_of_files];
	private String[] TableDate = new String[number_of_files];
	private String[] number_rows = new String[number_of_files];
	/**
	 * These panels, labels, list and buttons belong to the applet rather than to a dialog, so each
	 * new spDialog re-adds them, and QDelete can hide and restore them.
	 */
	protected Panel pOne = new Panel();
	protected Panel pTwo = new Panel();
	protected Panel pThree = new Panel();
	protected Label Title = new Label("Filenames");
	protected Label Description1 = new Label();
	protected Label Description2 = new Label();
	protected List files = new List(10, false);
	protected Button accept = new Button("Accept");
	protected Button cancel = new Button("Cancel");
	protected Button delete = new Button("Delete");
	protected GridBagLayout gridbag = new GridBagLayout();
	protected GridBagConstraints constraint = new GridBagConstraints(); 
	
	//Inner Class
	class spDialog extends Dialog implements MouseListener, KeyListener
	{
		private static final long serialVersionUID = 50657046081782586L;
		
		public BApplet parent;
		
		/**
		 * Confirmation panel placed below the list, hidden until Delete is chosen.
		 */
		private QDelete eraser;

		public spDialog(Frame p, BApplet papa)
		{
			super(p);
			setSize(300, 100);
			// Emptying server forces show_load's next ReadSQLServerName call to fetch the type
			// again.
			server="";
			parent = papa;
			eraser = new QDelete(parent);
		}

		public void mousePressed(MouseEvent e) { }

		/**
		 * Updates the labels for the selected row, hands its name and owner to eraser, and then
		 * acts on the released component. Accept, or a double-click on the list, loads
		 * "owner.table"; Cancel disposes the dialog; Delete swaps the view to the confirmation.
		 */
		public void mouseReleased(MouseEvent e)
		{
			int itemselected = files.getSelectedIndex();

			if (itemselected > -1)
			{
				// Only MS SQL listings have a date column; for Oracle only the record count is
				// shown.
				if (server.equalsIgnoreCase("MS SQL Server"))
					Description1.setText("Date Created: " + TableDate[itemselected]);					

				Description2.setText("Number of records: " + number_rows[itemselected]);
			}
			Component c = e.getComponent();
			int click = e.getClickCount();

			int selected = 0;
			String containedin = "";
			selected = files.getSelectedIndex();
			if (selected > -1)
			{
				containedin = TableOwner[selected] + "."+ TableNames[selected];
				eraser.setTableName(TableNames[selected]);
				eraser.setOwner(TableOwner[selected]);
			}
			if ( c == accept)
			{
				if ( files.getSelectedIndex() > -1 )
				{
					setVisible(false);
					load_file(containedin);
				}
						
			}
			else if ( c == cancel)
			{
				exit();
			}
			else if ( c == delete)
			{
				if (selected > -1)
				{
					// Hides the list, buttons and labels and enlarges the dialog so the eraser
					// panel fills it; QDelete.setInActive undoes this.
					pOne.setVisible(false);
					pTwo.setVisible(false);
					pThree.setVisible(false);
					this.setSize(330, 130);
					eraser.setActive();
					validate();
				}
			}
			else if ( c == files)
			{
				if (click >= 2 )
				{
					int item = files.getSelectedIndex();
					
					if ( item > -1 )
					{
						setVisible(false);
						load_file( new String(TableOwner[item] + "."+ TableNames[item]) );
					}
				}
			} // end else
		}
		
		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mouseClicked(MouseEvent e) {}

		public void keyPressed(KeyEvent k) {}

		/**
		 * Every key release hands the selected row to eraser. Enter on the list or Accept loads
		 * the table, Enter on Delete shows the confirmation, and Enter on Cancel only hides the
		 * dialog without disposing it.
		 */
		public void keyReleased(KeyEvent k)
		{
			int keyCode = k.getKeyCode();
			Component c = k.getComponent();

			int selected = files.getSelectedIndex();
			if (selected > -1)
			{
				eraser.setTableName(TableNames[selected]);
				eraser.setOwner(TableOwner[selected]);
			}

			if (keyCode == KeyEvent.VK_ENTER && (c == files || c == accept))
			{
				if ( selected > -1 )
				{
					setVisible(false);
					load_file( TableOwner[selected] + "."+ TableNames[selected]);
				}

				// update the description area. 
				if ( selected > -1 )
				{
					if (server.equalsIgnoreCase("MS SQL Server"))
					{
						Description1.setText("Date Created: " + TableDate[selected]);
						Description2.setText("Number of records: " + number_rows[selected]);
					}
					else
					{
						Description1.setText("");
						Description2.setText("Number of records: " + number_rows[selected]);
					}						 																					
				}
				else
				{
					if (server.equalsIgnoreCase("MS SQL Server"))						
					{
						Description1.setText("Files not found");
						Description2.setText("");
					}
					else
					{
						Description1.setText("");
						Description2.setText("");
					}
				}
			} // end if enter
			else if (keyCode == KeyEvent.VK_ENTER && c == delete)
			{
				if (selected > -1)
				{
					pOne.setVisible(false);
					pTwo.setVisible(false);
					pThree.setVisible(false);
					this.setSize(330, 130);
					eraser.setActive();
					validate();
				}
			} // end else if delete
			else if (keyCode == KeyEvent.VK_ENTER && c == cancel )
			{
				setVisible(false);
			}
		}

		public void keyTyped(KeyEvent k) {}
		
		/**
		 * Takes "owner.table". In favourites mode it does nothing, and in assignment mode it
		 * records only the selected list text. Otherwise it opens a page for the table once and
		 * then marks sentURL, so repeated clicks do nothing until the next listing.
		 */
		public void load_file(String containedin)
		{
			URL hp;

			if (bSaveFavoritesList)
				return;

			if (m_bAssignmentFlag)
			{
				SetWorkTableName(files.getSelectedItem());
			}
			else
			{
				AppletContext ac = parent.getAppletContext();

				user = user.trim();

				if (sentURL == 0)
				{
					try
					{
						// The first character of world picks the page, case-sensitively: 'E' is
						// mass registration with the table given as user:owner.table; 'S' and 'Y'
						// use the two SPSisapi displays; 'O', 'W', 'M' and 't' have their own
						// scripts; anything else, such as "profiles", goes to the generic windata
						// page.
						if (world.charAt(0) == 'E')
								hp = new URL (stringCodeBase+"../../scripts/mill/millinet.dll?MassRegistration?User="+user+"&Tablename="+user+":"+containedin);
						else if (world.charAt(0) == 'S')
								hp = new URL (stringCodeBase+"../../scripts/mill/SPSisapi.dll?DisplayCC?User="+user+"&Tablename="+containedin+"&Type="+world+"&Select=");
						else if (world.charAt(0) == 'Y')
								hp = new URL (stringCodeBase+"../../scripts/mill/SPSisapi.dll?DisplayPledges?User="+user+"&Tablename="+containedin+"&Type="+world+"&Select=");
						else if (world.charAt(0) == 'O')
								hp = new URL (stringCodeBase+"../../scripts/mill/milloutlook.dll?UploadForm?User="+user+"&Tablename="+containedin);
						else if (world.charAt(0) == 'W')
								hp = new URL (stringCodeBase+"../../scripts/mill/millmoon.dll?WealthImportForm?User="+user+"&Tablename="+containedin);
						else if (world.charAt(0) == 'M')
								hp = new URL (stringCodeBase+"../../scripts/mill/MillDiag.dll?CreateMap?User="+user+"&Tablename="+containedin);
						else if (world.charAt(0) == 't') // Receipt
								hp = new URL (stringCodeBase+"../../scripts/mill/millreceipt.dll?New?user="+ user +"&tablename="+containedin);
						else
							 hp = new URL (stringCodeBase+"../../scripts/mill/windata.dll?ReadGenericHtml?UserID="+user+"&Tablename="+containedin);

						// A '1' in target replaces the current page; otherwise 'E' opens in the
						// window named Registrant_Import and every other world opens in the window
						// named main.
						if (target.charAt(0) == '1')
							ac.showDocument(hp);
						else if (world.charAt(0) == 'E')
							ac.showDocument(hp,"Registrant_Import");
						else
							ac.showDocument(hp,"main");
						ac.showStatus("Please Wait...");
					}
					catch(IOException e)
					{
						new Error(frame, "Error !!", e.toString());
						System.out.println(e.toString());
					}
				}
				// Set even after a failure, so a new attempt must wait for read_files to reset it.
				sentURL = 1;

				ac.showStatus("Done");
				return;
			}
		} // end load_file

		/**
		 * The shared panels and eraser each take their own GridBag row from setConstraints.
		 * Because the panels are applet fields, adding them moves them out of any earlier
		 * spDialog, since AWT removes a component from its old container on add.
		 */
		private void addComponents()
		{
			pOne.add("West", accept);
			pOne.add("Center", cancel);
			pOne.add("East", delete);
			pTwo.add("North", Description1);
			pTwo.add("South", Description2);
			pOne.add("South", pTwo);
			pThree.add("North", Title);
			pThree.add("Center", files);
			add(pThree);
			add(pOne);
			add(eraser);
		}

		/**
		 * Closing the window disposes the dialog as Cancel does.
		 */
		private void addListeners()
		{
			addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					exit();
				}
			});
			accept.addMouseListener(this);
			cancel.addMouseListener(this);
			delete.addMouseListener(this);
			files.addMouseListener(this);
			files.addKeyListener(this);
			accept.addKeyListener(this);
			cancel.addKeyListener(this);
			delete.addKeyListener(this);
		}
		private void exit()
		{
			setVisible(false);
			removeAll();
			this.dispose();
		}

		/**
		 * Runs before addComponents so the GridBag layout and constraints are in place; the
		 * 210x300 size is also what QDelete.setInActive restores.
		 */
		private void setProperties()
		{
			Title.setAlignment(Label.LEFT);
			setFont(new Font("Helvetica", Font.PLAIN, 14));
			Title.setFont(new Font("Helvetica", Font.BOLD, 14));
			Description1.setFont(new Font("Helvetica", Font.PLAIN, 10));
			Description2.setFont(new Font("Helvetica", Font.PLAIN, 10));
			setLayout(gridbag);
			if (world.charAt(0) == 'E')
				setTitle("Import Registrants");
			else
				setTitle("Load Search Results");
			setLocation(400,250);
			setSize(210, 300);
			setBackground(parent.getBackground());
			setConstraints();
			files.setMultipleMode(false);
			pOne.setLayout(new BorderLayout(1, 1));
			pTwo.setLayout(new BorderLayout(-1, -1));
			pThree.setLayout(new BorderLayout(-1, -1));
			setBackground(parent.getBackground());
			pOne.setBackground(parent.getBackground());
			pTwo.setBackground(parent.getBackground());
			pThree.setBackground(parent.getBackground());
			accept.setBackground(parent.getBackground());
			cancel.setBackground(parent.getBackground());
			delete.setBackground(parent.getBackground());
			Description1.setBackground(parent.getBackground());
			Description2.setBackground(parent.getBackground());
			eraser.setVisible(false);
		}
		private void setConstraints()
		{
			constraint = new GridBagConstraints();
			// REMAINDER puts each of the three parts on its own row, and BOTH lets each fill it.
			constraint.gridwidth = GridBagConstraints.REMAINDER;
			constraint.fill = GridBagConstraints.BOTH;
			gridbag.setConstraints(pThree, constraint);
			gridbag.setConstraints(pOne, constraint);
			gridbag.setConstraints(eraser, constraint);
		}

		/**
		 * Shows the dialog modeless after building it, then selects the first entry so that Enter
		 * on the list loads it at once.
		 */
		public void myshow()
		{
			setProperties();
			addListeners();
			addComponents();

			super.setVisible(true);
			files.requestFocus();
			files.select(0);
		}
	} 
	//Inner Class
	public class SaveDialog extends Dialog implements MouseListener, KeyListener
	{
		private static final long serialVersionUID = 2972973883108380921L;
		
		/**
		 * Shows the prompt, the saving message or a validation error.
		 */
		private Label label1 = new Label("Enter Filename");
		private TextField filename = new TextField(30);
		private Button save = new Button("Save");
		private Button cancel = new Button("Cancel");
		private Panel pane1 = new Panel(new BorderLayout());
		private Panel pane2 = new Panel(new FlowLayout(FlowLayout.CENTER));

		private BApplet main;

		public SaveDialog(Frame p, BApplet mainapplet)
		{
			// Built completely here; show_save makes it modal and visible.
			super(p);
			main = mainapplet;
			setproperties();
			addComponents();
			addListeners();
		}

		public void myshow()
		{
			filename.requestFocus();
			label1.setText("Enter Filename");
			super.setVisible(true);
		}

		public void mousePressed(MouseEvent m) { }

		/**
		 * Clicking the name field clears it. Save checks that a name was typed, validates it and
		 * replaces spaces with underscores. It then either asks before overwriting an existing
		 * table or saves directly, and disposes the dialog either way.
		 */
		public void mouseReleased(MouseEvent m)
		{
			String tableN;
			if (m.getComponent() == filename)
			{
				filename.setText("");
			}

			Component c = m.getComponent();
			if (c == save)
			{
				tableN = filename.getText();

				if (tableN == null || tableN == "" || tableN.compareTo("")==0)
				{
					// An empty name keeps the dialog open and does nothing else.
					this.setVisible(true);
					return;
				}

				if(!validateTableName(tableN))
					return;

				tableN = tableN.replace(' ', '_');

				label1.setText("Saving table : " + tableN + ", Please wait ...");
				
					// isFile re-reads the listing, so the shared files list and arrays are
					// refreshed here.
					if (isFile(tableN))
					{
						Frame f = new Frame();
						// The question dialog is modal and shows itself in its constructor, so
						// this returns only after the user answers.
						new ask_question(f, main, tableN);
						filename.setText("");
					}
					else
					{
						filename.setBackground(getBackground());
						filename.setText("");
						SaveTable(tableN);
					}

				this.dispose();
			}
			else if (c == cancel)
			{
				filename.setText("");
				this.setVisible(false);
				this.dispose();
			}
		}

		public void mouseEntered(MouseEvent m) {}

		public void mouseExited(MouseEvent m) {}

		public void mouseClicked(MouseEvent m) {}

		/**
		 * Any key press puts the prompt back, clearing an earlier validation message.
		 */
		public void keyPressed(KeyEvent k)
		{
			label1.setText("Enter Filename");
		}

		/**
		 * Enter in the name field or on Save runs the same steps as a Save click.
		 */
		public void keyReleased(KeyEvent k)
		{
			String tableN;
			if (k.getKeyCode() == KeyEvent.VK_ENTER )
			{
				tableN = filename.getText();

				if (tableN == null || tableN.equals(""))
				{
					this.setVisible(true);
					return;
				}

				if(!validateTableName(tableN))
					return;

				tableN = tableN.replace(' ', '_');

				label1.setText("Saving table : " + tableN + ", Please wait ...");
				
					if (isFile(tableN))
					{
						Frame f = new Frame();
						new ask_question(f, main, tableN);
						filename.setText("");
					}
					else
					{
						filename.setBackground(getBackground());
						SaveTable(tableN);
					}

				this.dispose();
			}
		} // end keyReleased
		
		public void keyTyped(KeyEvent k)
		{

		}
		
		/**
		 * The checks run in order, and label1 shows the first one that fails: "2020data" fails the
		 * first, "_tmp" the second, and "my table" the third because of the space, while "Sales_2"
		 * passes. String.matches tests the whole text, so every character must be a letter, digit
		 * or underscore. An empty name passes, but callers rule it out beforehand.
		 */
		public boolean validateTableName(String tableN)
		{
			if (tableN.matches("^[0-9].*$"))
			{
				label1.setText("Table name cannot begin with a number");
				return false;
			}
			else if (tableN.matches("^[_].*$"))
			{
				label1.setText("Table name cannot begin with an underscore");
				return false;
			}
			else if (!tableN.matches("[a-zA-Z0-9_]*$"))
			{
				label1.setText("Table name may only contain letters, numbers and underscores");
				return false;
			}

			return true;
		} // end validateTableName
		
		/**
		 * Sends the save command for user and tableN. An empty response means success, and any
		 * first line is reported through Error; the dialog is hidden and reset either way.
		 */
		public void SaveTable(String tableN)
		{
			filename.setBackground(main.getBackground());
			label1.setText("Saving table : " + tableN + ", Please wait ...");

			String success = new String();
			BufferedReader in;
			String asFavorites = "";

			if (bSaveFavoritesList)
				asFavorites = "SaveFavoritesList";
			else
				asFavorites = "save_scrn";

			try
			{
				in = new BufferedReader(new InputStreamReader(
						urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/windata.dll?" + asFavorites + 
								         "?User=" + user + "&Table=" + tableN)));

				success = in.readLine();
				if (success != null)
					new Error(frame,"Error !!", success);

				in.close();
				setVisible(false);
				label1.setText("Enter Filename");
				filename.setText("");
				filename.setBackground(Color.white);
			}
			catch (IOException e)
			{
				new Error(frame,"Error !!", e.toString());
				System.out.println(e.toString());
			}
		}
		private void setproperties()
		{
			this.setFont(new Font("Helvetica", Font.PLAIN, 14));
			this.setSize(450, 135);
			this.setTitle("Save Results");
			this.setLocation(400, 250);
			filename.requestFocus();
			setBackground(main.getBackground());
			label1.setBackground(main.getBackground());
			filename.setBackground(main.getBackground());
			pane1.setBackground(main.getBackground());
			pane2.setBackground(main.getBackground());
			save.setBackground(main.getBackground());
			cancel.setBackground(main.getBackground());
		}

		private void addComponents()
		{
			pane2.add(save);
			pane2.add(cancel);
			pane1.add("North", label1);
			pane1.add("Center",filename );
			pane1.add("South", pane2);
			add(pane1);
		}
		private void addListeners()
		{
			save.addMouseListener(this);
			cancel.addMouseListener(this);
			filename.addMouseListener(this);
			filename.addKeyListener(this);
			save.addKeyListener(this);
		}
	}// end SaveDialog class
	//Inner Class
	public class ask_question extends Dialog implements MouseListener, KeyListener
	{
		private static final long serialVersionUID = -4899384301702690383L;
		
		public Label label1 = new Label("The file already exits,");
		public Label label2 = new Label("would you like to overwrite it");
		private Button yes = new Button("  Yes  ");
		private Button no = new Button("  No  ");
		private Panel pane1 = new Panel();

		/**
		 * Table to overwrite; it stays empty with the four-argument constructor.
		 */
		private String tableN = new String();
		public boolean answer = true;

		private BApplet mainApplet;

		/**
		 * setproperties makes the dialog modal, so setVisible at the end blocks until Yes or No
		 * hides it; tableN is stored before that so the handlers can use it.
		 */
		public ask_question(Frame p, BApplet m, String table)
		{
			super(p);
			mainApplet = m;
			addlistener();
			setproperties();
			tableN = new String(table);
			setVisible(true);
		}
		public ask_question(Frame p, BApplet m, String P1, String P2)
		{
			super(p);
			mainApplet = m;
			addlistener();
			setproperties();
			label1.setText(P1);
			label2.setText(P2);
			repaint();
			setVisible(true);
		}

		private void addlistener()
		{
			yes.addMouseListener(this);
			no.addMouseListener(this);
			yes.addKeyListener(this);
			no.addKeyListener(this);
		}

		private void setproperties()
		{
			setLayout(new BorderLayout(4,4));
			setLocation(400,250);
			setSize(300, 130);

			setBackground(mainApplet.getBackground());
			pane1.setBackground(mainApplet.getBackground());
			label1.setBackground(mainApplet.getBackground());
			label2.setBackground(mainApplet.getBackground());
			yes.setBackground(mainApplet.getBackground());
			no.setBackground(mainApplet.getBackground());

			pane1.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 1));

			label1.setFont(new Font("Helvetica", Font.PLAIN, 14));
			label2.setFont(new Font("Helvetica", Font.PLAIN, 14));

			pane1.add(yes);
			pane1.add(no);
			this.add("South", pane1);
			this.add("Center", label2);
			this.add("North", label1);
			setResizable(false);
			setModal(true);
		}

		public void mousePressed(MouseEvent m) { }

		/**
		 * Yes closes and disposes the applet's savediag and then drops and re-saves the table; No
		 * only hides this dialog, which lets the blocked constructor return.
		 */
		public void mouseReleased(MouseEvent m)
		{
			Component c = m.getComponent();
			if (c == yes)
			{
				savediag.setVisible(false);
				savediag.dispose();
				SaveTable();
			}
			else if (c == no)
			{
				this.setVisible(false);
			}
		}

		public void mouseEntered(MouseEvent m)
		{
		}

		public void mouseExited(MouseEvent m)
		{
		}
		public void mouseClicked(MouseEvent m)
		{
		}

		public void keyPressed(KeyEvent k)
		{
		}

		public void keyTyped(KeyEvent k)
		{
		}

		/**
		 * Enter on No only hides this dialog. Enter on Yes overwrites the table after hiding
		 * savediag, which SaveDialog disposes once this dialog returns.
		 */
		public void keyReleased(KeyEvent k)
		{
			if( k.getKeyCode() == KeyEvent.VK_ENTER && k.getComponent() == no )
				this.setVisible(false);
			else if( k.getKeyCode() == KeyEvent.VK_ENTER )
			{
				savediag.setVisible(false);
				SaveTable();
			}
		}
		
		/**
		 * Overwrites by dropping the table and then sending the same save command that SaveDialog
		 * uses. The request form depends on server, and any response line is reported as an error.
		 * For other server types nothing is sent, and only an error is reported.
		 */
		public void SaveTable()
		{
			label1.setText("Saving table : " + tableN);
			label2.setText("Please wait ...");

			String success = new String();
			BufferedReader in;
			String asFavorites = "";

			if (bSaveFavoritesList)
				asFavorites = "SaveFavoritesList";
			else
				asFavorites = "save_scrn";
			
			try
			{
				if (server.equalsIgnoreCase("MS SQL Server"))
				{
					in = new BufferedReader(new InputStreamReader(
						urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/Windata.dll?DropTable?User="+user+"&Table="+tableN)));

					success = in.readLine();

					if (success != null)
					{
                         System.out.println("Could not delete file... "+success+" Tablename: "+tableN);
                         new Error(frame,"Error !!", success);
					}
					in.close();

					in = new BufferedReader(new InputStreamReader(
					urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/windata.dll?" + asFavorites + "?User=" + user + "&Table="+tableN)));

					success = in.readLine();
						
					if(success != null)
					{
						new Error(frame,"Error !!", success);
						System.out.println(success);		
					}
					in.close();
				}
				else if (server.equalsIgnoreCase("Oracle Server") == true)
				{
 					in = new BufferedReader(new InputStreamReader(
					urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/millsys.dll?CallTableControl?User="+user+"&Mode=3&ParamString="+tableN+"&Database=&Server=&Owner="+user)));

					success = in.readLine();
						
					if(success != null )
					{
						new Error(frame,"Error !!", success);
						System.out.println("Could not delete file... "+success+" Tablename: "+tableN);
					}
					in.close();

					in = new BufferedReader(new InputStreamReader(
					urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/windata.dll?" + asFavorites + "?User=" + user + "&Table="+tableN)));

					success = in.readLine();
	
					if(success != null)
					{
						new Error(frame,"Error!!", success);
						System.out.println(success);
					}
					in.close();								
				}
				else
				{
					new Error(frame, "Error !!", "Could not delete and Save File.");
					System.out.println("Error!! could not delete and Save File.");
				}
				// Hiding this dialog ends the modal wait in the constructor.
				setVisible(false);
			}
			catch (IOException e)
			{
				System.out.println(e.toString());
				new Error(frame,"Error !!",e.toString());
			}

			// The last line read is reported once more, after the dialog has closed.
			if(success != null)
			{
				new Error(frame,"Error !!", success);
			}
		}
	} // end class ask_question

	//Inner Class
	public class QDelete extends Panel implements MouseListener, KeyListener
	{
		private static final long serialVersionUID = 6337034724652244730L;
		
		public Label label1 = new Label("Hello World");
		public Label label2 = new Label();
		private Button d_yes = new Button("  Yes  ");
		private Button d_no = new Button("  No  ");
		private Panel pane1 = new Panel();
		/**
		 * Set from the selected row by spDialog's handlers before the panel is shown.
		 */
		private String tableN;
		private String Towner;
		private BApplet mainApplet;

		QDelete(BApplet m)
		{
			mainApplet = m;
			addlistener();
			setproperties();
		}

		private void addlistener()
		{
			d_yes.addMouseListener(this);
			d_no.addMouseListener(this);
			d_yes.addKeyListener(this);
			d_no.addKeyListener(this);
		}

		private void setproperties()
		{
			this.setLayout(null);
			this.setLayout(new BorderLayout(4,4));
			this.setLocation(250, 250);
			// Zero size until shown; the GridBag constraints from spDialog size the panel when it
			// becomes visible.
			this.setSize(0,0);
			pane1.setBackground(mainApplet.getBackground());
			label1.setBackground(mainApplet.getBackground());
			label2.setBackground(mainApplet.getBackground());
			d_yes.setBackground(mainApplet.getBackground());
			d_no.setBackground(mainApplet.getBackground());
			pane1.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 1));
			label1.setFont(new Font("Helvetica", Font.PLAIN, 14));
			label2.setFont(new Font("Helvetica", Font.PLAIN, 14));
			pane1.add(d_yes);
			pane1.add(d_no);
			this.add("South", pane1);
			this.add("Center", label2);
			this.add("North", label1);
		}

		public void mousePressed(MouseEvent m) { }

		/**
		 * Acts only with a row selected. Yes deletes the stored table, falling back to the
		 * selected row when no name or owner was stored, and then restores the list view; No only
		 * restores it.
		 */
		public void mouseReleased(MouseEvent m)
		{
			Component c = m.getComponent();
			int selected = files.getSelectedIndex();
			if (selected > -1)
			{
				if (c == d_yes)
				{
					if (tableN == null || Towner == null)
					{
						tableN = new String(TableNames[selected]);
						Towner = new String(TableOwner[selected]);
					}
					deletefile(tableN, Towner);
					setInActive();
				}
				else if (c == d_no)
				{
					setInActive();
				}
			}
		}

		public void mouseEntered(MouseEvent m) {}

		public void mouseExited(MouseEvent m) {}

		public void mouseClicked(MouseEvent m) {}

		public void keyPressed(KeyEvent k) {}

		/**
		 * With a row selected, Enter on Yes deletes as a click does, and any key released while No
		 * has focus restores the list view.
		 */
		public void keyReleased(KeyEvent k)
		{
			Component c = k.getComponent();
			int selected = files.getSelectedIndex();
			if (selected > -1)
			{
			if( k.getKeyCode() == KeyEvent.VK_ENTER && c == d_yes )
{			if (tableN == null || Towner == null)
				{
					tableN = new String(TableNames[selected]);
					Towner = new String(TableOwner[selected]);
				}
				deletefile(tableN, Towner);
				setInActive();
			}
else if ( c == d_no )
{
      setInActive();
	}
}
		}

		public void keyTyped(KeyEvent k) {}
		
		public void setTableName(String m)
		{
			tableN = new String(m);
		}
		
		public void setOwner(String m)
		{
			Towner = new String(m);
		}

		/**
		 * Brings back the list, buttons and labels at the dialog's normal 210x300 size.
		 */
		public void setInActive()
		{
			setVisible(false);
			pOne.setVisible(true);
			pTwo.setVisible(true);
			pThree.setVisible(true);
			mainDiag.setSize(210, 300);
			mainDiag.repaint();
		}

		/**
		 * Puts the stored table name into the question; spDialog has already hidden its other
		 * panels.
		 */
		public void setActive()
		{


			label1.setText("Would you like to delete " + tableN +"?");
			label2.setName("");
			mainDiag.setLocation(350,250);
			super.setVisible(true);
			repaint();
			mainDiag.repaint();
		}

		/**
		 * MS SQL uses DropTable with this panel's stored tableN, which the handlers also pass as
		 * the argument. Every other server type uses CallTableControl Mode=3 with the given name
		 * and owner. Any response line is reported as an error.
		 */
		public void deletefile(String tableN, String owner)
		{
			String success = new String();
			BufferedReader in;
			try
			{
				if (server.equalsIgnoreCase("MS SQL Server"))
				{
					in = new BufferedReader(new InputStreamReader(
							urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/Windata.dll?DropTable?User="+user+"&Table="+this.tableN)));

					success = in.readLine();
					
					if (success != null)
					{
						new Error(frame,"Error !!", success);
						System.out.println(success);								
					}
					in.close();
				}
				else
				{
					in = new BufferedReader(new InputStreamReader(
					urlCall.doCall(frame, stringCodeBase + "../../scripts/mill/millsys.dll?CallTableControl?User="+user+"&Mode=3&ParamString="+tableN+"&Database=&Server=&Owner="+owner)));

					success = in.readLine();
				
					if (success != null)
					{
						System.out.println(success);
						new Error(frame,"Error !!", success);
					}
					in.close();									
				}
				
				// Re-listing refreshes the files list and arrays so that their indexes match the
				// remaining tables; a false result shows "Files not found".
				if (read_files(user, 0)!= true)
				{
					Description1.setText("Files not found");					
					Description2.setText("");
				}
			}
			catch (IOException e)
			{
				new Error(frame,"Error !!",e.toString());
				System.out.println(e.toString());
			}
		}
	} // end class QDelete
} // end SaveRes
