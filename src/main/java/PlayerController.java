/**
 * Moves, animates and scores the player each frame. GameScene calls updateWorld first, which runs
 * the hit blink, resolves attacks against the current level's enemies or boss, draws the player
 * and then collects balloons. movePlayer then turns the KeyState flags into the next animation
 * state and position. Most state is static so other classes can read and reset it: state is the
 * pose (0 idle, 1..4 walking, 4..6 fire, 7..8 special) and facing is 0 for left and 1 for right.
 * Walking right while reachedLimit is false scrolls the level instead of moving, and after 20 such
 * steps the player is released and gameRunning is cleared.
 */
public final class PlayerController {

    /**
     * resetState sets 160, and each up step sets a per-level value that movement up is checked
     * against.
     */
    public static int limitY;
    // Walkers appear from this y down to the canvas width, inside the band the player walks.
    public static final int topBound = 120;
    /**
     * On the first updateWorld after blinking is set, the start time is stored. Later calls toggle
     * blinkVisible every frame until more than 800 ms have passed.
     */
    public long blinkStart;
    public long blinkNow;
    public static boolean blinking;
    public static boolean blinkStarted;
    public static boolean blinkVisible;
    /**
     * Pickups add 5 or 10, and this class does not clamp the result to 100.
     */
    public static int energy = 100;
    public int canvasHeight;
    /**
     * These inset the 51 px body on either side for balloon collisions.
     */
    public static int hitLeft = 20;
    public static int hitRight = 7;
    public int hitPosition;
    SpriteImage bodyImage = null;
    public static int bodyWidth = 51;
    public static int bodyHeight = 48;
    public static int playerX;
    public static int playerY;
    /**
     * Set to 2 in state 6 and to 4 in state 8, and checkHit subtracts it from the target's health.
     */
    public int damage = 0;
    public GameView canvas;
    SpriteImage toggleImage = null;
    SpriteImage actionImage = null;
    public static int state;
    public static int facing;
    public static int speed = 10;
    public static boolean reachedLimit = false;
    /**
     * Counts scrolling steps during the walk-in. Walking left at x 0 lowers it, and reaching 20
     * ends the walk-in.
     */
    public static int waitCounter = 0;
    /**
     * Counts enemies killed by checkHit since the last startGame.
     */
    public static int killCount = 0;
    SpawnManager currentLevel;
    public Balloon bookSprite;
    public Balloon bloonSprite;

    public PlayerController() {
    }

    public PlayerController(GameView gameview, SpriteImage charactersht, SpriteImage actionsht, SpriteImage toggleImage, Balloon bookSprite, Balloon bloonSprite, SpriteImage actionsht2) {
        resetState();
        canvas = gameview;
        bodyImage = charactersht;
        this.toggleImage = toggleImage;
        actionImage = actionsht2;
        this.bookSprite = bookSprite;
        this.bloonSprite = bloonSprite;
        canvasHeight = GameView.screenHeight;
        reachedLimit = false;
        setPosition(0, 140, 0, 0);
    }

    /**
     * Restores only the pose and the blink flags; position, energy and the counters are left as
     * they are.
     */
    public static void resetState() {
        blinkVisible = false;
        limitY = 160;
        blinking = false;
        blinkStarted = false;
        blinkStarted = false;
        state = 0;
        facing = 1;
    }

    /**
     * GameProgress.scroll becomes scroll + bodyHeight. The constructor passes 0, so it starts at
     * 48, and movePlayer then shifts it in step with playerY.
     */
    private static void setPosition(int i, int j, int k, int scroll) {
        playerX = i;
        playerY = j;
        GameProgress.scroll = scroll + bodyHeight;
    }

    /**
     * i is the facing. Outside boss mode it tests the four enemies in turn: a hit enemy loses
     * damage health and is marked not idle, and the first enemy killed counts a kill and ends the
     * loop. In boss mode only the boss is tested and no kill is counted. Both tests need vertical
     * overlap: the target's top must be above the player's feet minus 15, and its bottom minus 10
     * below the player's top.
     */
    private boolean checkHit(int i) {
        boolean flag = false;
        if (!GameProgress.bossMode) {
            for (int j = 0; j < 4; j++) {
                if (currentLevel.enemies[j].ready) {
                    int i2 = currentLevel.enemies[j].posX;
                    int j2 = currentLevel.enemies[j].posY;
                    int k2 = currentLevel.enemies[j].frameWidth;
                    int l2 = currentLevel.enemies[j].frameHeight;
                    if (i == 0) {
                        // Facing left, the target's x must lie less than frameWidth to the left of
                        // playerX. With frameWidth 40 and playerX 100, x from 61 to 99 hits.
                        if (j2 < (playerY + bodyHeight) - 15 && (j2 + l2) - 10 > playerY && playerX - i2 < k2 && playerX - i2 > 0) {
                            flag = true;
                            hitPosition = i2;
                            currentLevel.enemies[j].idle = false;
                            currentLevel.enemies[j].health -= damage;
                            if (currentLevel.enemies[j].health <= 0) {
                                currentLevel.enemies[j].ready = false;
                                currentLevel.enemies[j].shooting = true;
                                killCount++;
                                return flag;
                            }
                        }
                    } else if (i == 1 && j2 < (playerY + bodyHeight) - 15 && (j2 + l2) - 10 > playerY && i2 - playerX < bodyWidth + 10 && i2 - playerX > 0) {
                        flag = true;
                        hitPosition = i2;
                        currentLevel.enemies[j].idle = false;
                        currentLevel.enemies[j].health -= damage;
                        if (currentLevel.enemies[j].health <= 0) {
                            currentLevel.enemies[j].ready = false;
                            currentLevel.enemies[j].shooting = true;
                            killCount++;
                            return flag;
                        }
                    }
                }
            }

        } else {
            int k = currentLevel.boss.posX;
            int l = currentLevel.boss.posY;
            int i1 = currentLevel.boss.frameWidth;
            int j1 = currentLevel.boss.frameHeight;
            if (i == 0) {
                if (l < (playerY + bodyHeight) - 15 && (l + j1) - 10 > playerY && playerX - k < i1 && playerX - k > 0) {
                    flag = true;
                    hitPosition = k;
                    currentLevel.boss.health -= damage;
                    if (currentLevel.boss.health <= 0) {
                        currentLevel.boss.ready = false;
                        currentLevel.boss.shooting = true;
                    }
                }
            } else if (i == 1 && l < (playerY + bodyHeight) - 15 && (l + j1) - 10 > playerY && k - playerX < bodyWidth + 10 && k - playerX > 0) {
                flag = true;
                hitPosition = k;
                currentLevel.boss.health -= damage;
                if (currentLevel.boss.health <= 0) {
                    currentLevel.boss.ready = false;
                    currentLevel.boss.shooting = true;
                }
            }
        }
        return flag;
    }

    /**
     * Each call advances GameProgress.stage and clears the per-stage counters, and stage 2
     * switches on boss mode.
     */
    public static void startGame() {
        GameProgress.gameRunning = true;
        waitCounter = 0;
        reachedLimit = false;
        SpawnManager.spawnCount = 0;
        killCount = 0;
        GameProgress.stage++;
        System.out.println("game:" + GameProgress.stage);
        if (GameProgress.stage == 2) {
            GameProgress.bossMode = true;
        }
    }

    public final void updateWorld(SpawnManager gameworld) {
        if (blinking) {
            if (!blinkStarted) {
                blinkStart = System.currentTimeMillis();
                blinkStarted = true;
            } else {
                blinkNow = System.currentTimeMillis();
                blinkVisible = !blinkVisible;
                if (blinkNow - blinkStart > 800L) {
                    blinking = false;
                    blinkVisible = false;
                    blinkStarted = false;
                }
            }
        }
        currentLevel = gameworld;
        // byte0 copies facing; any value other than 0 or 1 would leave it at 0, facing left.
        byte byte0 = 0;
        switch (facing) {
            case 0:
                byte0 = 0;
                break;

            case 1:
                byte0 = 1;
                break;
        }
        // In state 6 the hit check runs with damage 2, and the player is drawn either way. In
        // state 8 with damage 4, a hit outside boss mode skips drawing the player for that frame.
        if (state == 6) {
            damage = 2;
            if (checkHit(byte0)) {
                canvas.drawFrame(playerX, playerY, bodyImage, actionImage, state, byte0, blinkVisible);
            } else {
                canvas.drawFrame(playerX, playerY, bodyImage, actionImage, state, byte0, blinkVisible);
            }
        } else if (state == 8) {
            damage = 4;
            if (checkHit(byte0)) {
                if (GameProgress.bossMode) {
                    canvas.drawFrame(playerX, playerY, bodyImage, actionImage, state, byte0, blinkVisible);
                }
            } else {
                canvas.drawFrame(playerX, playerY, bodyImage, actionImage, state, byte0, blinkVisible);
            }
        } else {
            canvas.drawFrame(playerX, playerY, bodyImage, actionImage, state, byte0, blinkVisible);
        }
        // checkCollision returns the balloon's kind, or -1 when it is not touching. Kind 0 gives 5
        // energy and kind 1 gives 10, and either one consumes the balloon.
        if (checkCollision(bloonSprite) == 0) {
            bloonSprite.active = false;
            energy += 5;
            System.out.println("we eat Smaill_Goods,(is small bloon) ");
        } else if (checkCollision(bloonSprite) == 1) {
            bloonSprite.active = false;
            energy += 10;
            System.out.println("we eat Smaill_Goods,(is big bloon) ");
        }
        // The book is taken only when bookSprite's kind is 2; it sets ready and adds 20 credits.
        if (checkCollision(bookSprite) == 2) {
            bookSprite.active = false;
            PreloadScreen.ready = true;
            PreloadScreen.credits += 20;
            System.out.println("we eat book_Goods,(is big book) ");
        }
    }

    /**
     * Alternates on each call between x 128 and x 138, so the image shifts 10 px every frame.
     */
    private void drawToggle() {
        if (GameProgress.toggleState) {
            GameProgress.toggleState = !GameProgress.toggleState;
            canvas.drawImage(128, 46, 26, 20, 0, 0, toggleImage);
        } else {
            GameProgress.toggleState = !GameProgress.toggleState;
            canvas.drawImage(138, 46, 26, 20, 0, 0, toggleImage);
        }
    }

    public final void movePlayer() {
        // While waitCounter is below 20, the toggle shows only when neither balloon is active. At
        // 20 or more, this runs every frame, keeping the player released and gameRunning cleared.
        if (waitCounter < 20) {
            if (!bookSprite.active && !bloonSprite.active) {
                drawToggle();
            }
        } else {
            reachedLimit = true;
            GameProgress.gameRunning = false;
        }
        // Only the first held key acts each frame, in the order special, fire, up, down, left,
        // right. Special stays set until state passes 8 and fire until state passes 6, so one
        // press plays the whole animation.
        if (KeyState.special) {
            if (state < 7) {
                state = 7;
                KeyState.special = true;
                return;
            }
            state++;
            KeyState.special = true;
            if (state <= 8) {
                return;
            }
            KeyState.special = false;
            state = 0;
            return;
        }
        if (KeyState.fire) {
            KeyState.fire = true;
            if (state < 4) {
                state = 4;
            } else {
                state++;
                if (state > 6) {
                    state = 4;
                    KeyState.fire = false;
                }
            }
            return;
        }
        if (KeyState.up) {
            state++;
            if (state > 4) {
                state = 1;
            }
            if (GameScene.level == 0) {
                limitY = 165;
            } else if (GameScene.level == 1) {
                limitY = 125;
            } else if (GameScene.level == 2) {
                limitY = 166;
            } else if (GameScene.level == 3) {
                limitY = 170;
            }
            // Moving up stops once playerY reaches limitY - bodyHeight. Level 1 gives 125 - 48 =
            // 77. With 10 px steps it can end up to 9 px past that.
            if (playerY > limitY - bodyHeight) {
                GameProgress.scroll -= speed;
                playerY -= speed;
                // The test is true for playerY at or below 0; it clamps the player to the top and
                // resets scroll to 48.
                if (playerY + bodyHeight <= bodyHeight) {
                    playerY = 0;
                    GameProgress.scroll = bodyHeight;
                    return;
                }
            }
            return;
        }
        if (KeyState.down) {
            state++;
            if (state > 4) {
                state = 1;
            }
            // Down stops once the body's bottom reaches canvasHeight, and a 10 px step can
            // overshoot it by up to 9 px.
            if (playerY + bodyHeight < canvasHeight) {
                GameProgress.scroll += speed;
                playerY += speed;
            }
            return;
        }
        if (KeyState.left) {
            state++;
            if (state > 4) {
                state = 1;
            }
            facing = 0;
            if (playerX > 0) {
                playerX -= speed;
                if (playerX < 0) {
                    playerX = 0;
                }
            } else if (!reachedLimit) {
                waitCounter--;
            }
            return;
        }
        if (KeyState.right) {
            state++;
            if (state > 4) {
                state = 1;
            }
            facing = 1;
            // Once released, right moves while playerX is below 130, so x reaches at most 139.
            if (playerX < 130 && reachedLimit) {
                playerX += speed;
            }
            // During the walk-in, an active balloon lets the player walk toward it instead of
            // scrolling. Otherwise each step scrolls the background by 5 px and counts toward 20.
            if (!reachedLimit) {
                if (bookSprite.active || bloonSprite.active) {
                    playerX += speed;
                    return;
                }
                waitCounter++;
                if (waitCounter >= 20) {
                    reachedLimit = true;
                }
                GameScene.scrollOffset += 5;
            }
            return;
        }
        // With no key held, the player returns to the idle pose 0.
        state = 0;
    }

    /**
     * Two horizontal tests, each insetting the body by hitLeft on one side and hitRight on the
     * other, and passing either one counts. Vertically the balloon must straddle the foot line at
     * playerY + bodyHeight. With playerY 140 the foot line is 188, which a 24 px balloon at y 170
     * (spanning 170..194) straddles.
     */
    private static int checkCollision(Balloon balloon) {
        int i = -1;
        if (balloon.active) {
            if (balloon.posX + balloon.width - 4 >= playerX + hitRight && playerX + bodyWidth - hitLeft >= balloon.posX + 4 && balloon.posY + balloon.height > playerY + bodyHeight && balloon.posY < playerY + bodyHeight) {
                i = balloon.kind;
            } else if (balloon.posX + balloon.width - 4 >= playerX + hitLeft && balloon.posX + 4 <= (playerX + bodyWidth) - hitRight && balloon.posY + balloon.height > playerY + bodyHeight && balloon.posY < playerY + bodyHeight) {
                i = balloon.kind;
            }
        }
        return i;
    }
}
