/*
 * Drives play once a level is loaded: it lists 32 image paths, binds the matching sprite-pool
 * slots to named images in attach and builds the GameScene from them. Key handlers turn mapped key
 * codes into static KeyState flags. Each paint runs one frame of the level while GameScene.lives
 * is positive and briefly shows the win image when GameProgress.finished is set. After a loss it
 * shows the lose image for 8 seconds from the static startTime, then clears input and player state
 * and loads back into the menu.
 */
import java.util.Vector;

public final class PreloadScreen extends Screen
{
    /**
     * The lose screen stays up until 8000 ms after this time.
     */
    public static long      startTime;
    public static int       credits = 0;
    /**
     * Counts paints of the win image; reset after the eleventh.
     */
    int frameTicks = 0;
    /**
     * Gates the special key: code 1 does nothing while this is false.
     */
    public static boolean   ready = false;
    private SpriteImage     characterSheet = null;
    private SpriteImage     tigerImage = null;
    private SpriteImage     backgroundImage = null;
    private SpriteImage     forwardImage = null;
    private SpriteImage     roadImage = null;
    private SpriteImage     bgLevel1 = null;
    private SpriteImage     skyImage = null;
    private SpriteImage     hudImage = null;
    private SpriteImage     toggleImage = null;
    private SpriteImage     tigerBigImage = null;
    private SpriteImage     winImage = null;
    private SpriteImage     loseImage = null;
    private SpriteImage     robberImage = null;
    private SpriteImage     smallFallImage = null;
    private SpriteImage     bigFallImage = null;
    private SpriteImage     cateranFallImage = null;
    private SpriteImage     digitsImage = null;
    private SpriteImage     bonzeBigImage = null;
    private SpriteImage     bonzeBigFallImage = null;
    private SpriteImage     bookImage = null;
    private SpriteImage     lifebloodBigImage = null;
    private SpriteImage     lifebloodSmallImage = null;
    private SpriteImage     actionSheet = null;
    private SpriteImage     bgLevel2 = null;
    private SpriteImage     boss3Image = null;
    private SpriteImage     boss3BackImage = null;
    private SpriteImage     bgLevel3 = null;
    private SpriteImage     geezerImage = null;
    private SpriteImage     geezerShownImage = null;
    private SpriteImage     rollImage = null;
    private SpriteImage     fontImage = null;
    GameScene               levelState = null;

    public PreloadScreen()
    {
        // The 32 paths line up one-to-one with the 32 nextSprite calls in attach, so inserting a
        // path needs a call at the same position there.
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
        // canvas must be set before the nextSprite calls below, which go through it.
        super.canvas = a_view;
        
        // Each call hands out the next pool slot, in imagePaths order.
        characterSheet = this.canvas.nextSprite();
        // the second slot is skipped
        this.canvas.nextSprite();
        
        // Results depend on spriteCount at this moment: with fewer than 32 sprites loaded,
        // nextSprite wraps and later fields repeat earlier slots.
        tigerImage = this.canvas.nextSprite();
        backgroundImage = this.canvas.nextSprite();
        forwardImage = this.canvas.nextSprite();
        roadImage = this.canvas.nextSprite();
        skyImage = this.canvas.nextSprite();
        hudImage = this.canvas.nextSprite();
        toggleImage = this.canvas.nextSprite();
        tigerBigImage = this.canvas.nextSprite();
        winImage = this.canvas.nextSprite();
        loseImage = this.canvas.nextSprite();
        
        
        bgLevel1 = this.canvas.nextSprite();
        robberImage = this.canvas.nextSprite();
        smallFallImage = this.canvas.nextSprite();
        bigFallImage = this.canvas.nextSprite();
        cateranFallImage = this.canvas.nextSprite();
        digitsImage = this.canvas.nextSprite();
        
        
        bonzeBigImage = this.canvas.nextSprite();
        bonzeBigFallImage = this.canvas.nextSprite();
        bookImage = this.canvas.nextSprite();
        lifebloodBigImage = this.canvas.nextSprite();
        lifebloodSmallImage = this.canvas.nextSprite();
        
        actionSheet = this.canvas.nextSprite();
        bgLevel2 = this.canvas.nextSprite();
        boss3Image = this.canvas.nextSprite();
        boss3BackImage = this.canvas.nextSprite();
        bgLevel3 = this.canvas.nextSprite();
        
        geezerImage = this.canvas.nextSprite();
        geezerShownImage = this.canvas.nextSprite();
        rollImage = this.canvas.nextSprite();
        fontImage = this.canvas.nextSprite();
        
        
        // GameScene receives the view and 31 of the 32 slots; the skipped second slot is not
        // passed.
        levelState = new GameScene(a_view, characterSheet, tigerImage, backgroundImage, forwardImage,
                roadImage, skyImage, hudImage, toggleImage, tigerBigImage, winImage, loseImage,
                bgLevel1, robberImage, smallFallImage, bigFallImage, cateranFallImage, digitsImage,
                bonzeBigImage, bonzeBigFallImage, bookImage, lifebloodBigImage, lifebloodSmallImage,
                actionSheet, bgLevel2, boss3Image, boss3BackImage, bgLevel3, geezerImage,
                geezerShownImage, rollImage, fontImage);
    }

    public final void tick()
    {
    	// Empties the view's whole sprite pool through reset whenever a canvas is attached; with
    	// no canvas it does nothing.
    	if (super.canvas != null) 
        {
        	super.canvas.reset();
        }

    }

    public final void keyPressed(final int a_keyCode)
    {
    	
        switch(a_keyCode)
        {
       
            // Only raises GameView.destroyPending; GameView.tick then pauses the loop and ends the
            // app after its next repaint.
            case -7:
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
            // Three codes set fire: 8, 53 (KEY_NUM5, passed through unchanged by mapKey) and -5.
            case 8: //fire
            case 53:
            case -5:
                KeyState.fire = true;
                break;

            case -6:
                KeyState.softKey = true;
                break;
            // Code 1 comes from mapKey's translation of key 49 (KEY_NUM1). Example: credits 2
            // becomes 1 and special is set.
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
    	

        // Each direction and the soft key clear on release; special is never cleared here, and -7
        // and code 1 have no release action.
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
		// Play continues only while lives is above zero; otherwise the lose branch runs.
		if (GameScene.lives > 0)
		{
			 if(!GameProgress.finished)
			    {
					levelState.updateFrame();
			    }
			 
			 else
			 {
				 
				 // The win image stays up for 11 paints: frameTicks reaches 11 on the eleventh,
				 // which clears finished so the next paint resumes updateFrame.
				 frameTicks++;
				if (frameTicks > 10)
				{
					frameTicks = 0;
					GameProgress.finished = false;
				}
				
			    // Draws the top-left 120x20 region of the image at (28, 50); the lose image uses
			    // the same box.
			    super.canvas.drawImageClip(28, 50, 120, 20, 0, 0, winImage);
						
			 }
		}
		else
		{ 
			
			// Once 8000 ms have passed since startTime, held input and player state are cleared
			// before the menu is loaded.
			if (System.currentTimeMillis() - startTime > 8000)
			{
				
				clearFlags();
				PlayerController.resetState();
				super.canvas.loadingScreen.startLoading(this, super.canvas.menuScreen, true);
			}
			
			else
			{
			 super.canvas.drawImageClip(28, 50, 120, 20, 0, 0, loseImage);
			}
			 
		}
		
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
