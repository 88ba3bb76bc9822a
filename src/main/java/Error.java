/*
 * Shows a modal AWT dialog that reports a message string, word-wrapped over five fixed labels
 * above an OK button. The constructor stores the title and message, then calls init. For a null or
 * single-space message, init disposes the dialog at once; otherwise it fills the labels through
 * setlabel and lays everything out in myshow. Because the dialog is modal, showing it blocks the
 * constructor's caller until the OK button or the window's close box hides it through action or
 * handleEvent.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;

// 
// Class 'Error' - generic helper class for quick error reporting.
//

class Error extends Dialog
{
	// ** Static data
	private static final long serialVersionUID = -6345769845378269313L;
	
	// ** Gui Controls 
	Button Close = new Button("OK");
	String Title;
	/**
	 * Message to display; setlabel shortens its own parameter while wrapping, so this field keeps
	 * the full text.
	 */
	String Error;

	/**
	 * Five lines of wrapped text, placed 15 pixels apart from y=30 to y=90 by myshow.
	 */
	Label l1 = new Label();
	Label l2 = new Label();
	Label l3 = new Label();
	Label l4 = new Label();    
	Label l5 = new Label();    

    
    //
    // method 'constructor'
    //
	Error(Frame frame, String Title, String Error)
	{ 
  		// The true argument makes the dialog modal, so showing it later blocks until it is hidden.
  		super(frame, Title, true);

  		this.Title = Title;

  		this.setSize(320, 180);
  		this.setLocation(350, 280);
  		// Must be set before init runs, since init reads it to decide whether anything is shown.
  		this.Error = Error;
  		init();
  		}



	//
	// method 'init'
	//
	public void init()
	{
		this.setLayout(null); 

		// A null or single-space message shows nothing: the dialog is disposed without ever
		// becoming visible.
		if (" ".equals(Error))
		{
			this.dispose();
		}
		else if (Error == null)
		{
			this.dispose();
		}
		else
		{	
			setlabel(Error);

			this.setModal(true);
			myshow();
		}
	}
	

	//
	// method 'myshow'
	//
	public void myshow()
	{
		// With a null layout, each component's place comes only from the setBounds call in
		// addPosition.
		this.setLayout(null); 	
		this.setBackground(Color.white);			


		addPosition(l1,10, 30,300,15);
		addPosition(l2,10, 45,300,15);
		addPosition(l3,10, 60,300,15);
		addPosition(l4,10, 75,300,15);
		addPosition(l5,10, 90,300,15);
		addPosition(Close, 125, 125, 60, 25);

		// For a modal dialog this call does not return until action or handleEvent hides the
		// window.
		super.setVisible(true);
		super.setEnabled(true);
	
	}


	// Word-wraps the message over the five labels.
	public void setlabel( String Error )
	{
		// Default font
		FontMetrics fm = getFontMetrics( new Font("Dialog", Font.PLAIN, 10) );
		
		// Widths are measured with a 10-point plain Dialog font, and a line is kept under 295
		// pixels, just inside the 300-pixel label width. All labels are cleared first so no
		// earlier text remains.
		l1.setText( "" );
		l2.setText( "" );
		l3.setText( "" );
		l4.setText( "" );
		l5.setText( "" );
		
		int index = Error.indexOf( ' ' );
		String tmp;
		
		// A message with no space goes whole onto the first label, however wide it is.
		if( index < 0 )
		{	l1.setText( Error );
			return;
		}
		tmp = Error.substring( 0, index );
					
		Error = Error.substring( index+1);
 	
 		
 		// Adds words while the line stays under 295 pixels. When a word does not fit, the loop
 		// stops with Error starting at that word, which then begins the next label. Example:
 		// "Connection refused" gives tmp "Connection"; the last word fits, so both words go on l1
 		// and nothing is left.
 		while( !Error.equals("") )
 		{ 			
 				index = Error.indexOf( ' ' );
 			
   				if( index == -1 ) // Last word
   				{
   					if( fm.stringWidth( tmp+" "+Error ) < 295 )
   					{
   						tmp += " "+Error;
   						Error = "";
   					}
   					break;
   				}
   			
 				
 				if( fm.stringWidth( tmp+" "+Error.substring(0,index) ) < 295 ) 
 					tmp += " "+Error.substring(0,index);
 				else 	break;		
 				Error = Error.substring( index+1 );
 		}
 		
 			l1.setText(tmp);


	//	 Second Label
 		
		if(Error.equals("")) return;	
		index = Error.indexOf( ' ' );		
 		
 		// If only one word remains, it is cut character by character to fit the line, and the rest
 		// is carried to the next label.
 		if( index == -1 ) 
 		{	
 			tmp = "";
 			while( !Error.equals("") )
 			{
 				if( fm.stringWidth( tmp+Error.substring(0,1) ) < 295 )
  				tmp += Error.substring(0,1);
 				else 
 				break;
 				
 				if( Error.length() > 1 ) Error = Error.substring(1);
 				else Error = "";
 			}
 		}	
 		
 		else
 		{
 			tmp = Error.substring(0,index);
 			Error = Error.substring(index+1);
 			
 			// The word just taken was the last one, so it becomes the whole second line whatever
 			// its width.
 			if( Error.equals("") )
 			{	l2.setText(tmp);
 				return;
 			}	
 			
 			while( !Error.equals("") )
	 		{ 			
 				index = Error.indexOf( ' ' );
 			
   				if( index == -1 ) // Last word
   				{
   					if( fm.stringWidth( tmp+" "+Error ) < 295 )
   					{
   						tmp += " "+Error;
   						Error = "";
   					}
   					break;
   				}
 				if( fm.stringWidth( tmp+" "+Error.substring(0,index) ) < 295 ) 
 					tmp += " "+Error.substring(0,index);
 				else 	break;		
 				Error = Error.substring( index+1 );
 			}
 		}	
 			l2.setText(tmp);

 			
 		// 	Done with second label.	
 		
 		
 		// Third Label

 		if(Error.equals("")) return;	
		index = Error.indexOf( ' ' );		


 		if( index == -1 ) 
 		{	
 			tmp = "";
 			while( !Error.equals("") )
 			{
 				if( fm.stringWidth( tmp+Error.substring(0,1) ) < 295 )
  				tmp += Error.substring(0,1);
 				else 
 				break;
 				if( Error.length() > 1 ) Error = Error.substring(1);
 				else Error = "";
 			}
 		}	
 		
 		else
 		{		
 			tmp = Error.substring(0,index);
 			Error = Error.substring(index+1);
 		
 			if (Error.equals("") ) 
 			{
 				l3.setText(tmp);
 				return;
 			}	
 			while( !Error.equals("") )
	 		{ 			
 				index = Error.indexOf( ' ' );
 			
   				if( index == -1 ) // Last word
   				{
   					if( fm.stringWidth( tmp+" "+Error ) < 295 )
   					{
   						tmp += " "+Error;
   						Error = "";
   					}
   					break;
   				}
 				if( fm.stringWidth( tmp+" "+Error.substring(0,index) ) < 295 ) 
 					tmp += " "+Error.substring(0,index);
 				else 	break;		
 				Error = Error.substring( index+1 );
 			}
 		}	
 		l3.setText(tmp);

 			
 		// 	Done with Third label.	
 		
 		
 		// 	Fourth label.	
 		
 		if(Error.equals("")) return;	
 		
		index = Error.indexOf( ' ' );		
		
   		// From the fourth label on, a single remaining word is taken whole, without the character
   		// cut used for lines two and three.
   		if( index == -1 ) 
   		{
   			tmp = Error;
   			Error = "";	
   		}

   		
   		else 
   	 		{
   				tmp = Error.substring(0,index);
   		 		Error = Error.substring(index+1);
   		 	 	
   		 		if( Error.equals("") )
   				{	l4.setText(tmp);
   					return;
   				}	
			
   		 		while( !Error.equals("") )
   			 		{ 			
   		 				index = Error.indexOf( ' ' );
   			
   		   				if( index == -1 ) // Last word
   		   				{
   		   					if( fm.stringWidth( tmp+" "+Error ) < 295 )
   		   					{
   		   						tmp += " "+Error;
   		   						Error = "";
   		   					}
   		   					break;
   		   				}
   		 				if( fm.stringWidth( tmp+" "+Error.substring(0,index) ) < 295 ) 
   		 					tmp += " "+Error.substring(0,index);
   		 				else 	break;		
   		 				Error = Error.substring( index+1 );
   		 			}	
	   	 		}			

 		l4.setText(tmp);
 		

 		
 		
 		// 	Done with fourth label.	

 		if ( Error.equals("") ) return;
 		
		index = Error.indexOf ( ' ' );
		if( index == -1 )
		{
			tmp = Error;
			Error = ""; 
			}
		else
			{
			tmp = Error.substring(0,index);
			Error = Error.substring (index+1);
		
			while( !Error.equals("") )
			{ 			
 				index = Error.indexOf( ' ' );
 			
   				if( index == -1 ) // Last word
   				{
   					// On the fifth and last label, a final word that does not fit is dropped. Any
   					// words still left after the loop breaks are not shown.
   					if( fm.stringWidth( tmp+" "+Error ) < 295 ) tmp += " "+Error;
   					Error = "";
   					break;
   				}
 				if( fm.stringWidth( tmp+" "+Error.substring(0,index) ) < 295 ) 
 					tmp += " "+Error.substring(0,index);
 				else 	break;		
 				Error = Error.substring( index+1 );
 			}
		}
 		
	l5.setText(tmp);
	}

	
	//
	// method 'addPosition'
	//
	private void addPosition(Component c, int x, int y, int w, int h)
	{ 
  		// Each component is hidden while it is added and positioned, then shown at its final
  		// bounds.
  		c.setVisible(false);
  		add( c );
 		c.setBounds(x,y,w,h);
 		c.setVisible(true);
 		}


	//
	// method 'action'
	//
	@Override
	public boolean action( Event evt, Object arg )
	{ 		
		// Any button, here only OK, hides the dialog, which ends the modal wait. Returning true
		// marks the event as handled.
		if( evt.target instanceof Button )
		{
			setVisible(false);
			}
		return true;
	  	}

	  	
	//
	// method 'handleEvent'
	//
    public boolean handleEvent(Event e) 
    {
       	// Closing the window hides the dialog just as OK does. Every other event goes to the
       	// Dialog handler, which is what delivers button clicks to action.
       	if(e.id == Event.WINDOW_DESTROY  )
    	{ 
    		setVisible(false); 
    		return true;
    		}
       	return super.handleEvent(e);
    }			  		
}
