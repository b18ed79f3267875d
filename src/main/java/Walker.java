/*
 * Drives one enemy on a GameView, drawing frames from two sprite sheets and reading and writing
 * static player and game state. Each update call runs one tick, and the tick only acts when the
 * walker's bottom edge is on the side of the player's bottom edge that the attacking flag selects.
 * A ready, idle walker steers toward the player until it collides, runs lunge phases 1 to 4, deals
 * damage and turns round, then walks horizontally until it leaves the screen. A walker that is not
 * ready instead spawns pending balloon and book effects and plays the second sheet's shooting
 * frames, which can end a boss level or restart the game.
 */
import java.util.Random;

// Enemy that walks across the screen, lunges at the player and spawns effects
public final class Walker
{
	public GameView canvas;
	/**
	 * When set, the next not-ready tick spawns one balloon from bloonSprite and clears the flag;
	 * dropAlt picks spawn mode 0 over 1.
	 */
	public boolean  dropPending;
	public boolean  dropAlt;
	public boolean  bookPending;
	public int      frameWidth;
	public int      frameHeight;
	public int      altWidth;
	public int      altHeight;
	public int      posX;
	public int      posY;
	/**
	 * Side the walker entered from: spawn sets 0 at the left edge and 1 at the right, and phase 0
	 * derives facing as its opposite.
	 */
	public int      direction;
	public int      health;
	/**
	 * Horizontal offset applied to the 4-pixel strip cleared at the sprite's feet, chosen by
	 * facing.
	 */
	public int      hitboxInset;
	public boolean  ready;
	public boolean  shooting;
	public boolean  idle;
	/**
	 * Lunge state: 0 walks or steers, 1 to 4 are successive lunge steps, and leaving 4 returns to
	 * 0.
	 */
	public int      phase;
	/**
	 * Shared counter for the three-tick walk cycle and the spriteB shooting frames.
	 */
	public int      stepIndex;
	public int      tickCounter;
	public int      animFrame;
	public int      frameCount;
	public int      speed;
	public boolean  hardMode;
	private Random  random;
	/**
	 * Selects the sprite row, since frames are read at facing * frameHeight; phase 0 recomputes it
	 * from direction every tick.
	 */
	int             facing = 0;
	public boolean  atStart;
	public boolean  hasTurned;
	public SpriteImage spriteA;
	public SpriteImage spriteB;
	public Balloon        bookSprite;
	public Balloon        bloonSprite;

	public Walker(GameView canvas, Balloon bookSprite, Balloon bloonSprite, SpriteImage spriteA, SpriteImage spriteB, int frameCount, SpriteImage bookImage, SpriteImage lifebloodBigImage, SpriteImage lifebloodSmallImage, boolean hardMode)
	{
		dropPending = false;
		dropAlt = false;
		bookPending = false;
		frameWidth = 70;
		frameHeight = 28;
		hitboxInset = 22;
		speed = 10;
		this.frameCount = frameCount;
		random = new Random(System.currentTimeMillis());
		atStart = true;
		hasTurned = false;
		this.spriteA = spriteA;
		this.spriteB = spriteB;
		this.canvas = canvas;
		this.bookSprite = bookSprite;
		this.bloonSprite = bloonSprite;
		this.hardMode = hardMode;
		ready = false;
		shooting = false;
		idle = true;
		phase = 0;
		stepIndex = 0;
		tickCounter = 0;
		// Replaces the 70 and 28 set above: spriteA holds frameCount columns and two rows, so a
		// 560-pixel-wide sheet with frameCount 8 gives frameWidth 70.
		frameWidth = spriteA.getWidth() / frameCount;
		frameHeight = spriteA.getHeight() / 2;
		// spriteB is read as a two-by-two grid of frames.
		altWidth = spriteB.getWidth() / 2;
		altHeight = spriteB.getHeight() / 2;
	}

	// random int below bound
	private int randomBelow(int bound)
	{
		// The result is the remainder of nextInt modulo bound, so bound must be nonzero or the
		// modulo throws ArithmeticException.
		return Math.abs(random.nextInt()) % bound;
	}

	/**
	 * Place walker offscreen to spawn in from the left or right
	 */
	final void spawn()
	{
		// A coin flip picks the side: 1 places the walker frameWidth pixels left of the screen,
		// anything else places it at the right edge.
		if(randomBelow(2) == 1)
		{
			placeAt(-frameWidth, randomBelow(canvas.getWidth() - PlayerController.topBound) + PlayerController.topBound, 0);
		}
		else
		{
			placeAt(canvas.getWidth(), randomBelow(canvas.getWidth() - PlayerController.topBound) + PlayerController.topBound, 1);
		}
		// Must follow placeAt, which clears ready.
		ready = true;
		atStart = true;
	}

	/**
	 * Snap walker to coordinates and direction
	 */
	private void placeAt(int newX, int newY, int newDirection)
	{
		posX = newX;
		posY = newY;
		direction = newDirection;
		ready = false;
	}

	/**
	 * One update step: walk or lunge at the player, or play the alternate
	 * sprite animation and spawn pending effects
	 */
	private void tick(boolean attacking)
	{
		// Set to 1 only when the walker's bottom edge is below the player's bottom edge while
		// attacking, or at or above it while not; for example a walker at y 100 with frameHeight
		// 28 has bottom 128, so a player bottom of 120 is in zone only when attacking.
		int inZone;
		if(attacking)
		{
			if(posY + frameHeight > PlayerController.playerY + PlayerController.bodyHeight)
			{
				inZone = 1;
			}
			else
			{
				inZone = 0;
			}
		}
		else if(posY + frameHeight <= PlayerController.playerY + PlayerController.bodyHeight)
		{
			inZone = 1;
		}
		else
		{
			inZone = 0;
		}
		if(inZone != 0)
		{
			if(ready)
			{
				if(!idle)
				{
					// Stepping to 3 ends the walk and makes the walker idle again, but it still
					// moves once this tick with stepIndex 0.
					if(stepIndex >= 3)
					{
						idle = true;
						stepIndex = 0;
					}
					// Step 2 neither moves nor draws, so each cycle moves on steps 0 and 1 only.
					if(stepIndex != 2)
					{
						if(facing == 0)
						{
							posX += speed;
							canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
						}
						else
						{
							posX -= speed;
							canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
						}
						// Walking always draws column 4 of spriteA.
						canvas.drawFrame(posX, posY, frameWidth, frameHeight, 4 * frameWidth, facing * frameHeight, spriteA);
					}
					stepIndex++;
				}
				else
				{
					if(phase == 0)
					{
						animFrame++;
						switch(direction)
						{
							case 0:
								facing = 1;
								break;
							case 1:
								facing = 0;
								break;
						}
						if(atStart)
						{
							steer(posX, posY, PlayerController.playerX, PlayerController.playerY, facing);
						}
						else
						{
							moveHorizontal(facing);
						}
						if(collides(facing, hardMode))
						{
							if(atStart)
							{
								// Keeps the lunge on the last two columns; with frameCount 8 a
								// frame of 6 or 7 stays, anything else becomes 6.
								if(animFrame < frameCount - 2 || animFrame > frameCount - 1)
								{
									animFrame = frameCount - 2;
								}
								phase = 1;
								if(facing == 0)
								{
									canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
								}
								else
								{
									canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
								}
								canvas.drawFrame(posX, posY, frameWidth, frameHeight, animFrame * frameWidth, facing * frameHeight, spriteA);
							}
							else
							{
								// Wraps the walking cycle to columns 0 through frameCount minus 3,
								// so with frameCount 8 it loops over 0 to 5.
								if(animFrame > frameCount - 3)
								{
									animFrame = 0;
								}
								canvas.drawFrame(posX, posY, frameWidth, frameHeight, animFrame * frameWidth, facing * frameHeight, spriteA);
								if(facing == 0)
								{
									canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
								}
								else
								{
									canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
								}
							}
						}
						else
						{
							if(animFrame > frameCount - 3)
							{
								animFrame = 0;
							}
							canvas.drawFrame(posX, posY, frameWidth, frameHeight, animFrame * frameWidth, facing * frameHeight, spriteA);
							if(facing == 0)
							{
								canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
							}
							else
							{
								canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
							}
						}
					}
					else
					{
						if(!hardMode)
						{
							// Outside hard mode the lunge skips phases 1 to 3 and goes straight to
							// the final step.
							phase = 4;
						}
						if(phase == 1)
						{
							// Every lunge step passes step 0, so each shifts the walker 8 pixels
							// sideways and leaves y unchanged.
							fall(true, 0);
							phase = 2;
						}
						else
						{
							if(phase == 2)
							{
								fall(true, 0);
								phase = 3;
							}
							else
							{
								if(phase == 3)
								{
									fall(false, 0);
									phase = 4;
								}
								else
								{
									if(phase == 4)
									{
										fall(false, 0);
										phase = 0;
										// Damage is checked only at the end of the lunge: 5 energy
										// is taken unless the player is already blinking.
										if(collides(facing, hardMode))
										{
											if(!PlayerController.blinking)
											{
												PlayerController.energy -= 5;
											}
											if(!PlayerController.blinkStarted)
											{
												PlayerController.blinking = true;
											}
										}
										animFrame = 0;
										// Turning round flips direction and facing together, so
										// phase 0 derives the same new facing on the next tick.
										if(facing == 0)
										{
											direction = 0;
											facing = 1;
										}
										else if(facing == 1)
										{
											direction = 1;
											facing = 0;
										}
										if(hasTurned)
										{
											atStart = false;
											animFrame = 0;
										}
										// After the first lunge atStart is false, so later phase-0
										// ticks call moveHorizontal instead of steer until the
										// walker leaves the screen.
										animFrame = 0;
										atStart = false;
										hasTurned = true;
									}
								}
							}
						}
					}
				}
			}
			else
			{
				if(dropPending)
				{
					dropPending = false;
					if(dropAlt)
					{
						if(facing == 0)
						{
							// Effects spawn at the walker's feet, half a frame to one side by
							// facing; with frameWidth 70 that is plus or minus 35.
							bloonSprite.spawn(posX + frameWidth / 2, posY + frameHeight, 0);
						}
						else if(facing == 1)
						{
							bloonSprite.spawn(posX - frameWidth / 2, posY + frameHeight, 0);
						}
					}
					else if(facing == 0)
					{
						bloonSprite.spawn(posX + frameWidth / 2, posY + frameHeight, 1);
					}
					else if(facing == 1)
					{
						bloonSprite.spawn(posX - frameWidth / 2, posY + frameHeight, 1);
					}
				}
				if(bookPending)
				{
					bookPending = false;
					if(facing == 0)
					{
						bookSprite.spawn(posX + frameWidth / 2, posY + frameHeight, 2);
					}
					else if(facing == 1)
					{
						bookSprite.spawn(posX - frameWidth / 2, posY + frameHeight, 2);
					}
				}
				if(shooting)
				{
					tickCounter++;
					// Every fifth shooting tick resets the counter and pulls stepIndex of 2 or
					// more back to 0.
					if(tickCounter % 5 == 0)
					{
						tickCounter = 0;
						ready = false;
						if(stepIndex >= 2)
						{
							stepIndex = 0;
						}
					}
					// Reaching frame 2 ends shooting, draws frame 1 and handles the end-of-attack
					// outcomes.
					if(stepIndex == 2)
					{
						stepIndex = 1;
						shooting = false;
						if(facing == 0)
						{
							canvas.clearRect(posX + hitboxInset, posY + altHeight - 2, frameWidth - hitboxInset, 4);
						}
						else
						{
							canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
						}
						canvas.drawFrame(posX, posY, altWidth, altHeight, stepIndex * altWidth, facing * altHeight, spriteB);
						if(GameProgress.bossMode)
						{
							GameProgress.finished = true;
							GameScene.level++;
							// Caps the level at 3: from level 3 it rises to 4 and drops straight
							// back.
							if(GameScene.level > 3)
							{
								GameScene.level--;
							}
							// Saves lives, level, the preload flag and energy before requesting a
							// reload, and the return skips the kill-count check.
							RecordStorage.saveString("game", RecordStorage.joinState(GameScene.lives, GameScene.level, PreloadScreen.ready, PlayerController.energy));
							GameProgress.bossMode = false;
							GameProgress.reloadRequested = true;
							return;
						}
						// With more than 7 kills the game is restarted instead.
						if(PlayerController.killCount > 7)
						{
							PlayerController.startGame();
						}
					}
					else
					{
						if(facing == 0)
						{
							canvas.clearRect(posX + hitboxInset, posY + altHeight - 2, frameWidth - hitboxInset, 4);
						}
						else
						{
							canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
						}
						canvas.drawFrame(posX, posY, altWidth, altHeight, stepIndex * altWidth, facing * altHeight, spriteB);
						stepIndex++;
					}
				}
			}
		}
	}

	/**
	 * Advance walker by one tick
	 */
	public final void update(boolean attacking)
	{
		tick(attacking);
	}

	/**
	 * Check if walker touches the player bounding box
	 */
	private boolean collides(int dir, boolean hardMode)
	{
		boolean hit = false;
		if(hardMode)
		{
			if(dir == 0)
			{
				// In hard mode the walker's y must lie strictly between playerY and playerY plus
				// 20, and the allowed horizontal gap depends on which way the player faces: under
				// 27 pixels facing 0, under 7 facing 1.
				if(posY < PlayerController.playerY + 20 && posY > PlayerController.playerY && posX > PlayerController.playerX)
				{
					if(PlayerController.facing == 0)
					{
						if(posX - (PlayerController.playerX + PlayerController.bodyWidth) < 27)
						{
							hit = true;
						}
					}
					else if(PlayerController.facing == 1 && posX - (PlayerController.playerX + PlayerController.bodyWidth) < 7)
					{
						hit = true;
					}
				}
			}
			else if(posY < PlayerController.playerY + 20 && posY > PlayerController.playerY && posX < PlayerController.playerX)
			{
				if(PlayerController.facing == 0)
				{
					if(PlayerController.playerX - posX < frameWidth + 15)
					{
						hit = true;
					}
				}
				else if(PlayerController.facing == 1 && PlayerController.playerX - posX < frameWidth + 15)
				{
					hit = true;
				}
			}
		}
		else if(dir == 0)
		{
			// Outside hard mode a probe 25 pixels below posY must lie strictly between playerY
			// plus 20 and the player's bottom; with playerY 100 and bodyHeight 40 that admits posY
			// 96 to 114.
			if(posY + 25 > PlayerController.playerY + 20 && posY + 25 < PlayerController.playerY + PlayerController.bodyHeight)
			{
				if(PlayerController.facing == 0)
				{
					if(PlayerController.playerX < posX && PlayerController.playerX + PlayerController.bodyWidth - 10 > posX)
					{
						hit = true;
					}
				}
				else if(PlayerController.facing == 1 && posX < PlayerController.playerX + 20 && posX > PlayerController.playerX)
				{
					hit = true;
				}
			}
		}
		else if(posY + 25 > PlayerController.playerY + 20 && posY + 25 < PlayerController.playerY + PlayerController.bodyHeight)
		{
			if(PlayerController.facing == 0)
			{
				// For direction 1 the test uses the walker's right edge, posX plus frameWidth,
				// against the player's span.
				if(PlayerController.playerX < posX + frameWidth && PlayerController.playerX + PlayerController.bodyWidth - 20 > posX)
				{
					hit = true;
				}
			}
			else if(PlayerController.facing == 1 && posX + frameWidth < PlayerController.playerX + PlayerController.bodyWidth && posX + frameWidth > PlayerController.playerX + 15)
			{
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * Move walker 5px horizontally (left or right), check boundaries
	 */
	private void moveHorizontal(int dir)
	{
		if(dir == 0)
		{
			posX -= 5;
			// Once fully past the left edge the walker resets to its entry state, so the next
			// phase-0 tick steers toward the player again.
			if(posX < -frameWidth)
			{
				atStart = true;
				hasTurned = false;
				direction = 0;
				animFrame = 0;
				return;
			}
		}
		else if(dir == 1)
		{
			posX += 5;
			// Past x 170 the same reset happens with direction 1.
			if(posX > 170)
			{
				atStart = true;
				direction = 1;
				hasTurned = false;
				animFrame = 0;
			}
		}
	}

	/**
	 * Randomly step toward the player horizontally or vertically
	 */
	private void steer(int targetX, int targetY, int playerX, int playerY, int mode)
	{
		// A coin flip chooses a horizontal or a vertical step; targetX and targetY receive the
		// walker's own position.
		if(Math.abs(random.nextInt()) % 2 == 1)
		{
			if(mode == 1)
			{
				// Mode 1 steps right while the player's right edge is at or past the walker's
				// right edge; otherwise it turns round instead of moving.
				if(playerX + PlayerController.bodyWidth >= targetX + frameWidth)
				{
					posX += 5;
					return;
				}
				if(facing == 0)
				{
					direction = 0;
					facing = 1;
					return;
				}
				if(facing == 1)
				{
					direction = 1;
					facing = 0;
					return;
				}
			}
			else if(mode == 0)
			{
				// Mode 0 steps left while the player is at or left of the walker, otherwise it
				// turns round.
				if(playerX <= targetX)
				{
					posX -= 5;
					return;
				}
				if(facing == 0)
				{
					direction = 0;
					facing = 1;
					return;
				}
				if(facing == 1)
				{
					direction = 1;
					facing = 0;
					return;
				}
			}
		}
		else if(!hardMode)
		{
			// Vertical steps aim 10 pixels below playerY: the walker moves down 5 when that point
			// is at or below it, else up 5.
			if(playerY + 10 >= targetY)
			{
				posY += 5;
				return;
			}
			if(playerY + 10 < targetY)
			{
				posY -= 5;
				return;
			}
		}
		else
		{
			if(playerY + 10 >= targetY)
			{
				posY += 5;
				return;
			}
			if(playerY + 10 < targetY)
			{
				posY -= 5;
			}
		}
	}

	/**
	 * Lunge step: move 8px sideways and up (rising) or down by 8 * step
	 */
	private void fall(boolean rising, int step)
	{
		// The vertical move is 8 times step, up when rising and down otherwise; the sideways move
		// is always 8 pixels, left for facing 0 and right for facing 1.
		if(rising)
		{
			if(facing == 0)
			{
				posX -= 8;
				posY -= 8 * step;
				canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
			}
			else
			{
				posX += 8;
				posY -= 8 * step;
				canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
			}
			// Lunge steps always draw the last column, frameCount minus 1, of the facing row.
			canvas.drawFrame(posX, posY, frameWidth, frameHeight, (frameCount - 1) * frameWidth, facing * frameHeight, spriteA);
			return;
		}
		if(facing == 0)
		{
			posX -= 8;
			posY += 8 * step;
			canvas.clearRect(posX, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
		}
		else
		{
			posX += 8;
			posY += 8 * step;
			canvas.clearRect(posX + hitboxInset, posY + frameHeight - 2, frameWidth - hitboxInset, 4);
		}
		canvas.drawFrame(posX, posY, frameWidth, frameHeight, (frameCount - 1) * frameWidth, facing * frameHeight, spriteA);
	}
}
