import java.util.Vector;

/**
 * Screen that loads the game images, runs GameScene while lives remain, and shows the end screens.
 */
public final class PreloadScreen extends Screen
{
    public static long      startTime;
    public static int       credits = 0;
    int frameTicks = 0;
    public static boolean   ready = false;
    private SpriteImage     spriteSlot1 = null;
    private SpriteImage     spriteSlot2 = null;
    private SpriteImage     spriteSlot3 = null;
    private SpriteImage     spriteSlot4 = null;
    private SpriteImage     spriteSlot5 = null;
    private SpriteImage     spriteSlot6 = null;
    private SpriteImage     spriteSlot7 = null;
    private SpriteImage     spriteSlot8 = null;
    private SpriteImage     spriteSlot9 = null;
    private SpriteImage     spriteSlot10 = null;
    private SpriteImage     spriteSlot11 = null;
    private SpriteImage     spriteSlot12 = null;
    private SpriteImage     spriteSlot13 = null;
    private SpriteImage     spriteSlot14 = null;
    private SpriteImage     spriteSlot15 = null;
    private SpriteImage     spriteSlot16 = null;
    private SpriteImage     spriteSlot17 = null;
    private SpriteImage     spriteSlot18 = null;
    private SpriteImage     spriteSlot19 = null;
    private SpriteImage     spriteSlot20 = null;
    private SpriteImage     spriteSlot21 = null;
    private SpriteImage     spriteSlot22 = null;
    private SpriteImage     spriteSlot23 = null;
    private SpriteImage     spriteSlot24 = null;
    private SpriteImage     spriteSlot25 = null;
    private SpriteImage     spriteSlot26 = null;
    private SpriteImage     spriteSlot27 = null;
    private SpriteImage     spriteSlot28 = null;
    private SpriteImage     spriteSlot29 = null;
    private SpriteImage     spriteSlot30 = null;
    private SpriteImage     spriteSlot31 = null;
    GameScene               levelState = null;

    public PreloadScreen()
    {
        // Holds 32 paths, the same number of nextSprite calls that attach makes.
        this.imagePaths = new Vector<>();
        this.imagePaths.addElement("/res/player.png");
        this.imagePaths.addElement("/res/carpolite.png");
        this.imagePaths.addElement("/res/tiger.png");
        this.imagePaths.addElement("/res/background.png");
        this.imagePaths.addElement("/res/forward.png"); 
        this.imagePaths.addElement("/res/road.png"); 
        this.imagePaths.addElement("/res/sky.png"); 
        this.imagePaths.addElement("/res/top.png");
        this.imagePaths.addElement("/res/go.png");
        this.imagePaths.addElement("/res/tigerbig.png");
        this.imagePaths.addElement("/res/winscreen_you_win.png");
        this.imagePaths.addElement("/res/loosescreen_youlose.png");
        this.imagePaths.addElement("/res/title-01.png");
        
        this.imagePaths.addElement("/res/robber.png"); 
        this.imagePaths.addElement("/res/smallfall.png");
        this.imagePaths.addElement("/res/bigfall.png");
        this.imagePaths.addElement("/res/cateranfall.png");
        this.imagePaths.addElement("/res/number.png");
        this.imagePaths.addElement("/res/bonzebig.png");
        this.imagePaths.addElement("/res/bonzebigfall.png");
        this.imagePaths.addElement("/res/book.png");
        this.imagePaths.addElement("/res/lifebloodBig.png");
        this.imagePaths.addElement("/res/lifebloodSmail.png");
        this.imagePaths.addElement("/res/playerray.png");
        this.imagePaths.addElement("/res/third.png");
        this.imagePaths.addElement("/res/BOSS3.png");
        this.imagePaths.addElement("/res/BOSS3back.png");
        this.imagePaths.addElement("/res/four.png");
        this.imagePaths.addElement("/res/geezer.png");
        this.imagePaths.addElement("/res/geezershown.png");
        this.imagePaths.addElement("/res/roll.png");
        
        
        this.imagePaths.addElement("/res/font.png");
    }

    public final void attach(final GameView a_view)
    {
        super.canvas = a_view;
        
        // Each call hands out the next pool slot. The field numbers do not follow the call order;
        // for example, spriteSlot6 is taken after spriteSlot12.
        spriteSlot1 = this.canvas.nextSprite();
        // the second slot is skipped
        this.canvas.nextSprite();
        
        spriteSlot2 = this.canvas.nextSprite();
        spriteSlot3 = this.canvas.nextSprite();
        spriteSlot4 = this.canvas.nextSprite();
        spriteSlot5 = this.canvas.nextSprite();
        spriteSlot7 = this.canvas.nextSprite();
        spriteSlot8 = this.canvas.nextSprite();
        spriteSlot9 = this.canvas.nextSprite();
        spriteSlot10 = this.canvas.nextSprite();
        spriteSlot11 = this.canvas.nextSprite();
        spriteSlot12 = this.canvas.nextSprite();
        
        
        spriteSlot6 = this.canvas.nextSprite();
        spriteSlot13 = this.canvas.nextSprite();
        spriteSlot14 = this.canvas.nextSprite();
        spriteSlot15 = this.canvas.nextSprite();
        spriteSlot16 = this.canvas.nextSprite();
        spriteSlot17 = this.canvas.nextSprite();
        
        
        spriteSlot18 = this.canvas.nextSprite();
        spriteSlot19 = this.canvas.nextSprite();
        spriteSlot20 = this.canvas.nextSprite();
        spriteSlot21 = this.canvas.nextSprite();
        spriteSlot22 = this.canvas.nextSprite();
        
        spriteSlot23 = this.canvas.nextSprite();
        spriteSlot24 = this.canvas.nextSprite();
        spriteSlot25 = this.canvas.nextSprite();
        spriteSlot26 = this.canvas.nextSprite();
        spriteSlot27 = this.canvas.nextSprite();
        
        spriteSlot28 = this.canvas.nextSprite();
        spriteSlot29 = this.canvas.nextSprite();
        spriteSlot30 = this.canvas.nextSprite();
        spriteSlot31 = this.canvas.nextSprite();
        
        
        // The arguments follow the order of the nextSprite calls, not the slot numbers.
        levelState = new GameScene(a_view, spriteSlot1, spriteSlot2, spriteSlot3, spriteSlot4, spriteSlot5, spriteSlot7, spriteSlot8, spriteSlot9, spriteSlot10, spriteSlot11, spriteSlot12,
        		spriteSlot6, spriteSlot13, spriteSlot14, spriteSlot15, spriteSlot16, spriteSlot17, spriteSlot18, spriteSlot19, spriteSlot20, spriteSlot21, spriteSlot22, spriteSlot23, spriteSlot24, 
        		spriteSlot25, spriteSlot26, spriteSlot27, spriteSlot28, spriteSlot29, spriteSlot30, spriteSlot31);
    }

    public final void tick()
    {
    	if (super.canvas != null) 
        {
        	// Every tick empties the whole sprite pool and sets its counters back to zero. Before
        	// attach, canvas is null and nothing happens.
        	super.canvas.reset();
        }

    }

    public final void keyPressed(final int a_keyCode)
    {
    	
        // These codes arrive already translated by GameView.mapKey.
        switch(a_keyCode)
        {
       
            case -7:
                // This only sets a flag. GameView.tick pauses the game and notifies the
                // application on its next pass.
                GameView.destroyPending = true;
                break;
            case -1:
                KeyState.up = true;
                break;
            case -2:
                KeyState.down = true;
                break;
            case -3: //left
                KeyState.left = true;
                break;
            case -4: //right
                KeyState.right = true;
                break;
            case 8: //fire
            case 53:
            case -5:
                KeyState.fire = true;
                break;

            case -6:
                KeyState.softKey = true;
                break;
            case 1:
              if (ready)
              {
                    // credits never goes below 0, and special is set even when no credits remain.
                    if (credits > 0) credits--;
                    KeyState.special = true;
              }
              break;
              
        }
    }

    public final void keyReleased(final int a_keyCode)
    {
    	

        switch(a_keyCode)
        {
            case -1:
                KeyState.up = false;
                break;
            case -2:
                KeyState.down = false;
                break;
            case -3: //move left
                KeyState.left = false;
                break;
            case -4: 
                KeyState.right = false;
                break;
            case -6:
                KeyState.softKey = false;
                break;
            // Only code 8 clears fire. A fire set by 53 or -5 stays set until the attack ends in
            // PlayerController.movePlayer.
            case 8:
                KeyState.fire = false;
                break;

                
        }
    }

    public final void paint()
    {
		if (GameScene.lives > 0)
		{
			 if(!GameProgress.finished)
			    {
					levelState.updateFrame();
			    }
			 
			 else
			 {
				 
				 // The overlay stays for 11 paints, which is about 1.1 seconds at the 100 ms tick,
				 // before finished is cleared.
				 frameTicks++;
				if (frameTicks > 10)
				{
					frameTicks = 0;
					GameProgress.finished = false;
				}
				
			    super.canvas.drawImageClip(28, 50, 120, 20, 0, 0, spriteSlot11);
						
			 }
		}
		else
		{ 
			
			// The lose screen shows for 8 seconds from startTime. Then input and player state are
			// cleared and the scene loads again.
			if (System.currentTimeMillis() - startTime > 8000)
			{
				
				clearFlags();
				PlayerController.resetState();
				super.canvas.loadingScreen.startLoading(this, super.canvas.menuScreen, true);
			}
			
			else
			{
			 super.canvas.drawImageClip(28, 50, 120, 20, 0, 0, spriteSlot12);
			}
			 
		}
		
       // This runs after every paint, not only at the end of a level.
       System.gc();
   
    }
    
   
    private static void clearFlags()
    {
    		// special is not cleared here.
    		KeyState.softKey = false;
            KeyState.reserved = false;
            KeyState.left = false;
            KeyState.right = false;
            KeyState.down = false;
            KeyState.up = false;
            KeyState.fire = false;
    }
}
