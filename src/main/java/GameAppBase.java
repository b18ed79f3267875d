/*
 * Gates the game behind an activation code and starts the game screen once a valid code is on
 * record. The lifecycle methods first hand control to MobileRated: startApp, destroyApp and
 * notifyDestroyed2 consult it, and it calls back into old_con, old_sa and destroyApp2. Activation
 * state lives in a record store named "Bonze" holding one record of the form code, ":-:",
 * timestamp. old_sa reads that record through isActivated; commandAction checks a typed code with
 * isValidCode and writes it through saveActivation before showing GameView.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

//GameAppBase.java
public class GameAppBase extends MIDlet implements CommandListener{
  public GameView gameScreen;
  /**
   * Static so commandAction can reuse the Display that old_sa obtained.
   */
  public static Display display;
  private Form activationForm;
  private String activationTimestamp;
  private TextField codeField;
  private RecordStore recordStore;
  
  

  protected void pauseApp() {
    
  }


  protected void old_sa() throws MIDletStateChangeException {
    display = Display.getDisplay(this);
    
    activationForm = new Form("Activation");    
    // The field accepts up to 10 characters, but commandAction only goes on when exactly 8 were
    // entered.
    codeField = new TextField("Activation Code: ","",10,TextField.EMAILADDR);
    activationForm.append(codeField);
    activationForm.append( "You can get the activation code at http://www.games.example/game.php?url=getCodeGame.php&product=Bonze for this game.\n");
    // activateCommand is built in old_con, which startApp and MobileRated.callStartApp run right
    // before old_sa.
    activationForm.addCommand(activateCommand);
    activationForm.setCommandListener(this);
    

    // Either the game starts at once or the form waits for commandAction to receive a code.
    if(isActivated()){
      gameScreen = new GameView(this);
      display.setCurrent(gameScreen);
      gameScreen.start();
    }
    else{
      display.setCurrent(activationForm);
    }
  }

  /**delete the RecordStore with recordStoreName
   * 
   * @param recordStoreName
   */
  private static void deleteRecordStore(String recordStoreName) {
    String[] recList = RecordStore.listRecordStores();
    if(recList != null) {   
      try {
        // Dropping the whole store before rewriting leaves exactly one record, which isActivated
        // relies on when it requires getNumRecords() == 1 and reads record id 1. A missing store
        // makes the delete throw, and that exception is swallowed.
        RecordStore.deleteRecordStore(recordStoreName);
      } catch(Exception e) {}
    }
  }
  
  /**
   * Compares only the characters at indices 1, 3, 5 and 7 with four fixed letters, so the even
   * positions and anything after index 7 are ignored. This is why a stored "code:-:timestamp"
   * record still validates: only its first 8 characters matter. The caller must pass at least 8
   * characters, or substring throws.
   */
  private boolean isValidCode(String code){
    String a = code.substring(1, 2);
    String b = code.substring(3, 4);
    String c = code.substring(5, 6);
    String d = code.substring(7, 8);
    code = a+b+c+d;
    if(a.equals("2")&&b.equals("E")&&c.equals("N")&&d.equals("B")){
      return true;
    }
    else{
      return false;
    }
  }
  
  /**save the timestamp and activateCode to RecordStore
   */
  private void saveActivation(String actionCode){
    try{    
      deleteRecordStore("Bonze");
      // The timestamp is stored for reference only; isValidCode never reads it.
      activationTimestamp = Calendar.getInstance().getTime().toString();
      recordStore = RecordStore.openRecordStore("Bonze", true);
      String data = actionCode+":-:"+activationTimestamp;
      byte[] datab = data.getBytes();
      recordStore.addRecord(datab, 0, datab.length);
      data += " size: "+datab.length;
      recordStore.closeRecordStore();
    }
    catch(Exception e){}
  }
  
  /**checks the stored activation code; if no single record exists,
   * a placeholder code is stored instead
   * @return whether the game may start
   */
  private boolean isActivated(){
    // Starts true, so any exception below returns true.
    boolean activated = true;
    try { 
      int recId;
      int recSize = 0 ; // the size of the record read
      int recHandler = 0; // offset into the buffer
      String hostString;
      byte[] data = new byte[100];
      recordStore = RecordStore.openRecordStore("Bonze", true);
      String sSize = "ACTIVATION_TYPE has: "+ recordStore.getNumRecords()+" record";
      // If the store holds exactly one record, the stored code decides the result. With zero
      // records, or several, a placeholder is written and activated stays true for this run.
      if(recordStore.getNumRecords()==1){
        for(recId = 1; recId <= recordStore.getNumRecords(); recId++){
          // Reads into the fixed 100-byte buffer at offset 0; recSize is the number of bytes
          // copied.
          recSize = recordStore.getRecord(recId, data, recHandler);
          hostString = new String(data,0,recSize);
          sSize = "Record #"+recId+": "+hostString;
          activated = isValidCode(hostString);
        } 
      }
      else{
        // Trace: on first launch the store is empty, "00000000" is saved and the game starts. On
        // the next launch that record fails isValidCode, because index 1 is "0", so the activation
        // form appears.
        saveActivation("00000000");
      }

      recordStore.closeRecordStore();  
    } catch (Exception e) {
    	
    }
    return activated;

  }

  Command activateCommand;
  /**
   * Handles the Activate command from the form. A valid code is saved, and then a new GameView
   * replaces the form. Each error alert returns to the form after its timeout.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == activateCommand){
      // The length check makes the substring indices inside isValidCode safe.
      if(codeField.size() == 8){
        String actionCode = codeField.getString();
        if(isValidCode(actionCode)){
          saveActivation(actionCode);
          gameScreen = new GameView(this);
          display.setCurrent(gameScreen);
          gameScreen.start();
        }
        else{
          Alert a = new Alert("Activation Code","Invalid activation code",null,AlertType.ERROR);
          a.setTimeout(2000);
          display.setCurrent(a);
        }
      }
      else{
        Alert a = new Alert("Activation Code","Activation Code should be 8 digits",null,AlertType.ERROR);
        a.setTimeout(3000);
        display.setCurrent(a);
      }
    }

  }


  /**
   * Drops the game screen, then passes the exit request to MobileRated through notifyDestroyed2.
   */
  protected void old_da(boolean u) throws MIDletStateChangeException {
    gameScreen = null;
    notifyDestroyed2();
  }


  /**
   * Resets the record store reference and creates the Activate command; it must run before old_sa
   * builds the form.
   */
  public void old_con() {
    recordStore = null;
    activateCommand = new Command("Activate", Command.ITEM, 2);
  }





	/**
	 * Entry point MobileRated uses for its error path; any MIDletStateChangeException from old_da
	 * is discarded.
	 */
	public final void destroyApp2(boolean unconditional) {
		try {
			old_da(unconditional);
		} catch (MIDletStateChangeException ex) {
			/* ignore */
		}
	}

	/**
	 * Lets MobileRated start first, then starts the application
	 * depending on its result.
	 */
         
	protected final void startApp() throws MIDletStateChangeException {
		// MobileRated returns 1 on the first call, after showing its own menu, so the game does
		// not start here. "Play Game" later starts it through callStartApp. Any later call, such
		// as a resume after pauseApp, returns 2 and goes straight to old_sa.
		int mobileRatedResult = MobileRated.mr_startApp(this);
		
		if (mobileRatedResult == 0) {
			/* Continue... */
			old_con();
		  old_sa();
		} else if (mobileRatedResult == 2) {
			old_sa();
		}
	}
        

	/**
	 * Destroys the application and throws
	 * MIDletStateChangeException when MobileRated keeps it alive.
	 */
	protected final void destroyApp(boolean unconditional)
		throws MIDletStateChangeException
	{
		// old_da reaches notifyDestroyed2, which shows the MobileRated exit menu before the checks
		// below run.
		old_da(unconditional);
		
		/* after calling the application's destroyApp... */
		if (MobileRated.mr_destroyApp(unconditional)) {
			// For a conditional destroy, MobileRated shows its exit menu and returns true, so the
			// exception refuses the shutdown. An unconditional destroy saves MobileRated's state
			// and returns normally.
			throw new MIDletStateChangeException();
		}
	}

        /**
         * mr_notifyDestroyed as shown always returns true, so the actual shutdown is left to
         * MobileRated's Exit choice.
         */
        public final void notifyDestroyed2() {
		if (!MobileRated.mr_notifyDestroyed()) {
			this.notifyDestroyed();
		}
	}
        
} //eof Class
