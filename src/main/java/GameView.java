/*
 * Runs the game's canvas: a 176x208 full-screen GameCanvas with a pool of 33 SpriteImage slots, a
 * background thread that repaints about ten times a second, and drawing helpers. The thread in run
 * calls tick, which repaints and lets the current inputHandler Screen draw through paint; the
 * image helpers draw only while paint has graphics set. Key events are translated by mapKey and
 * passed to the same inputHandler, and key 0 toggles the thread between paused and running.
 * Screens fill the pool with allocSprite, take slots back in order with nextSprite, and empty it
 * with reset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas implements Runnable
{
  public static boolean newGameRequested;
   GameAppBase    app;
   static int     screenHeight;
   static int     screenWidth;
   public Graphics    graphics = null;
   public Screen      inputHandler = null;
   SpriteImage[]      sprites;
   short              spriteCount = 0;
   short              spriteIndex = 0;
   Thread             thread = null;
   private long       startTime;
   /**
    * Starts at -1, so the first tick adds the whole current clock time plus one to frameAccum,
    * which passes 1000 and resets both counters at once.
    */
   private long       lastFrameTime = -1;
   private long       frameAccum = 0;
   private long       pausedElapsed;
   private int        frameCount = 0;
   MenuScreen menuScreen = null;
   LoadingScreen loadingScreen = null;
   static boolean destroyPending = false;
   PreloadScreen preloadScreen = null;

   public GameView(GameAppBase a_app)
   {
      // Passing false keeps key events flowing to keyPressed and keyReleased.
      super(false);

      this.app = a_app;
      screenHeight = 208;
      screenWidth = 176;

      setFullScreenMode(true);

      // The 33 slots are the whole pool; allocSprite and nextSprite index into this array and
      // never resize it.
      this.sprites = new SpriteImage[33];
      for (int l_idx = sprites.length-1; l_idx >= 0 ; l_idx--)
      {
         sprites[l_idx] = new SpriteImage();
      }
   
      
      this.preloadScreen = new PreloadScreen();
      
      this.menuScreen = new MenuScreen();
      
      this.loadingScreen = new LoadingScreen();
      this.loadingScreen.attach(this);
      
      this.loadingScreen.startLoading(null, this.menuScreen, false);
   }

   public final void paint(Graphics a_graphics)
   {
      // graphics is non-null only during paint, so drawImageClip calls made outside a paint return
      // without drawing.
      this.graphics = a_graphics;
      this.inputHandler.paint();
      this.graphics = null;
   }

   protected final SpriteImage allocSprite(String a_path)
   {
      // spriteCount is the number of loaded slots, so slots fill 0, 1, 2 in order until reset sets
      // it back to 0.
      this.sprites[this.spriteCount].loadImage(a_path);
      this.spriteCount++;
      return this.sprites[this.spriteCount-1];
   }

   protected final SpriteImage nextSprite()
   {
      this.spriteIndex++;
      // The index cycles through the spriteCount loaded slots. With spriteCount 3, calls return
      // slots 0, 1 and 2, and then slot 0 again.
      if(this.spriteIndex > this.spriteCount)
      {
         this.spriteIndex = 1;
      }
      // With spriteCount 0 the index is forced back to 1 on every call, so each call returns slot
      // 0.
      return this.sprites[this.spriteIndex-1];
   }

   public final void start()
   {
      // Backdates startTime by the time already run before the last pause, so elapsed time resumes
      // rather than restarting. Example: paused after 5000 ms and restarted at clock 20000,
      // startTime becomes 15000.
      this.startTime = System.currentTimeMillis() - this.pausedElapsed;
      this.thread = new Thread(this);
      this.thread.start();
   }

   private void pause()
   {
      this.pausedElapsed = System.currentTimeMillis() - this.startTime;
      // Clearing thread makes the loop condition in run fail, so the running thread exits after
      // its current frame.
      this.thread = null;
   }

   private void tick()
   {
      if(this.inputHandler == null)
      {
         return;
      }

      // serviceRepaints blocks until the pending paint has run, so the frame is drawn before the
      // destroy check and timing below.
      repaint(0,0,screenWidth,screenHeight);
      serviceRepaints();

      if (destroyPending) 
        {
    	    // pause stops the loop before the app is told to end.
    	    pause();
            this.app.notifyDestroyed2();
        }
      
      this.frameCount++;
      // frameCount counts frames within a window; both counters restart once the accumulated time
      // reaches 1000 ms.
      this.frameAccum += System.currentTimeMillis() - this.lastFrameTime;
      if (this.frameAccum >= 1000)
      {
         this.frameCount = 0;
         this.frameAccum = 0;
      }
      this.lastFrameTime = System.currentTimeMillis();
   }

   public final void drawFrame(int a_x, int a_y, SpriteImage a_sprite, SpriteImage a_altSprite, int a_frame, int a_row, boolean a_useAlt)
   {
      SpriteImage l_sprite = a_sprite;

      if (a_useAlt)
      {
         l_sprite = a_altSprite;
      }
      // Only frames 0 to 8 exist in a row, so larger values fall back to frame 0. Each cell is
      // 51x48: frame 3 in row 1 is taken from source (153, 48). Rows other than 0 and 1 draw
      // nothing.
      if (a_frame > 8)
      {
         a_frame = 0;
      }
      if (a_row == 1)
      {
         drawImageClip(a_x, a_y, 51, 48, a_frame*51, 48, l_sprite);
      }

      else if (a_row == 0)
      {
      drawImageClip(a_x, a_y, 51, 48, a_frame*51, 0, l_sprite);
      }

   }

   public final void drawImage(int a_x, int a_y, int a_w, int a_h, int a_subx, int a_suby, SpriteImage a_sprite)
   {
      drawImageClip(a_x, a_y, a_w, a_h, a_subx, a_suby, a_sprite);
   }

   public final void drawFrame(int a_x, int a_y, int a_w, int a_h, int a_subx, int a_suby, SpriteImage a_sprite)
   {
      drawImageClip(a_x, a_y, a_w, a_h, a_subx, a_suby, a_sprite);
   }

   public final void drawImageClip(int a_x, int a_y, int a_w, int a_h, int a_subx, int a_suby, SpriteImage a_sprite)
   {
      if (a_sprite.image == null || this.graphics == null)
      {
         return;
      }
      this.graphics.setClip(a_x, a_y, a_w, a_h);
      // The clip limits drawing to the w x h destination box, and shifting the whole image by
      // (subx, suby) puts that source region inside it; anchor 20 is TOP|LEFT.
      this.graphics.drawImage(a_sprite.image, a_x - a_subx, a_y - a_suby, 20);
      // Restores the full-screen clip so later drawing is not cut to this box.
      this.graphics.setClip(0, 0, screenWidth, screenHeight);
   }
   
   public final void run()
   {
      Thread l_thread = Thread.currentThread();
      try
      {
         // Each start creates a new thread, so an older thread sees a mismatch here and ends.
         while(l_thread == this.thread)
         {
            long l_now = System.currentTimeMillis();
            tick();
            l_now = System.currentTimeMillis() - l_now;
            // Aims at 100 ms per frame: a tick that took 30 ms is followed by a 70 ms wait, while
            // a tick of 100 ms or more only yields.
            if(l_now < 100L)
            {
               synchronized(this)
               {
                  wait(100L - l_now);
               }
            }
            else
            {
               Thread.yield();
            }
         }
      }
      catch(InterruptedException l_e)
      {
      }
   }

   protected final void reset()
   {
      // Unloads every slot, not only the spriteCount loaded ones, and rewinds both counters so the
      // next allocSprite fills slot 0 and the next nextSprite returns slot 0.
      for (int l_i = sprites.length-1; l_i >= 0; l_i--)
      {
         this.sprites[l_i].unload();
      }
      // discard all sprites
      this.spriteCount = 0;
      this.spriteIndex = 0;
   }

   protected final void keyPressed(int a_keyCode)
   {
      this.inputHandler.keyPressed(mapKey(a_keyCode));
   }

   protected final void keyReleased(int a_keyCode)
   {
      // Key code 48 is Canvas KEY_NUM0; releasing it pauses a running loop or starts a new one.
      if (a_keyCode == 48) { if (this.thread != null) { pause(); } else { start(); } }
      this.inputHandler.keyReleased(mapKey(a_keyCode));
   }

   // numeric keys 2, 4, 6, 8 act as the direction keys, key 1 becomes code 1
   private static int  mapKey(int a_keyCode)
   {
     // Codes not listed pass through unchanged; for example 53 (KEY_NUM5) reaches the handler as
     // 53, which PreloadScreen treats as fire.
     switch (a_keyCode)
     {
        case -7 : return -7;
        case -6 : return -6;
        case -4 :
        case 54 : return -4;
        case -3 : 
        case 52 : return -3;
        case -2 : return -2;
        case -1 :
        case 50 : return -1;
        case 49 : return 1;
        case 56 : return -2;
     }
     return a_keyCode;
   }

   public final void clearRect(int a_x, int a_y, int a_w, int a_h)
   {
      // Uses graphics directly, so it can only be called from inside paint.
      this.graphics.setColor(0x00,0x00,0x00);
      this.graphics.fillRoundRect(a_x, a_y, a_w, a_h, 360, 360);
   }

   public final void drawBar(int a_x, int a_y, int a_w, int a_h, int a_filledWidth)
   {
      // white border box
      this.graphics.setColor(255,255,255);
      this.graphics.fillRoundRect(a_x-1, a_y-1, a_w+2, a_h+2, 5, 5);
      // black background
      this.graphics.setColor(0,0,0);
      this.graphics.fillRoundRect(a_x, a_y, a_w, a_h, 5, 5);

      // draw bar in the following colors: 0xf7b700, 0xf77700, 0xf70000
      this.graphics.setColor(0xf7,0xb7,0x00);
      this.graphics.fillRoundRect(a_x, a_y, a_w, a_h, 5, 5);
      this.graphics.setColor(0xf7,0x77,0x00);
      this.graphics.fillRoundRect(a_x, a_y, a_w*2/3, a_h, 5, 5);
      this.graphics.setColor(0xf7,0x00,0x00);
      this.graphics.fillRoundRect(a_x, a_y, a_w/3, a_h, 5, 5);

      // erase part of background
      this.graphics.setColor(0,0,0);
      // The black strip covers a_filledWidth pixels at the right end, so the visible colored part
      // shrinks as a_filledWidth grows. Example: w 90 and a_filledWidth 30 blacks out x+60 to
      // x+90, leaving the red and orange thirds.
      this.graphics.fillRoundRect(a_x+a_w-a_filledWidth, a_y, a_filledWidth, a_h, 5, 5);
   }
}
