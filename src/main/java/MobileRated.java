/*
 * Places a menu around the host MIDlet's lifecycle, offering rating, tell-a-friend by SMS or
 * email, links to more games and exit. The static hooks mr_startApp, mr_destroyApp and
 * mr_notifyDestroyed keep a single instance and show either the start menu or the end menu.
 * commandAction is a state machine keyed on _state, and each show method sets the state that the
 * next command will be read in. A single record holds a normal-termination flag, a generated id
 * and the last sender email; it is rewritten on start and on exit. SMS sending runs on a separate
 * thread in run, coordinated through _waitingForSms.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class MobileRated implements CommandListener, Runnable {
	private static final String MOBILE_RATED = "MobileRated";
	
    /**
     * The single record stores, in order: the boolean termination flag, then the id and the email
     * as UTF strings. readRecordStore must read them in that same order.
     */
    private static final String RECORD_STORE_NAME = "kal_mr2";
    
    private static final String SERVER = "http://www.mobilerated.com";
    
    
    
    
    public static final Command CMD_OK =                        new Command("OK",                  Command.OK, 0);
    public static final Command CMD_CANCEL =                    new Command("Cancel",              Command.CANCEL, 1);
    
    private static final String RATE_CHOICE =                   "Rate It [link]";
    private static final String TELL_A_FRIEND_CHOICE =          "Tell-A-Friend";
    private static final String GAMES_CHOICE =                  "More Free Games";
    private static final String OTHER_CHOICE =                  "Cool Stuff [link]";
    private static final String CHECK_FOR_LATEST_CHOICE =       "Latest Version? [link]";
    private static final String CONTINUE_CHOICE =               "Play Game";
    private static final String EXIT_CHOICE =                   "Exit";
    
    
    
    /**
     * commandAction compares choices by reference, so each entry must be the same constant object
     * the comparisons use.
     */
    private static final String[] START_MAIN_MENU_CHOICES = {
        CONTINUE_CHOICE,
            RATE_CHOICE,
            TELL_A_FRIEND_CHOICE,
            GAMES_CHOICE,
            OTHER_CHOICE,
            CHECK_FOR_LATEST_CHOICE,
            EXIT_CHOICE
    };
    
    /**
     * The end menu has no "Play Game" entry and puts Exit at index 0.
     */
    private static final String[] END_MAIN_MENU_CHOICES = {
        EXIT_CHOICE,
            RATE_CHOICE,
            TELL_A_FRIEND_CHOICE,
            GAMES_CHOICE,
            OTHER_CHOICE,
            CHECK_FOR_LATEST_CHOICE,
    };
    
    private static final String BACK_CHOICE =                   "Back";
    
    private static final String TELL_A_FRIEND_SMS_CHOICE =      "Send SMS";
    private static final String TELL_A_FRIEND_EMAIL_CHOICE =    "Send Email";
    
    private static final String[] TELL_A_FRIEND_MENU_CHOICES = {
        TELL_A_FRIEND_SMS_CHOICE,
            TELL_A_FRIEND_EMAIL_CHOICE,
            BACK_CHOICE
    };

    private static final String FEATURED_CHOICE =               "Featured Games [link]";
    private static final String NEW_CHOICE =                    "New Games [link]";
    private static final String TOP_RATED_CHOICE =              "Top Rated Games [link]";
    private static final String POPULAR_CHOICE =                "Popular Games [link]";
    private static final String CATEGORIES_CHOICE =             "Categories/Features [link]";
    private static final String SEARCH_CHOICE =                 "Search [link]";
    private static final String ONLINE_CHOICE =                 "Online Games [link]";
    
    private static final String[] GAMES_MENU_CHOICES = {
        FEATURED_CHOICE,
            NEW_CHOICE,
            TOP_RATED_CHOICE,
            POPULAR_CHOICE,
            CATEGORIES_CHOICE,
            SEARCH_CHOICE,
            ONLINE_CHOICE,
            BACK_CHOICE
    };
    
    /**
     * Entries line up by index with the first seven GAMES_MENU_CHOICES; BACK_CHOICE at index 7 has
     * no URL and is handled before this array is indexed.
     */
    private static final String[] GAMES_MENU_URLS = {
        "/wapdir/Applications/Games/?sort=Featured",
            "/wapdir/Applications/Games/?sort=New",
            "/wapdir/Applications/Games/?sort=Rating",
            "/wapdir/Applications/Games/?sort=Popularity",
            "/wap/filters.html?ptype=Application&rcat=Games",
            "/wap/index.html?gnor=",
            "/wap/online.html?gnor="
    };
    
    /**
     * Records which screen is current so commandAction knows how to read the incoming command.
     */
    private int _state;
    
    private static final int INITIAL_STATE = 0;
    private static final int ERROR_STATE = 1;
    private static final int MENU_STATE = 2;
    private static final int SMS_WAIT_STATE = 3;
    private static final int ENTER_SMS_NUMBER_STATE = 4;
    private static final int ENTER_EMAIL_STATE = 5;
    private static final int GAMES_MENU_STATE = 6;
    private static final int TELL_A_FRIEND_MENU_STATE = 7;
    
    private MIDlet _midlet;
    private int _recordId;
    
    private String _kuid;
    private String _thisEmail;
    /**
     * _lastTerminationNormal is read from the store. _thisTerminationNormal is written as false
     * while running and as true by saveExit, so a run that ends without saveExit is seen at the
     * next start as abnormal.
     */
    private boolean _lastTerminationNormal;
    private boolean _thisTerminationNormal;
    
    private String _alertString;
    private Image _alertImage;
    
    private static MobileRated _mobileRated = null;
    /**
     * Selects the end menu over the start menu in show and in commandAction's index lookup.
     */
    private boolean _endAfterExit;
    
    //SMS data
    private String _smsNumber;
    /**
     * Set while the wait form is showing; clearing it makes run skip its result alert.
     */
    private boolean _waitingForSms;
    
    
    public int _productId = 1907;
    public int _instanceId = 7063;
    
    /**
     * Creates the singleton and shows the start menu on the first call, returning 1; every later
     * call returns 2 and shows nothing.
     */
    public static int mr_startApp(MIDlet pMidlet) {
        if (_mobileRated == null) {
            _mobileRated = new MobileRated(pMidlet);
            _mobileRated._endAfterExit = false;
            _mobileRated.show();
            return 1;
        }
    return 2;
    }
    
    /**
     * A conditional request shows the end menu and returns true, which the caller turns into a
     * refusal. An unconditional request saves the exit state and returns false.
     */
    public static boolean mr_destroyApp(boolean pUnconditional) {
        if (!pUnconditional) {
            _mobileRated._endAfterExit = true;
            _mobileRated.show();
            return true;
        }
        if (pUnconditional) {
            _mobileRated.saveExit();
        }
        return false;
    }
    
    /**
     * Always shows the end menu and returns true, so the caller leaves shutdown to the Exit
     * choice.
     */
    public static boolean mr_notifyDestroyed() {
        _mobileRated._endAfterExit = true;
        _mobileRated.show();
        return true;
    }
    
    public void removed_callStartApp() {
    }
    
    public void removed_callDestroyApp2(boolean pUnconditional) {
    }
    
    
    public MobileRated(MIDlet pMidlet) {
        _state = INITIAL_STATE;
        _recordId = -1;
        _kuid = new String("");
        _thisEmail = new String("");
        _lastTerminationNormal = true;
        _thisTerminationNormal = false;
        _endAfterExit = false;
        _waitingForSms = false;
        
        _midlet = pMidlet;
        
        try {
            readRecordStore();
            
            // Marks this run as not yet ended normally. If the last run already ended abnormally
            // the flag is still false, so no write is needed.
            if (_lastTerminationNormal) {
                _thisTerminationNormal = false;
                saveRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Every return to the main menu passes through here, which resets _state to MENU_STATE.
     */
    public final void show() {
        _state = MENU_STATE;
        List list = null;
        if (_endAfterExit) {
            list = new List(MOBILE_RATED, Choice.IMPLICIT, END_MAIN_MENU_CHOICES, null);
        } else {
            list = new List(MOBILE_RATED, Choice.IMPLICIT, START_MAIN_MENU_CHOICES, null);
        }
        showScreen(list);
    }
    
    /**
     * Records a normal exit and clears the singleton, so a later mr_startApp would build a fresh
     * instance.
     */
    private final void saveExit() {
        _thisTerminationNormal = true;
        try {
            saveRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _mobileRated = null;
    }
    
    public final void saveRecordStore() throws Exception {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        RecordStore rs = null;
        try {
            // Using ByteArrayOutputStream and DataOutputStream in
            // order to write to the RecordStore in an easily readable
            // manner
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeBoolean(_thisTerminationNormal);
            dos.writeUTF(_kuid);
            dos.writeUTF(_thisEmail);
            byte[] bytes = baos.toByteArray();
            baos.close();
            dos.close();
            
            // Then write it all to the RecordStore
            rs = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
            // The first save adds a record and remembers its id; later saves overwrite that
            // record, so the store keeps one record.
            if (_recordId == -1) {
                _recordId = rs.addRecord(bytes, 0, bytes.length);
            } else {
                rs.setRecord(_recordId, bytes, 0, bytes.length);
            }
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
    }
    
    public final void readRecordStore() throws Exception {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            // Only the first enumerated record is used. An existing but empty store leaves the
            // defaults from the constructor in place.
            if (re.numRecords() > 0) {
                _recordId = re.nextRecordId();
                
                // Create input stream for reading records
                bais = new ByteArrayInputStream(rs.getRecord(_recordId));
                dis = new DataInputStream(bais);
                _lastTerminationNormal = dis.readBoolean();
                _kuid = dis.readUTF();
                _thisEmail = dis.readUTF();
                
            }
            if (bais != null) {
                bais.close();
                dis.close();
            }
        } catch (RecordStoreNotFoundException ex) {
            // A missing store gets a new id from the current time plus a random remainder; nextInt
            // may be negative, so the part after "-" lies between -9998 and 9998. Example: time
            // 1000 and nextInt 20005 give "1000-7". Saving creates the store and sets _recordId.
            _kuid = "" + System.currentTimeMillis() + "-" + (new Random().nextInt() % 9999);
            saveRecordStore();
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
            }
        }
    }
    
    /**
     * Any exception, including a failed save or message call, lands on the error form.
     */
    public final void commandAction(Command pCommand, Displayable pDisplayable) {
        try {
            if (_state == INITIAL_STATE) {
                show();
                
            } else if (_state == ERROR_STATE) {
                callDestroyApp2(true);
                
            } else if (_state == MENU_STATE) {
                if (pCommand == List.SELECT_COMMAND) {
                    String choice;
                    if (_endAfterExit) {
                        // The selected index is looked up in whichever menu show built, which
                        // depends on _endAfterExit.
                        choice = END_MAIN_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
                    } else {
                        choice = START_MAIN_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
                    }
                    if (choice == CHECK_FOR_LATEST_CHOICE) {
                        // platformRequest returns true when the MIDlet must exit before the
                        // request is handled; only then is exit saved and the MIDlet ended.
                        // Otherwise the menu stays.
                        if (_midlet.platformRequest(SERVER + "/wapdir/Application/" + _productId
                                                    + "/" + "?src=check_latest&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid)) {
                            saveExit();
                            _midlet.notifyDestroyed();
                        }
                        
                    } else if (choice == GAMES_CHOICE) {
                        _state = GAMES_MENU_STATE;
                        showScreen(new List("MORE GAMES", Choice.IMPLICIT, GAMES_MENU_CHOICES, null));
                        
                    } else if (choice == RATE_CHOICE) {
                        String url = SERVER + "/wap/review_edit.html?product_id=" + _productId
                        + "&instance_id=" + _instanceId;
                        if (_midlet.platformRequest(url)) {
                            saveExit();
                            _midlet.notifyDestroyed();
                        }
                        
                    } else if (choice == OTHER_CHOICE) {
                        String url = SERVER + "/wap/other.html?referrer_inst_id=" + _instanceId + "&kuid=" + _kuid;
                        if (_midlet.platformRequest(url)) {
                            saveExit();
                            _midlet.notifyDestroyed();
                        }
                        
                    } else if (choice == TELL_A_FRIEND_CHOICE) {
                        showTellAFriendMenu();
                        
                    } else if (choice == CONTINUE_CHOICE) {
                        // Hands control to the host MIDlet, which builds its command and then
                        // starts the game or the activation form.
                        callStartApp();
                        
                    } else if (choice == EXIT_CHOICE) {
                        saveExit();
                        _midlet.notifyDestroyed();
                    }
                }
            } else if (_state == TELL_A_FRIEND_MENU_STATE) {
                if (pCommand == List.SELECT_COMMAND) {
                    String choice = TELL_A_FRIEND_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
                    if (choice == TELL_A_FRIEND_SMS_CHOICE) {
                        showTellAFriendSmsScreen();
                    } else if (choice == TELL_A_FRIEND_EMAIL_CHOICE) {
                        showTellAFriendEmailScreen();
                    } else {
                        show();
                    }
                }
            } else if (_state == GAMES_MENU_STATE) {
                if (pCommand == List.SELECT_COMMAND) {
                    String choice = GAMES_MENU_CHOICES[((List)pDisplayable).getSelectedIndex()];
                    if (choice == BACK_CHOICE) {
                        show();
                    } else {
                        // Uses the same selected index, which is below 7 here, to take the
                        // matching path from GAMES_MENU_URLS.
                        String url = SERVER + GAMES_MENU_URLS[((List)pDisplayable).getSelectedIndex()];
                        String s  = url + "&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid;
                        if (_midlet.platformRequest(s)) {
                            saveExit();
                            _midlet.notifyDestroyed();
                        }
                    }
                }
            } else if (_state == ENTER_SMS_NUMBER_STATE) {
                if (pCommand == CMD_OK) {
                    TextBox screen = (TextBox)pDisplayable;
                    _smsNumber = screen.getString();
                    // The state must change before the thread starts, because run only sends when
                    // it sees SMS_WAIT_STATE.
                    _state = SMS_WAIT_STATE;
                    Form waitScreen = new Form("PLEASE WAIT");
                    waitScreen.append("Sending SMS to " + _smsNumber + "...");
                    waitScreen.addCommand(CMD_CANCEL);
                    
                    showScreen(waitScreen);
                    _waitingForSms = true;
                    
                    // Sending happens off the event thread, so the wait form and its Cancel
                    // command stay responsive.
                    new Thread(this).start();
                    
                } else {
                    show();
                }
                
            } else if (_state == ENTER_EMAIL_STATE) {
                if (pCommand == CMD_OK) {
                    Form form = (Form)pDisplayable;
                    TextField toField = (TextField)form.get(0);
                    TextField fromField = (TextField)form.get(1);
                    
                    // An empty "To" field does nothing and leaves the form showing.
                    if (toField.getString().trim().length() > 0) {
                        String url = SERVER + "/wap/email.html?to=" + toField.getString().trim();
                        if (fromField.getString().trim().length() > 0) {
                            _thisEmail = fromField.getString().trim();
                            url += "&from=" + _thisEmail;
                        }
                        
                        url += "&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid;
                        if (_midlet.platformRequest(url)) {
                            saveExit();
                            _midlet.notifyDestroyed();
                        }
                        // Persists the sender email so the next email form is prefilled with it.
                        // The alert text is then shown ahead of the main menu by showScreen.
                        saveRecordStore();
                        _alertString = "Sending email!";
                        show();
                    }
                } else {
                    show();
                }
                
            } else if (_state == SMS_WAIT_STATE) {
                // Cancel on the wait form; clearing the flag stops run from showing its alert
                // later.
                _waitingForSms = false;
                show();
            } else {
                show();
            }
            
            
        } catch (Exception e) {
            e.printStackTrace();
            showErrorScreen(e);
            
        }
    }
    
    private final void showTellAFriendSmsScreen() {
        _state = ENTER_SMS_NUMBER_STATE;
        // A phone-number text box holding up to 20 characters; its text goes straight into the SMS
        // address.
        TextBox screen = new TextBox("PHONE #", "", 20, TextField.PHONENUMBER);
        screen.addCommand(CMD_OK);
        screen.addCommand(CMD_CANCEL);
        showScreen(screen);
    }
    
    private final void showTellAFriendEmailScreen() {
        _state = ENTER_EMAIL_STATE;
        Form screen = new Form("SEND EMAIL:");
        screen.append(new TextField("To", "", 50, TextField.EMAILADDR));
        // Prefilled with the email saved from an earlier send, or empty.
        screen.append(new TextField("From (optional)", _thisEmail, 50, TextField.EMAILADDR));
        
        screen.addCommand(CMD_OK);
        screen.addCommand(CMD_CANCEL);
        showScreen(screen);
    }
    
    private final void showTellAFriendMenu() {
        _state = TELL_A_FRIEND_MENU_STATE;
        List list = new List("TELL A FRIEND", Choice.IMPLICIT, TELL_A_FRIEND_MENU_CHOICES, null);
        list.setFitPolicy(Choice.TEXT_WRAP_ON);
        showScreen(list);
    }
    
    /**
     * Runs on the thread started from the SMS number screen; the body does nothing in any other
     * state.
     */
    public void run() {
        if (_state == SMS_WAIT_STATE) {
            try {
                // Construct the URI - no port used
                String addr = "sms://+" + _smsNumber;
                MessageConnection sender = (MessageConnection)Connector.open(addr);
                try {
                    TextMessage msg = (TextMessage)sender.newMessage(MessageConnection.TEXT_MESSAGE);
                    // Set the message payload
                    msg.setPayloadText(SERVER + "/wapdir/Application/" + _productId
                                           + "/" + "?src=sms_friend&referrer_inst_id=" + _instanceId + "&kuid=" + _kuid);
                    sender.send(msg);
                } finally {
                    sender.close();
                }
                // If the user cancelled meanwhile, the result is dropped and the current screen is
                // left as is.
                if (_waitingForSms) {
                    _alertString = "SMS sent!";
                    show();
                }
            } catch (Exception ex) {
                if (_waitingForSms) {
                    _alertString = "SMS not sent.\nError: " + ex.getMessage();
                    show();
                }
            }
        }
    }
    
    /**
     * Pressing OK here reaches commandAction in ERROR_STATE, which calls the host's destroyApp2.
     * That leads back through mr_notifyDestroyed to the end menu.
     */
    private final void showErrorScreen(Exception ex) {
        _state = ERROR_STATE;
        ex.printStackTrace();
        
        Form errorForm = new Form("ERROR");
        errorForm.append("Sorry, an error has occurred. Please try again later.");
        errorForm.addCommand(CMD_OK);
        
        showScreen(errorForm);
    }
    
    /**
     * Every screen routes its commands back to this object. A pending _alertString is shown once
     * as a modal alert that leads to the target screen, and is then cleared.
     */
    private final void showScreen(Displayable pDisplayable) {
        pDisplayable.setCommandListener(this);
        if (_alertString == null) {
            Display.getDisplay(_midlet).setCurrent(pDisplayable);
        } else {
            Alert alert = new Alert(MOBILE_RATED, _alertString, _alertImage, null);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(_midlet).setCurrent(alert, pDisplayable);
            _alertString = null;
            _alertImage  = null;
        }
    }
     /**
      * Assumes the MIDlet passed to mr_startApp is a GameAppBase; another MIDlet type would throw
      * ClassCastException here.
      */
     public final void callStartApp() throws MIDletStateChangeException{
       ((GameAppBase)_midlet).old_con();
       ((GameAppBase)_midlet).old_sa();
       
       
    }
    /**
     * Goes through destroyApp2 on the same GameAppBase cast; the host discards any
     * MIDletStateChangeException.
     */
    public final void callDestroyApp2(boolean unconditional){
       ((GameAppBase)_midlet).destroyApp2(unconditional);
    }
}
