/*
 * Owns one level's enemies: a pool of enemyCount Walker enemies plus one boss, all created up
 * front with health scaled by GameScene.level. step spawns at most one enemy every 20 calls and at
 * most 8 per manager, or spawns the boss once, and updateAll advances only walkers that are
 * active. The random picks made in a constructor decide which numbered spawn gets a drop and which
 * may get a book. They live in static fields, so step reads the values of the most recently
 * constructed manager.
 */
import java.util.Random;

public final class SpawnManager 
{
      public Walker[] enemies;
      public Walker boss = null;
      public Balloon    bookSprite;
      public Balloon    bloonSprite;
      /**
       * Seeded from the clock, so lane and slot picks differ between runs.
       */
      private Random rGen = new Random( System.currentTimeMillis() );
      public static int startLane;
      /**
       * spawnLane and bookSlot are 0 to 7, being the absolute value of a remainder by 8, which
       * matches the 8 spawn numbers step allows.
       */
      public static int spawnLane;
      /**
       * 0 or 1, compared with GameProgress.side in step.
       */
      public static int spawnSide;
      public static int bookSlot;
      /**
       * Fixed pool size: at most 4 enemies are active at once, since step only spawns into idle
       * slots.
       */
      public static int enemyCount = 4;
      public static int spawnCount = 0;
      public static int bossSpawned = 0;
      int tickCounter;

      public SpawnManager(
          final GameView   view,
          final SpriteImage a_enemySheet,
          final SpriteImage a_bossSheet,
          final SpriteImage a_enemyFallSheet,
          final SpriteImage a_bossFallSheet,
          final int         a_enemyFrames,
          final int         a_bossFrames,
          final SpriteImage a_bookImage,
          final SpriteImage a_lifebloodBigImage,
          final SpriteImage a_lifebloodSmallImage,
          final Balloon     a_bookSprite,
          final Balloon     a_bloonSprite,
          boolean enemyHardMode,
          boolean bossHardMode
            )
      {
          SpawnManager.spawnLane = Math.abs(rGen.nextInt()%8);
          // startLane, 0 or 1, decides whether the drop enemy gets dropAlt; the second constructor
          // leaves it at its previous value.
          SpawnManager.startLane = Math.abs(rGen.nextInt()%2);
          SpawnManager.bookSlot = Math.abs(rGen.nextInt()%8);
          SpawnManager.spawnSide = Math.abs( rGen.nextInt() % 2 );
          this.bookSprite          = a_bookSprite;
          this.bloonSprite          = a_bloonSprite;
          this.tickCounter = 0;
          SpawnManager.spawnCount = 0;
          SpawnManager.bossSpawned = 0;
          this.enemies = new Walker[enemyCount];
          for (int i = 0; i < enemyCount; i++)
        {
          this.enemies[i] = new Walker(view, a_bookSprite, a_bloonSprite, a_enemySheet, a_enemyFallSheet, a_enemyFrames, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, enemyHardMode);
          // Level 1 gives (1 + 1) * 4 + 2 = 10 health; step sets the same value again on each
          // spawn.
          this.enemies[i].health = ((GameScene.level + 1) * 4 + 2);
          
        }
          this.boss = new Walker(view, a_bookSprite, a_bloonSprite, a_bossSheet, a_bossFallSheet, a_bossFrames, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, bossHardMode);
          // Boss health for level 1 is (1 + 1) * 10 + 6 = 26.
          this.boss.health = ( (GameScene.level+1) *10 +6);
      }
  
      public SpawnManager(
          final GameView   view,
          final SpriteImage a_enemySheetA,
          final SpriteImage a_enemySheetB,
          final SpriteImage a_bossSheet,
          final SpriteImage a_enemyFallSheetA,
          final SpriteImage a_enemyFallSheetB,
          final SpriteImage a_bossFallSheet,
          final SpriteImage a_bookImage,
          final SpriteImage a_lifebloodBigImage,
          final SpriteImage a_lifebloodSmallImage,
          final Balloon     a_bookSprite,
          final Balloon     a_bloonSprite,
          boolean bossHardMode
            )
      {
          SpawnManager.spawnLane = Math.abs(rGen.nextInt()%8);
          SpawnManager.bookSlot = Math.abs(rGen.nextInt()%8);
          SpawnManager.spawnSide = Math.abs( rGen.nextInt() % 2 );
          this.bookSprite          = a_bookSprite;
          this.bloonSprite          = a_bloonSprite;
          this.tickCounter = 0;
          SpawnManager.spawnCount = 0;
          SpawnManager.bossSpawned = 0;
          this.enemies = new Walker[enemyCount];
          for (int i = 0; i < enemyCount; i++)
        {
          //ordinary enemies
          if (i % 2 == 0)
          {
                // At level 2 even slots use sheet A with 6 frames and hard mode, at level 3 odd
                // slots use sheet A, and all other slots use sheet B with 7 frames. So level 2
                // runs A, B, A, B, level 3 runs B, A, B, A, and other levels use B throughout.
                if (GameScene.level == 2)
                {
                   this.enemies[i] = new Walker(view, a_bookSprite, a_bloonSprite, a_enemySheetA, a_enemyFallSheetA, 6, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, true);
                }
                else
                {
                   this.enemies[i] = new Walker(view, a_bookSprite, a_bloonSprite, a_enemySheetB, a_enemyFallSheetB, 7, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, false);
                } 
          }
          
          else
          {
            if (GameScene.level == 3)
            {
                this.enemies[i] = new Walker(view, a_bookSprite, a_bloonSprite, a_enemySheetA, a_enemyFallSheetA, 7, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, false);
            }
            else
            {
                this.enemies[i] = new Walker(view, a_bookSprite, a_bloonSprite, a_enemySheetB, a_enemyFallSheetB, 7, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, false);
            }    
          }
          this.enemies[i].health = ( (GameScene.level+1) *4 +2);
        }
          
          this.boss = new Walker(view, a_bookSprite, a_bloonSprite, a_bossSheet, a_bossFallSheet, 7, a_bookImage, a_lifebloodBigImage, a_lifebloodSmallImage, bossHardMode);
          this.boss.health = ( (GameScene.level+1) *10 +6);
      }
    
      public final void step(boolean a_isBoss)
      {
            if (a_isBoss)
            {
              // Spawns only while the boss is not ready and bossSpawned is still 0, so it appears
              // at most once per manager, with its health reset at spawn.
              if ((this.boss.ready || bossSpawned >= 1) == false)
              {
                this.boss.spawn();
				        this.boss.health = ((GameScene.level + 1) * 10 + 6);
                bossSpawned++;
              }
            }
            else
            {
                  // tickCounter cycles 0 to 19 and spawning happens only when it is 1, that is on
                  // the 1st, 21st and 41st calls.
                  this.tickCounter = (this.tickCounter + 1) % 20;
                  if (this.tickCounter != 1) { return; }
                  // Stops at the first enemy that is neither ready nor shooting and spawns it
                  // while fewer than 8 spawns have happened; if all 4 are busy nothing spawns this
                  // time.
                  for(int i = 0; i < enemyCount; i++)
                  {
                    if(this.enemies[i].ready || this.enemies[i].shooting)
                    {
                      continue;
                    }
                    if (spawnCount < 8)
                    {
                        this.enemies[i].spawn(); 
                        // spawnCount only increases, so at most one spawn receives the drop and at
                        // most one receives the book flag.
                        if (spawnCount == spawnLane)
                        {
                            // Example: spawnLane 3 gives the drop to the fourth spawn of the
                            // level.
                            this.enemies[i].dropPending = true;
                            if (startLane == 0)
                            {
                                this.enemies[i].dropAlt = true;
                            }
                            else
                            {
                                this.enemies[i].dropAlt = false;
                            }

                        }
                        
                        // The book flag also needs GameProgress.side to match the random
                        // spawnSide. Otherwise no enemy gets it.
                        if ((GameProgress.side == spawnSide) && (spawnCount == bookSlot))
                        {
                            this.enemies[i].bookPending = true;
                            
                        }
                        this.enemies[i].health = ((GameScene.level + 1) * 4 + 2);
                        spawnCount++;
                        break;
                    }
                    // Reached once 8 spawns are done: the scan ends without spawning.
                    break;
                  }
            }
      }
      
      public final void updateAll(boolean a_ifBoss, boolean a_noDrops)
      {
            if (a_ifBoss)
            {
                  // In boss mode the boss is updated on every call, whether active or not.
                  this.boss.update(a_noDrops);
            }
            else
            {
                 for(int i = 0; i < enemyCount; i++)
                 {
                    // Only enemies that are ready or shooting are updated; idle pool slots are
                    // skipped.
                    if(this.enemies[i].ready || this.enemies[i].shooting)
                    {
                      this.enemies[i].update(a_noDrops);
                    }
                 }
            }
      }
      
      public final void drawBalloons()
      {
              // Both balloons are the same instances handed to every Walker, so one draw each
              // covers all enemies.
              this.bookSprite.draw();
              this.bloonSprite.draw();
      }



}
