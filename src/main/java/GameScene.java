/**
 * Builds and runs one level of the game. The constructor stores the sprite images and creates the
 * two shared pickup balloons and the player. Unless a new game was asked for, it then restores
 * lives, level, a ready flag and energy from the "game" record and builds that level's
 * SpawnManager. updateFrame is the per-frame entry: it draws the scrolling background and HUD,
 * updates the spawn manager and the player, and while GameProgress.gameRunning is false also steps
 * the level and reloads it on request. lives, level, scrollOffset, currentLevel and player are
 * static, so other classes read and change them directly.
 */
public final class GameScene {

    /**
     * Starts at 5, and drawBackground takes one away each time the player's energy runs out.
     */
    public static int lives = 5;
    /**
     * Values 0 to 3 select both the background and the SpawnManager set-up. For any other value
     * drawBackground draws no scenery and loadLevel leaves currentLevel as it was.
     */
    public static int level;
    GameView canvas;
    SpriteImage bgLevel1;

    SpriteImage tigerImage;
    SpriteImage backgroundImage;
    SpriteImage roadImage;
    SpriteImage skyImage;
    SpriteImage hudImage;
    SpriteImage tigerBigImage;
    SpriteImage robberImage;
    SpriteImage smallFallImage;
    SpriteImage bigFallImage;
    SpriteImage cateranFallImage;
    SpriteImage digitsImage;
    SpriteImage bonzeBigImage;
    SpriteImage bonzeBigFallImage;
    SpriteImage bookImage;
    SpriteImage lifebloodBigImage;
    SpriteImage lifebloodSmallImage;
    SpriteImage bgLevel2;
    SpriteImage boss3Image;
    SpriteImage boss3BackImage;
    SpriteImage bgLevel3;
    SpriteImage geezerImage;
    SpriteImage geezerShownImage;
    /**
     * The same two Balloon objects go to the player and to every SpawnManager, so the pickups a
     * level spawns are the ones the player collides with.
     */
    public Balloon bookSprite;
    public Balloon bloonSprite;
    public static SpawnManager currentLevel;
    public static PlayerController player;
    /**
     * Horizontal scroll in pixels. The player adds 5 per walk-in step, and drawBackground wraps it
     * modulo 176, the width of the background images.
     */
    public static int scrollOffset;

    public GameScene() {
    }

    public GameScene(
            GameView gameview,
            SpriteImage characterSheet,
            SpriteImage tigerImage,
            SpriteImage backgroundImage,
            SpriteImage forwardImage,
            SpriteImage roadImage,
            SpriteImage skyImage,
            SpriteImage hudImage,
            SpriteImage toggleImage,
            SpriteImage tigerBigImage,
            SpriteImage winImage,
            SpriteImage loseImage,
            SpriteImage bgLevel1,
            SpriteImage robberImage,
            SpriteImage smallFallImage,
            SpriteImage bigFallImage,
            SpriteImage cateranFallImage,
            SpriteImage digitsImage,
            SpriteImage bonzeBigImage,
            SpriteImage bonzeBigFallImage,
            SpriteImage bookImage,
            SpriteImage lifebloodBigImage,
            SpriteImage lifebloodSmallImage,
            SpriteImage actionSheet,
            SpriteImage bgLevel2,
            SpriteImage boss3Image,
            SpriteImage boss3BackImage,
            SpriteImage bgLevel3,
            SpriteImage geezerImage,
            SpriteImage geezerShownImage,
            SpriteImage rollImage,
            SpriteImage fontImage
    ) {
        // Both balloons get the same three images, so kinds 0, 1 and 2 look alike for either of
        // them.
        bookSprite = new Balloon(gameview, lifebloodBigImage, lifebloodSmallImage, bookImage);
        bloonSprite = new Balloon(gameview, lifebloodBigImage, lifebloodSmallImage, bookImage);
        canvas = gameview;
        this.bgLevel1 = bgLevel1;
        this.tigerImage = tigerImage;
        this.backgroundImage = backgroundImage;
        this.roadImage = roadImage;
        this.skyImage = skyImage;
        this.hudImage = hudImage;
        this.tigerBigImage = tigerBigImage;
        this.robberImage = robberImage;
        this.smallFallImage = smallFallImage;
        this.bigFallImage = bigFallImage;
        this.cateranFallImage = cateranFallImage;
        this.digitsImage = digitsImage;
        this.bonzeBigImage = bonzeBigImage;
        this.bonzeBigFallImage = bonzeBigFallImage;
        this.bookImage = bookImage;
        this.lifebloodBigImage = lifebloodBigImage;
        this.lifebloodSmallImage = lifebloodSmallImage;
        this.bgLevel2 = bgLevel2;
        this.boss3Image = boss3Image;
        this.boss3BackImage = boss3BackImage;
        this.bgLevel3 = bgLevel3;
        this.geezerImage = geezerImage;
        this.geezerShownImage = geezerShownImage;
        scrollOffset = 0;
        // The player is created before the save is read, so the energy restored below replaces the
        // value it starts with.
        player = new PlayerController(gameview, characterSheet, bgLevel1, toggleImage, bookSprite, bloonSprite, actionSheet);
        // A new game, or a missing record, starts at level 0 with 5 lives. A saved record has the
        // form lives#level#ready#energy from RecordStorage.joinState, so "3#2#1#80" restores 3
        // lives on level 2 with ready set and 80 energy.
        if (GameView.newGameRequested) {
            level = 0;
            lives = 5;
        } else if (RecordStorage.loadString("game") == null) {
            level = 0;
            lives = 5;
        } else {
            String as[] = RecordStorage.splitString(RecordStorage.loadString("game"), "#");
            lives = Integer.parseInt(as[0]);
            level = Integer.parseInt(as[1]);
            // Only the text "1" sets ready; any other value clears it.
            if (as[2].equals("1")) {
                PreloadScreen.ready = true;
            } else {
                PreloadScreen.ready = false;
            }
            player.energy = Integer.parseInt(as[3]);
        }
        // Runs once level is settled, because the level number chooses which SpawnManager replaces
        // currentLevel.
        loadLevel(level);
    }

    /**
     * The drawing order layers the frame: background and HUD first, then the level's actors, then
     * the player, with balloons drawn last so they sit on top. movePlayer runs after the player is
     * drawn, so key input shows from the next frame.
     */
    public final void updateFrame() {
        drawBackground(level, scrollOffset);
        currentLevel.updateAll(GameProgress.bossMode, false);
        player.updateWorld(currentLevel);
        player.movePlayer();
        // PlayerController.movePlayer clears gameRunning once waitCounter reaches 20, and
        // startGame sets it again. While it is false, a pending reload is handled and the level
        // gets a step plus a second updateAll call with true.
        if (!GameProgress.gameRunning) {
            if (GameProgress.reloadRequested) {
                GameProgress.reloadRequested = false;
                loadLevel(level);
            }
            currentLevel.step(GameProgress.bossMode);
            currentLevel.updateAll(GameProgress.bossMode, true);
        }
        currentLevel.drawBalloons();
    }

    /**
     * i is the level and j the scroll offset. Levels 1 to 3 draw one full-screen image split at k
     * = j % 176 so it wraps. With j = 200, k is 24: the left 152 px come from source x 24 and the
     * right 24 px from source x 0.
     */
    private void drawBackground(int i, int j) {
        if (i == 0) {
            // Level 0 instead layers an 84 px scenery band at y 76 with 22 px tiles for the road
            // at y 160 and the sky at y 28 and y 52.
            int k = j % 176;
            canvas.drawImage(0, 76, 176 - k, 84, k, 0, backgroundImage);
            canvas.drawImage(176 - k, 76, k, 84, 0, 0, backgroundImage);
            // After the band, k becomes the tile phase. With j = 200, k goes from 24 to 2, so the
            // eight tiles start at x -2, 20 and so on up to 152, and the extra tile at 174 fills
            // the right edge.
            k %= 22;
            for (int l = 0; l < 8; l++) {
                // When k is 0, the eight tiles cover 0..176 exactly, so no edge tile is needed.
                if (k != 0) {
                    canvas.drawImage(176 - k, 160, 22, 48, 0, 0, roadImage);
                    canvas.drawImage(176 - k, 28, 22, 24, 0, 0, skyImage);
                    canvas.drawImage(176 - k, 52, 22, 24, 0, 0, skyImage);
                }
                canvas.drawImage(l * 22 - k, 160, 22, 48, 0, 0, roadImage);
                canvas.drawImage(l * 22 - k, 28, 22, 24, 0, 0, skyImage);
                canvas.drawImage(l * 22 - k, 52, 22, 24, 0, 0, skyImage);
            }

        } else if (i == 1) {
            int k = j % 176;
            canvas.drawImage(0, 0, 176 - k, 208, k, 0, bgLevel1);
            canvas.drawImage(176 - k, 0, k, 208, 0, 0, bgLevel1);
        } else if (i == 2) {
            int k = j % 176;
            canvas.drawImage(0, 0, 176 - k, 208, k, 0, bgLevel2);
            canvas.drawImage(176 - k, 0, k, 208, 0, 0, bgLevel2);
        } else if (i == 3) {
            int k = j % 176;
            canvas.drawImage(0, 0, 176 - k, 208, k, 0, bgLevel3);
            canvas.drawImage(176 - k, 0, k, 208, 0, 0, bgLevel3);
        }
        // Drawn after the background so the HUD covers the top 28 px.
        canvas.drawImage(0, 0, 176, 28, 0, 0, hudImage);
        // Energy at or below 0 costs a life and refills to 100 in the same frame, and no bar is
        // drawn that frame. When lives reach 0, PreloadScreen.startTime is stamped.
        if (player.energy <= 0) {
            player.energy = 100;
            lives--;
            PreloadScreen.ready = false;
            if (lives <= 0) {
                PreloadScreen.startTime = System.currentTimeMillis();
            }
        } else {
            // The bar length grows with lost energy. Energy 100 gives 0, and energy 40 gives (60 *
            // 60) / 100 = 36.
            canvas.drawBar(1, 14, 61, 5, ((100 - player.energy) * 60) / 100);
        }
        // The digit sheet is read in 8 px cells: digit d comes from x 8 * (d - 1), and 0 comes
        // from x 72. Lives 3 uses source x 16, and lives at or below 0 use x 72.
        canvas.drawImage(41, 2, 8, 10, lives > 0 ? 8 * (lives - 1) : 72, 0, digitsImage);
        // The level picks cell 8 * level directly, without the shift used for lives, so level 0
        // shows the first cell.
        canvas.drawImage(165, 0, 8, 10, 8 * i, 0, digitsImage);
        // Credits are drawn one digit at a time from x 90. For 120, cells at source x 0, 8 and 72
        // are drawn at x 90, 98 and 106.
        if (PreloadScreen.credits > 0) {
            String payText;
            payText = Integer.toString(PreloadScreen.credits);
            for (int k = 0; k < payText.length(); k++) {
                if (Integer.parseInt(payText.substring(k, k + 1)) == 0) {
                    canvas.drawImage(90 + (k * 8), 11, 8, 10, 72, 0, digitsImage);
                } else {
                    canvas.drawImage(90 + (k * 8), 11, 8, 10, 8 * (Integer.parseInt(payText.substring(k, k + 1)) - 1), 0, digitsImage);
                }
            }
        } else {
            // Zero or negative credits show the zero cell.
            canvas.drawImage(90, 11, 8, 10, 72, 0, digitsImage);
        }
    }

    /**
     * Each branch replaces the SpawnManager with one built from that level's character images and
     * clears boss mode and the stage counter. Level 0 keeps scrollOffset, and the other levels
     * reset it to 0. Levels 2 and 3 use a different SpawnManager constructor that takes six
     * character images and one boolean.
     */
    private void loadLevel(int level) {
        if (level == 0) {
            currentLevel = null;
            currentLevel = new SpawnManager(canvas, tigerImage, tigerBigImage, smallFallImage, bigFallImage, 6, 6, bookImage, lifebloodBigImage, lifebloodSmallImage, bookSprite, bloonSprite, true, true);
            currentLevel.boss.ready = false;
            GameProgress.bossMode = false;
            GameProgress.stage = 0;
            return;
        }
        if (level == 1) {
            currentLevel = null;
            currentLevel = new SpawnManager(canvas, robberImage, bonzeBigImage, cateranFallImage, bonzeBigFallImage, 7, 7, bookImage, lifebloodBigImage, lifebloodSmallImage, bookSprite, bloonSprite, false, false);
            currentLevel.boss.ready = false;
            GameProgress.bossMode = false;
            GameProgress.stage = 0;
            scrollOffset = 0;
            return;
        }
        if (level == 2) {
            currentLevel = null;
            System.out.println("start level two");
            currentLevel = new SpawnManager(canvas, tigerImage, robberImage, boss3Image, smallFallImage, cateranFallImage, boss3BackImage, bookImage, lifebloodBigImage, lifebloodSmallImage, bookSprite, bloonSprite, false);
            currentLevel.boss.ready = false;
            GameProgress.bossMode = false;
            GameProgress.stage = 0;
            System.out.println("start level two two");
            scrollOffset = 0;
            return;
        }
        if (level == 3) {
            currentLevel = null;
            currentLevel = new SpawnManager(canvas, bonzeBigImage, boss3Image, geezerImage, bonzeBigFallImage, boss3BackImage, geezerShownImage, bookImage, lifebloodBigImage, lifebloodSmallImage, bookSprite, bloonSprite, false);
            currentLevel.boss.ready = false;
            GameProgress.bossMode = false;
            GameProgress.stage = 0;
            scrollOffset = 0;
        }
    }
}
