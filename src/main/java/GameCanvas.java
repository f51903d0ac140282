/*
 * Runs a single-screen card game on a full-screen MIDP canvas, driving everything from one
 * fixed-rate loop on its own thread. Each frame, tick() reads the shared static screen code and
 * calls an input handler or one step of an asset loader, then repaint() and serviceRepaints() make
 * paint() draw that same screen code. keyPressed only records presses in keyStates slots, handlers
 * read them, and clearKeys wipes them after every tick, so a press lasts one frame. While a hand
 * is played (screen 3), the sub-state in table.state.state selects dealing, trump declaring,
 * burying, trick review, pause, result, shop or help behaviour. Coins and the story stage are kept
 * across sessions through Store.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
  /**
   * Set when an exit or portal prompt stops playing music, so handleExitPrompt and
   * handlePortalPrompt can start it again when the player backs out.
   */
  public boolean musicWasOn;
  /**
   * When true, the start hint on the selection screen moves to the bottom-right corner instead of
   * the bottom-left.
   */
  public static boolean swapSoftKeys = false;
  /**
   * Chooses which soft key opens the pause menu at the table: when true, slot 15 (keyCode -7)
   * pauses and slot 16 confirms or cancels a trump declaration; when false the two roles swap.
   */
  public static boolean menuOnRightKey = true;
  /**
   * Together with swapSoftKeys, decides the corner for the blinking hint during trump declaration:
   * it goes bottom-right only when both flags are false.
   */
  public static boolean hintOnLeft = true;
  /**
   * Glyph order passed to drawNumber; every digit image is ten equal cells, so a cell's width is
   * the image width divided by 10.
   */
  public static String digits = "0123456789";
  public Image levelDigits = null;
  public Image scoreDigits = null;
  public Image menuTitle = null;
  public Image splashBackground = null;
  public Image splashImage = null;
  public Image trumpIcons = null;
  public Image tableImage = null;
  public Image menuDecor = null;
  public Image menuFrame = null;
  public static Image cursorImage = null;
  public Image tableDecor = null;
  public Image winTitle = null;
  public Image loseTitle = null;
  public Image tableExtra = null;
  public Image tableOverlay = null;
  public static Image cardsImage = null;
  public static Image arrowImage = null;
  public static Image barImage = null;
  public static Graphics currentGraphics;
  /**
   * One slot per logical key, filled by keyPressed: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 to 9
   * other number keys, 15 and 16 soft keys, 17 pound, 18 star. keyPressed only ever stores 1, so
   * the ">= 1" and "== 1" tests behave the same.
   */
  public static byte[] keyStates = new byte[19];
  /**
   * Cleared together with keyStates in clearKeys.
   */
  public static byte[] keyRepeat = new byte[19];
  /**
   * Main-menu entry 0 to 5, wrapped in drawMainMenu rather than in the handler. initTable sets it
   * to 7, and paint leaves the application when it equals 4 while exitConfirmed is set.
   */
  public int menuIndex = 0;
  /**
   * Screen that handlePauseMenu returns to when the player resumes or presses the right soft key.
   */
  public int previousScreen = 0;
  /**
   * Layout throughout assumes 240 by 320; setupScreen assigns the same values again.
   */
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  public Image[] itemImages;
  public Image selectArrow;
  public Image[] itemImagesAlt;
  public static int coins = 0;
  /**
   * Coin price of each of the two items, indexed by selectedItem.
   */
  public int[] itemPrices;
  /**
   * How many of each item the player holds: index 0 is spent by the star key to replay the hand,
   * index 1 by the pound key to change trump. The shop refuses to sell an item whose count is
   * already above zero, so counts stay at 0 or 1 through buying.
   */
  public static int[] itemOwned = { 1, 1 };
  /**
   * Shop cursor, always wrapped to 0 or 1 by the handlers.
   */
  public static int selectedItem = 0;
  public TextBox dialogBox;
  /**
   * In the shop, true shows the item description box; fire leaves it for the price prompt and the
   * right soft key path reopens it.
   */
  public boolean inDialog;
  /**
   * Price prompt choice: 0 buys the item, 1 returns to the description.
   */
  public int dialogChoice;
  /**
   * True while purchaseMessage is shown; the next fire clears it and returns to the description
   * box.
   */
  public boolean purchaseDone;
  public int pauseMenuIndex;
  /**
   * Makes the first table set-up start in help sub-state 14; initTable clears it so later hands
   * start dealing directly.
   */
  public boolean showHelpFirst;
  public String helpText;
  public SoundController sound;
  public static Image tileImage = null;
  public static Image selectBackground = null;
  public static Image selectFrame = null;
  public static Image selectTitle = null;
  public static Image selectBar = null;
  public static Image portraitFrame = null;
  public static Image nameStrip = null;
  public static Image portraitHighlight = null;
  public static Image rivalHighlight = null;
  public static Image startHint = null;
  /**
   * Cursor over the candidates when choosing rivals; it indexes remainingPositions for the first
   * rival and lastPositions for the second.
   */
  public static byte selectionIndex = 0;
  public static byte firstRivalIndex = 0;
  public static byte secondRivalIndex = 0;
  /**
   * Cursor over all eight seats while the partner is still being chosen.
   */
  public static byte partnerIndex = 0;
  /**
   * Story chapter 0 to 3; it indexes the story line tables, picks the cast in setupStage and
   * chooses story images in loadStoryAssets, and is saved through Store while a story screen
   * loads.
   */
  public static byte stage = 0;
  public static byte[] storyWinLast = { 2, 1, 1, 1 };
  // line index of each stage's opening story text
  public static byte[] storyIntroLines = { 0, 3, 5, 7 };
  public static byte[] storyIntroLast = { 1, 1, 1, 1 };
  public static byte[] storyLoseLast = { 2, 1, 1, 1 };
  // line index of each stage's story text after a lost round
  public static byte[] storyLoseLines = { 10, 12, 14, 16 };
  // line index of each stage's story text after a won round
  public static byte[] storyWinLines = { 19, 22, 24, 26 };
  public static Image panelImage = null;
  public static Image pauseMenuImage = null;
  public static Image pauseMenuLabels = null;
  public static Image shopTitle = null;
  public static Image shopItems = null;
  public static byte modeIndex = 0;
  public Sprite[] characters;
  public SpriteSheet[] characterSheets;
  public Image[][] characterHeads;
  /**
   * Table sub-state saved when the pause menu (state 11) opens, so "continue" can put it back.
   */
  public static int stateBeforePause = -1;
  private Deck deck;
  private PileSet[] players;
  public RoundState table;
  public static Image storyImage = null;
  public static Image storyBackground = null;
  public int frameCount;
  public Sprite speaker;
  public Sprite partner;
  public static Sprite[] rivals = new Sprite[2];
  public boolean soundOn;
  public boolean exitConfirmed;
  private boolean storyStarted;
  /**
   * Becomes true once more than 25 hand cards have been drawn in a row position; from then on the
   * hand is laid out on a fixed 33-slot width until initTable resets it.
   */
  public static boolean handOverflow = false;
  /**
   * Number of card slots the hand row is centred on, either table.step or 33 after an overflow.
   */
  private int handSlots;
  /**
   * Loaded once during class initialisation and drawn centred at the bottom of the help and about
   * screens.
   */
  private static Image returnImage = loadReturnImage();
  /**
   * Pixels the stage-0 intro text has scrolled up; paintStory adds 2 per frame and caps it at the
   * text height.
   */
  public static int storyScroll = 0;
  private Image menuBar;
  private Image menuArrows;
  private Image menuLabels;
  /**
   * One-frame pixel nudge of a main-menu arrow after left or right is pressed; drawMainMenu
   * applies it and resets both shifts to 0.
   */
  public static byte leftArrowShift = 0;
  public static byte rightArrowShift = 0;
  public int[] itemIconX;
  public int[] itemIconY;
  public int shopOptionCount;
  public String[] shopOptions;
  public static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public String[] itemDescriptions;
  public static String purchaseMessage = "";
  public int textMarginX;
  public int textScrollY;
  public int textWidth;
  public String backLabel;
  public int backLabelWidth;
  public int backLabelHeight;
  public int backLabelX;
  public int backLabelY;
  public int helpBoxX;
  public int helpTextY;
  public int helpBoxY;
  public int helpBoxWidth;
  public int helpBoxHeight;
  public int buttonHeight;
  public int buttonSpacing;
  public int buttonWidth;
  public int buttonColumnHeight;
  public int buttonX;
  public int buttonTextX;
  /**
   * Computed once from the initial width: (240 - 157) / 2 = 41, the left edge of the 157-pixel
   * shop panel.
   */
  public static final int panelX = (screenWidth - 157) / 2;
  public int priceX;
  public int priceY;
  public int yesX;
  public int yesY;
  public int noX;
  public int cursorPad;
  public int cursorY;
  public String[] pauseItems;
  public int pauseMenuX;
  public int pauseMenuY;
  public int pauseItemWidth;
  public int pauseItemHeight;
  private int logoY;
  private long frameStart;
  private long frameTime;
  /**
   * Target frame length in milliseconds used by run() to pace the loop.
   */
  private long frameDelay;
  /**
   * The loop in run() continues while this is nonzero; setupScreen sets 1 and paint sets 0 when
   * leaving the application.
   */
  private int running;
  public static Thread gameThread = null;
  /**
   * Current screen code, shared by tick, paint and keyPressed. Codes in use: -1 start,
   * 0/20/25/27/29 loading, 1 splash, 2 main menu, 3 table, 4 and 5 scrolling help text, 26
   * character selection, 28 mode menu, 32 story, 33 pause menu, 34 shop, 44 about text, 112 to 116
   * prompts, 990 and 991 the external request and exit.
   */
  public static int screen = 0;
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static Font midFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  public int loadingBarY;
  /**
   * Counts loading frames; each loader acts on particular step numbers, switches screens at step
   * 21, and drawLoading turns the count into a bar and percentage.
   */
  public int loadStep;
  public boolean active;
  /**
   * Screen to return to after hideNotify moved the game to prompt 116; -2 means nothing is
   * suspended.
   */
  public int suspendedScreen;
  public boolean storyLoaded;
  public boolean storyMode;
  public Image tableBackground;
  public Image turnMarker;
  /**
   * Centre points of the eight portraits on the selection screen in a 3-2-3 layout, one per
   * character index.
   */
  public static final int[][] seatPositions = { { 73, 136 }, { 120, 136 }, { 167, 136 }, { 96, 177 }, {
    144, 177 }, { 73, 218 }, { 120, 218 }, { 167, 218 } };
  /**
   * Seat positions with the partner removed, filled when the partner is confirmed; lastPositions
   * additionally removes the first rival. remainingIds and lastIds keep the original character
   * index of each entry for the name strip.
   */
  public static int[][] remainingPositions;
  public static int[][] lastPositions;
  public static boolean partnerChosen = false;
  public static boolean[] rivalsChosen = new boolean[2];
  public Sprite[] remainingCharacters;
  public Sprite[] lastCharacters;
  public static byte[] remainingIds;
  public static byte[] lastIds;
  /**
   * Seat of the portrait drawPartnerSelect frames; it follows partnerIndex until the partner is
   * confirmed and then stays on that seat.
   */
  private static byte highlightIndex = -1;
  private static Image selectLabels;
  public byte blinkCounter;
  public TypewriterText storyText;
  public String[] storyLines;
  public Random random;
  public Image hintImage;
  private int hintBlink;
  private int returnScreen;
  private Image exitImage;

  public GameCanvas()
  {
    String[] seatNames = { "玩 家", "下 家", "上家" };
    String[] rankNames = { "NO.1", "NO.2", "NO.3" };
    // The StartupScreen instance is not kept; only its construction runs here.
    new StartupScreen(0, 0, 0);
    this.itemImages = null;
    this.selectArrow = null;
    this.itemImagesAlt = null;
    this.itemPrices = new int[] { 12, 12 };
    this.inDialog = false;
    this.dialogChoice = 0;
    this.purchaseDone = false;
    this.pauseMenuIndex = 0;
    this.showHelpFirst = true;
    this.helpText = "悔牌:(按*键使用)\n这个道具可以在牌局进行中使用，若你对这局的出牌不满意，可以反悔一回合，重新开始本局。\n倒主:(按#键使用)\n如果您对主牌花色不满意，可以使用这个道具。系统将随机为您选择一种花色。";
    this.characters = new Sprite[8];
    this.characterSheets = new SpriteSheet[8];
    this.characterHeads = new Image[8][1];
    this.deck = null;
    this.players = new PileSet[4];
    this.table = null;
    this.frameCount = 0;
    this.speaker = new Sprite();
    this.storyStarted = false;
    this.handSlots = 0;
    // Item icon x positions in the HUD: 2 * 240 / 5 + 20 = 116 and 4 * 240 / 5 = 192.
    this.itemIconX = new int[] { 2 * screenWidth / 5 + 20, 4 * screenWidth / 5 };
    this.itemIconY = new int[] { 37, 37 };
    this.shopOptionCount = 2;
    this.shopOptions = new String[] { "继续游戏", "购买道具" };
    this.itemDescriptions = new String[] { "这个道具可以在牌局进行中使用，若你对这局的出牌不满意，可以反悔一回合，重新开始本局。（按右软键返回）",
      "如果您对主牌花色不满意，可以使用这个道具，系统将随机为您选择一种花色。（按右软键返回）" };
    this.textMarginX = 6;
    this.textScrollY = 3;
    // Text column width for the help and about pages: 240 - 2 * 6 = 228.
    this.textWidth = screenWidth - this.textMarginX * 2;
    this.backLabel = "返回";
    this.backLabelWidth = smallFont.stringWidth(this.backLabel);
    this.backLabelHeight = smallFont.getHeight();
    // Right-aligns the back label with a 5-pixel margin and sits it 6 pixels above the bottom
    // edge.
    this.backLabelX = screenWidth - this.backLabelWidth - 5;
    this.backLabelY = screenHeight - 6 - this.backLabelHeight;
    this.helpBoxX = 23;
    this.helpTextY = 66;
    this.helpBoxY = 33;
    this.helpBoxWidth = screenWidth - this.helpBoxX * 2;
    this.helpBoxHeight = screenHeight - this.helpBoxY * 2;
    this.buttonHeight = 42;
    this.buttonSpacing = 16;
    this.buttonWidth = 100;
    this.buttonColumnHeight = this.buttonSpacing * 7;
    // Centres a 100-pixel button column: (240 - 100) / 2 = 70.
    this.buttonX = (screenWidth - this.buttonWidth) / 2;
    this.buttonTextX = this.buttonX + 13;
    // Price text starts 10 pixels into the panel (x 51), with "yes" at 111 and "no" at 151.
    this.priceX = panelX + 10;
    // Centres a large-font line in the 41-pixel bar starting at y 9, then shifts the price up 3
    // pixels and the yes/no row down 6.
    this.priceY = 9 + (41 - bigFont.getHeight()) / 2 - 3;
    this.yesX = this.priceX + 60;
    this.yesY = 9 + (41 - bigFont.getHeight()) / 2 + 6;
    this.noX = this.priceX + 100;
    this.cursorPad = 13;
    this.cursorY = this.yesY + 3;
    this.pauseItems = new String[] { "继续游戏", "声音开关", "游戏帮助", "回主菜单" };
    this.pauseMenuX = 80;
    this.pauseMenuY = 90;
    this.pauseItemWidth = bigFont.stringWidth(this.pauseItems[0]);
    this.pauseItemHeight = bigFont.getHeight();
    this.logoY = 0;
    this.frameDelay = 60L;
    this.running = 0;
    this.loadingBarY = 150;
    this.loadStep = 0;
    this.suspendedScreen = -2;
    this.storyMode = false;
    this.tableBackground = null;
    this.turnMarker = null;
    this.blinkCounter = 0;
    this.random = new Random();
    this.hintImage = null;
    this.returnScreen = -1;
    this.exitImage = null;
    setFullScreenMode(true);
    setupScreen();
    // Screen -1 makes the first paint call startLoading, which switches to loading screen 0.
    screen = -1;
    this.sound = new SoundController(Resources.paths[67]);
  }

  /**
   * Sets the fixed layout size and marks the loop as running; run() exits immediately if this has
   * not been called first.
   */
  private void setupScreen()
  {
    screenWidth = 240;
    screenHeight = 320;
    // The returned logo image is not stored.
    loadImage("/logo.png");
    this.running = 1;
  }

  /**
   * Game loop body for the thread started by startThread: update, draw, then sleep off the rest of
   * the frame.
   */
  public final void run()
  {
    try
    {
      while (this.running != 0) {
        this.frameStart = System.currentTimeMillis();
        if (screen == -1) {
          // frameCount only advances while the screen is still -1.
          this.frameCount++;
        }
        tick();
        repaint();
        serviceRepaints();
        try {
          this.frameTime = System.currentTimeMillis() - this.frameStart;
          // Sleeps only the unused part of the 60 ms budget: a 25 ms frame sleeps 35 ms, while
          // frames at or over budget, or a negative time from a clock change, do not sleep.
          if (this.frameTime >= 0L && this.frameTime < this.frameDelay) {
            Thread.sleep(this.frameDelay - this.frameTime);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Synchronised with keyPressed, so a key cannot be recorded in the middle of a handler. The
   * final clearKeys makes every press last exactly one tick whether or not the handler consumed
   * it.
   */
  private synchronized void tick()
  {
    switch (screen) {
    case 0:
      loadMenuAssets(24);
      break;
    case 1:
      checkAnyKey();
      clearKeys();
      break;
    case 2:
      handleMainMenu();
      clearKeys();
      break;
    case 3:
      // The table advances its own state before player input is read, so input always reacts to
      // the newest sub-state.
      this.table.advance();
      handleTable();
      break;
    case 4:
      handleHelpScroll();
      clearKeys();
      break;
    case 5:
      handleMenuHelpScroll();
      clearKeys();
      break;
    case 20:
      loadMenuAssets(2);
      break;
    case 24:
      clearKeys();
      break;
    case 25:
      loadSelectAssets(26);
      break;
    case 26:
      handlePartnerSelect();
      break;
    case 27:
      loadTableAssets(3);
      break;
    case 28:
      handleModeMenu();
      break;
    case 29:
      loadStoryAssets(32);
      break;
    case 32:
      handleStory();
      break;
    case 33:
      handlePauseMenu();
      break;
    case 34:
      handleShop();
      break;
    case 44:
      handleAboutScroll();
      clearKeys();
      break;
    case 112:
      handleExitPrompt();
      clearKeys();
      break;
    case 113:
      handleMorePrompt();
      clearKeys();
      break;
    case 114:
      handlePortalPrompt();
      clearKeys();
      break;
    case 115:
      handleReturnPrompt();
      clearKeys();
      break;
    case 116:
      handlePausedPrompt();
      clearKeys();
      break;
    default:
      break;
    }
    clearKeys();
  }

  /**
   * Before the dialogue starts, any key creates the typewriter text for the stage's opening line
   * and makes the first rival the speaker; afterwards fire or slot 16 reveals more text.
   */
  private void handleStory()
  {
    if (!this.storyStarted) {
      for (int i = 0; i < keyStates.length; i++) {
        if (keyStates[i] >= 1) {
          this.storyStarted = true;
          storyScroll = 0;
          this.storyText = new TypewriterText(screenWidth, screenHeight, this, false);
          // The text box is 44 pixels from the left, 59 pixels above the bottom, 66 pixels
          // narrower than the screen and 50 tall, leaving room for the speaker drawn at x 20.
          this.storyText.setText(44, screenHeight - 59, screenWidth - 66, 50, midFont, this.storyLines[storyIntroLines[stage]], 16777215, null);
          this.speaker = rivals[0];
          // Clearing keys inside the loop stops later slots in the same scan from starting the
          // dialogue a second time.
          clearKeys();
        }
      }
      return;
    }
    if (keyStates[4] != 0 || keyStates[16] != 0) {
      this.storyText.typeNext();
    }
  }

  /**
   * Handles one frame of input at the table. Its blocks run in order (help overlay, item keys,
   * left/right, up/down, fire, slot 16, slot 15) and most of them clear keys, so at most one
   * action usually takes effect per frame.
   */
  private void handleTable()
  {
    // Help overlay: the text scrolls up 2 pixels per frame, and once its bottom passes the top of
    // the box it restarts at the box bottom (33 + 254 = 287). Any key closes it and starts dealing
    // in state 0.
    if (this.table.state.state == 14) {
      this.helpTextY -= 2;
      int textHeight = TextRenderer.measure(this.helpText + "\n按任意键继续", midFont, this.helpBoxWidth);
      if (this.helpTextY + textHeight <= this.helpBoxY) {
        this.helpTextY = this.helpBoxY + this.helpBoxHeight;
      }
      for (int i = 0; i < 19; i++) {
        if (keyStates[i] != 0) {
          this.table.state.state = 0;
        }
      }
      clearKeys();
      return;
    }

    // Items can only be used outside states 1, 3, 8, 10, 11 and 12, so dealing, burying, the round
    // end, trump declaring, pause and results are excluded.
    if (this.table.state.state != 11 && this.table.state.state != 8 && this.table.state.state != 3
      && this.table.state.state != 12 && this.table.state.state != 1 && this.table.state.state != 10)
    {
      if (keyStates[18] != 0) {
        if (itemOwned[0] > 0) {
          itemOwned[0]--;
          restartRound();
        }
        clearKeys();
      } else if (keyStates[17] != 0) {
        if (itemOwned[1] > 0) {
          itemOwned[1]--;
          changeTrump();
        }
        clearKeys();
      }
    }

    if (keyStates[2] >= 1) {
      if (this.table.state.state == 13 && !this.inDialog && !this.purchaseDone) {
        // Left in the price prompt toggles dialogChoice between 0 and 1.
        this.dialogChoice = --this.dialogChoice < 0 ? 1 : this.dialogChoice;
        clearKeys();
      }
      // In states 5 and 3 the cursor walks the hand and stops at the first card.
      if (this.table.state.state == 5 || this.table.state.state == 3) {
        if (this.table.state.cursor > 0) {
          this.table.state.cursor--;
        }
        clearKeys();
      } else if (this.table.state.state == 10 && this.table.lastSuit > 0) {
        int suit = this.table.lastSuit;
        boolean searching = true;
        // step to the previous suit the player may declare
        while (searching) {
          this.table.lastSuit--;
          if (this.table.marked[this.table.lastSuit]) {
            searching = false;
            suit = this.table.lastSuit;
          }
          if (this.table.lastSuit == 0) {
            searching = false;
          }
        }
        this.table.state.trumpSuit = suit;
        this.table.lastSuit = this.table.state.trumpSuit;
      }
      clearKeys();
    } else if (keyStates[3] >= 1) {
      if (this.table.state.state == 13 && !this.inDialog && !this.purchaseDone) {
        this.dialogChoice = ++this.dialogChoice > 1 ? 0 : this.dialogChoice;
        clearKeys();
      }
      if (this.table.state.state == 5 || this.table.state.state == 3) {
        // The right cursor limit is the human hand size, so the cursor index always names a real
        // card.
        if (this.table.state.cursor < this.players[0].cardCount() - 1) {
          this.table.state.cursor++;
        }
        clearKeys();
      } else if (this.table.state.state == 10 && this.table.lastSuit < 4) {
        int suit = this.table.lastSuit;
        boolean searching = true;
        // step to the next suit the player may declare
        while (searching) {
          this.table.lastSuit++;
          if (this.table.marked[this.table.lastSuit]) {
            searching = false;
            suit = this.table.lastSuit;
          }
          if (this.table.lastSuit == 4) {
            searching = false;
          }
        }
        this.table.state.trumpSuit = suit;
        this.table.lastSuit = this.table.state.trumpSuit;
      }
      clearKeys();
    }

    // Left and right were consumed and cleared above, so this block effectively reacts to down
    // (first branch) and up (else branch).
    if (keyStates[0] < 1 && keyStates[2] < 1) {
      if (keyStates[1] >= 1 || keyStates[3] >= 1) {
        if (this.table.state.state == 11) {
          this.pauseMenuIndex++;
          this.pauseMenuIndex = this.pauseMenuIndex > this.pauseItems.length - 1 ? 0 : this.pauseMenuIndex;
        } else if (this.table.state.state == 13) {
          if (this.inDialog) {
            selectedItem = ++selectedItem > 1 ? 0 : selectedItem;
            clearKeys();
            if (this.dialogBox != null) {
              this.dialogBox.setText(this.itemDescriptions[selectedItem]);
            }
          } else if (!this.purchaseDone) {
            this.dialogChoice = ++this.dialogChoice > 1 ? 0 : this.dialogChoice;
            clearKeys();
          }
        } else {
          // Down calls selectCard with false and up with true for the card under the cursor; the
          // paint code draws marked cards 5 pixels higher.
          this.table.selectCard(this.table.state.cursor, false);
        }
      }
    } else if (this.table.state.state == 11) {
      this.pauseMenuIndex--;
      this.pauseMenuIndex = this.pauseMenuIndex < 0 ? this.pauseItems.length - 1 : this.pauseMenuIndex;
    } else if (this.table.state.state == 13) {
      if (this.inDialog) {
        selectedItem = --selectedItem < 0 ? 1 : selectedItem;
        clearKeys();
        if (this.dialogBox != null) {
          this.dialogBox.setText(this.itemDescriptions[selectedItem]);
        }
      } else if (!this.purchaseDone) {
        this.dialogChoice = --this.dialogChoice < 0 ? 1 : this.dialogChoice;
        clearKeys();
      }
    } else {
      this.table.selectCard(this.table.state.cursor, true);
    }

    // Fire: its meaning depends entirely on the table sub-state at this moment.
    if (keyStates[4] >= 1) {
      // After a trick is shown (state 6), fire clears all four discard piles and goes on to play
      // (state 4) while the player still holds cards, or to the round end (state 8) when the hand
      // is empty.
      if (this.table.state.state == 6) {
        if (this.players[0].cardCount() != 0) {
          this.table.state.state = 4;
        } else {
          this.table.state.state = 8;
        }
        for (int i = 0; i < 4; i++) {
          this.table.state.discardPiles[i].removeAllElements();
        }
        return;
      }
      if (this.table.state.state == 11) {
        // Pause menu with fire: continue restores the saved sub-state, then sound toggle, help
        // (screen 4, whose right soft key comes back to the table) and the return-to-menu prompt
        // 115.
        switch (this.pauseMenuIndex) {
        case 0:
          this.table.state.state = stateBeforePause;
          return;
        case 1:
          if (this.soundOn) {
            this.sound.stop();
            this.soundOn = false;
          } else {
            this.sound.play();
            this.soundOn = true;
          }
          break;
        case 2:
          screen = 4;
          break;
        case 3:
          screen = 115;
          break;
        case 4:
          this.returnScreen = 3;
          screen = 112;
          this.sound.stop();
          if (this.soundOn) {
            this.soundOn = false;
            this.musicWasOn = true;
            return;
          }
          this.musicWasOn = false;
          return;
        default:
          break;
        }
      }
      // Burying (state 3): fire commits the selection and resets the cursor and visible window for
      // the new hand.
      if (this.table.state.state == 3) {
        this.table.playTurn();
        this.table.state.cursor = 0;
        this.table.state.firstVisible = 0;
      } else if (this.table.state.state == 10) {
        if (this.table.lastSuit < 4 && this.table.counts[0][this.table.lastSuit] > this.table.threshold) {
          this.table.threshold = this.table.counts[0][this.table.lastSuit];
        } else if (this.table.lastSuit == 4 && this.table.counts[0][4] >= this.table.threshold && this.table.counts[0][4] == 2) {
          this.table.threshold = 2;
        } else if (this.table.lastSuit == 4 && this.table.counts[0][5] >= this.table.threshold && this.table.counts[0][5] == 2) {
          this.table.threshold = 2;
        }
        if (this.table.firstTurn) {
          this.table.state.currentPlayer = 0;
        }
        for (int i = 0; i < 4; i++) {
          this.table.state.discardPiles[i].removeAllElements();
        }
        this.table.state.state = 1;
      } else if (this.table.state.state == 5) {
        // Discard state 5: the selected cards are passed to evaluateDiscard for the human player.
        this.table.state.evaluateDiscard(this.players[0]);
      } else if (this.table.state.state == 8) {
        if (this.storyMode) {
          setupStage();
          this.table.settleRound();
          this.table.addScore();
          this.table.state.finish();
          System.out.println("ScoreType::" + RoundState.scoreSide);
          if (RoundState.scoreSide == 0 && RoundState.score >= 0 && RoundState.score < 80 || RoundState.scoreSide == 1 && RoundState.score >= 80) {
            if (RoundState.scoreSide == 0 && RoundState.score >= 0 && RoundState.score < 80) {
              // Loss with our side scoring: costs twice the shortfall, for example a score of 50
              // costs (80 - 50) * 2 = 60 coins.
              coins -= (80 - RoundState.score) * 2;
              System.out.println("我方抓分分数小于80钱-（80-得分）*2::" + (80 - RoundState.score) * 2 + " 得分：" + RoundState.score);
            } else if (RoundState.scoreSide == 1 && RoundState.score >= 80) {
              // Loss with the other side scoring: costs twice the excess, for example 100 costs
              // (100 - 80) * 2 = 40 coins. Coins are clamped at zero below.
              coins -= (RoundState.score - 80) * 2;
              System.out.println("敌方抓分 分数大于等于80 钱-（得分-80）*2:::" + (RoundState.score - 80) * 2 + " 得分：" + RoundState.score);
            }
            if (coins < 0) {
              coins = 0;
            }
            System.out.println("qssasd");
            System.out.println("yy:::" + this.storyLines[storyLoseLines[stage]]);
            this.storyText = new TypewriterText(screenWidth, screenHeight, this, false);
            this.storyText.setText(44, screenHeight - 59, screenWidth - 66, 50, midFont, this.storyLines[storyLoseLines[stage]], 16777215, null);
          } else {
            if (RoundState.scoreSide == 1 && RoundState.score >= 0 && RoundState.score < 80) {
              // Win while holding the opponents under 80 pays twice the margin, for example 30
              // pays 100 coins; a win by our own score of 80 or more pays the score itself, for
              // example 90.
              coins += (80 - RoundState.score) * 2;
              System.out.println("敌方抓分 分数小于80 钱+（80-得分）*2::" + (80 - RoundState.score) * 2 + " 得分：" + RoundState.score);
            } else if (RoundState.scoreSide == 0 && RoundState.score >= 80) {
              coins += RoundState.score;
              System.out.println("我放抓分 分数大于80 钱+得分::" + RoundState.score + " 得分：" + RoundState.score);
            }
            if (coins < 0) {
              coins = 0;
            }
            System.out.println("traqweqwer");
            this.storyText = new TypewriterText(screenWidth, screenHeight, this, false);
            this.storyText.setText(44, screenHeight - 59, screenWidth - 66, 50, midFont, this.storyLines[storyWinLines[stage]], 16777215, null);
          }
          this.speaker = rivals[0];
          this.table.state.state = 16;
          System.out.println("==OK");
        } else {
          System.out.println("==普通");
          this.table.settleRound();
          this.table.addScore();
          this.table.state.finish();
          if (RoundState.scoreSide == 1 && RoundState.score >= 0 && RoundState.score < 80) {
            coins += (80 - RoundState.score) * 2;
          } else if (RoundState.scoreSide == 0 && RoundState.score >= 80) {
            coins += RoundState.score;
          }
          if (coins < 0) {
            coins = 0;
          }
          Store store = new Store();
          store.saveCoins(coins);
          store.close();
          this.table.state.state = 12;
        }
      } else if (this.table.state.state == 16) {
        System.out.println("ttasdasd");
        if (RoundState.scoreSide == 0 && RoundState.score >= 0 && RoundState.score < 80 || RoundState.scoreSide == 1 && RoundState.score >= 80) {
          this.storyText.advanceTyping(true);
        } else {
          this.storyText.advanceTyping(false);
        }
      } else if (this.table.state.state == 13) {
        if (this.inDialog) {
          this.inDialog = false;
          this.dialogChoice = 0;
          clearKeys();
        } else if (!this.purchaseDone) {
          if (this.dialogChoice == 0) {
            if (itemOwned[selectedItem] > 0) {
              purchaseMessage = "已存在,无法购买";
            } else if (coins < this.itemPrices[selectedItem]) {
              purchaseMessage = "金币不够";
            } else {
              itemOwned[selectedItem]++;
              coins -= this.itemPrices[selectedItem];
              purchaseMessage = "购买成功";
              Store store = new Store();
              store.saveCoins(coins);
              store.close();
            }
            this.purchaseDone = true;
          } else {
            this.inDialog = true;
          }
          clearKeys();
        } else if (keyStates[4] >= 1) {
          this.purchaseDone = false;
          this.inDialog = true;
          clearKeys();
        }
      }
    }

    // Slot 16 (keyCode -6, or a tap in the bottom-left corner): confirms pause entries, moves on
    // from the result screen, or opens the pause menu when menuOnRightKey is false.
    if (keyStates[16] >= 1) {
      if (this.table.state.state == 11 || this.table.state.state == 12 || this.table.state.state == 13) {
        if (this.table.state.state == 11) {
          switch (this.pauseMenuIndex) {
          case 0:
            this.table.state.state = stateBeforePause;
            return;
          case 1:
            if (this.soundOn) {
              this.sound.stop();
              this.soundOn = false;
            } else {
              this.sound.play();
              this.soundOn = true;
            }
            break;
          case 2:
            screen = 4;
            break;
          case 3:
            screen = 115;
            break;
          case 4:
            this.returnScreen = 3;
            screen = 112;
            return;
          default:
            break;
          }
        } else if (this.table.state.state == 12) {
          // Normal mode always deals a fresh round, resetting level-up flags, hands and character
          // frames.
          if (!this.storyMode) {
            RoundState.ourLevelUp = false;
            RoundState.theirLevelUp = false;
            this.table.reset();
            for (int i = 0; i < 4; i++) {
              this.players[i].clear();
            }
            this.partner.setFrame(0, false, true);
            rivals[0].setFrame(0, false, true);
            rivals[1].setFrame(0, false, true);
            this.table.state.state = 0;
          } else if (this.table.state.ourLevel >= 7 && stage == 0) {
            stage = 1;
            releaseTableAssets();
            screen = 29;
          } else if (this.table.state.ourLevel < 9 || this.table.state.ourLevel > 13 || stage != 1) {
            RoundState.ourLevelUp = false;
            RoundState.theirLevelUp = false;
            this.table.reset();
            for (int i = 0; i < 4; i++) {
              this.players[i].clear();
            }
            this.partner.setFrame(0, false, true);
            rivals[0].setFrame(0, false, true);
            rivals[1].setFrame(0, false, true);
            this.table.state.state = 0;
          } else {
            stage = 2;
            releaseTableAssets();
            screen = 29;
          }
        }
      } else if (!menuOnRightKey) {
        stateBeforePause = this.table.state.state;
        this.table.state.state = 11;
        clearKeys();
      }
      // With the pause on the right key, slot 16 cancels a declaration: dealing resumes and the
      // trump reverts to table.previousSuit.
      if (menuOnRightKey && this.table.state.state == 10) {
        this.table.state.state = 1;
        this.table.state.trumpSuit = this.table.previousSuit;
      }
      clearKeys();
      return;
    }

    // Slot 15 (keyCode -7, or a tap in the bottom-right corner): leaves pause, opens pause when
    // menuOnRightKey is set, cancels a declaration otherwise, and switches between the result
    // screen and the shop.
    if (keyStates[15] >= 1) {
      if (this.table.state.state == 11 || this.table.state.state == 12 || this.table.state.state == 13) {
        if (this.table.state.state == 11) {
          this.table.state.state = stateBeforePause;
        }
      } else if (menuOnRightKey) {
        stateBeforePause = this.table.state.state;
        this.table.state.state = 11;
        clearKeys();
      }
      if (!menuOnRightKey && this.table.state.state == 10) {
        this.table.state.state = 1;
        this.table.state.trumpSuit = this.table.previousSuit;
      }
      // From the result screen the shop opens on the first item's description, in a box 151 by 41
      // pixels placed 3 pixels inside the panel at y 9.
      if (this.table.state.state == 12) {
        this.purchaseDone = false;
        selectedItem = 0;
        this.dialogChoice = 0;
        this.inDialog = true;
        int textY = (41 - bigFont.getHeight()) / 2;
        int[] box = { panelX + 3, 9, 151, 41, panelX, textY, 1, 2 };
        this.dialogBox = new TextBox(this.itemDescriptions[0], box);
        this.table.state.state = 13;
        return;
      }
      // Slot 15 in the shop returns to the result screen; the state 12 check above returns first,
      // so the two transitions cannot chain in one frame.
      if (this.table.state.state == 13) {
        this.table.state.state = 12;
      }
    }
  }

  /**
   * Character selection in three phases: partner from all eight seats, then the first rival from
   * the seven left, then the second from the six after that. Left and right wrap inside the
   * current list, and fire confirms the phase.
   */
  private void handlePartnerSelect()
  {
    if (keyStates[2] == 1) {
      if (!partnerChosen) {
        partnerIndex = --partnerIndex < 0 ? (byte)(seatPositions.length - 1) : partnerIndex;
      } else if (!rivalsChosen[0]) {
        selectionIndex = --selectionIndex < 0 ? (byte)(remainingPositions.length - 1) : selectionIndex;
      } else {
        selectionIndex = --selectionIndex < 0 ? (byte)(lastPositions.length - 1) : selectionIndex;
      }
    }
    if (keyStates[3] == 1) {
      if (!partnerChosen) {
        partnerIndex = ++partnerIndex > seatPositions.length - 1 ? 0 : partnerIndex;
      } else if (!rivalsChosen[0]) {
        selectionIndex = ++selectionIndex > remainingPositions.length - 1 ? 0 : selectionIndex;
      } else {
        selectionIndex = ++selectionIndex > lastPositions.length - 1 ? 0 : selectionIndex;
      }
    }
    if (keyStates[4] == 1) {
      // Confirming the partner copies every seat except the chosen one, shifting later entries
      // down by one. Example: partner 2 gives remainingIds 0, 1, 3, 4, 5, 6, 7.
      if (!partnerChosen) {
        partnerChosen = true;
        highlightIndex = partnerIndex;
        this.partner = this.characters[highlightIndex];
        remainingPositions = new int[seatPositions.length - 1][2];
        this.remainingCharacters = new Sprite[seatPositions.length - 1];
        remainingIds = new byte[seatPositions.length - 1];
        for (int i = 0; i < seatPositions.length; i++) {
          if (i < highlightIndex) {
            remainingPositions[i][0] = seatPositions[i][0];
            remainingPositions[i][1] = seatPositions[i][1];
            this.remainingCharacters[i] = this.characters[i];
            remainingIds[i] = (byte)i;
          } else if (i > highlightIndex) {
            remainingPositions[i - 1][0] = seatPositions[i][0];
            remainingPositions[i - 1][1] = seatPositions[i][1];
            this.remainingCharacters[i - 1] = this.characters[i];
            remainingIds[i - 1] = (byte)i;
          }
        }
      } else if (!rivalsChosen[0] || !rivalsChosen[1]) {
        // The first rival is removed the same way into lastPositions, and the cursor restarts at 0
        // for the final pick.
        if (!rivalsChosen[0]) {
          rivalsChosen[0] = true;
          firstRivalIndex = selectionIndex;
          selectionIndex = 0;
          rivals[0] = this.remainingCharacters[firstRivalIndex];
          lastPositions = new int[remainingPositions.length - 1][2];
          this.lastCharacters = new Sprite[remainingPositions.length - 1];
          lastIds = new byte[remainingPositions.length - 1];
          for (int i = 0; i < remainingPositions.length; i++) {
            if (i < firstRivalIndex) {
              lastPositions[i][0] = remainingPositions[i][0];
              lastPositions[i][1] = remainingPositions[i][1];
              this.lastCharacters[i] = this.remainingCharacters[i];
              lastIds[i] = remainingIds[i];
            } else if (i > firstRivalIndex) {
              lastPositions[i - 1][0] = remainingPositions[i][0];
              lastPositions[i - 1][1] = remainingPositions[i][1];
              this.lastCharacters[i - 1] = this.remainingCharacters[i];
              lastIds[i - 1] = remainingIds[i];
            }
          }
        } else {
          rivalsChosen[1] = true;
          secondRivalIndex = selectionIndex;
          selectionIndex = 0;
          rivals[1] = this.lastCharacters[secondRivalIndex];
        }
      }
    }
    // Once both rivals are chosen, slot 16 drops the unused characters and loads the table; the
    // right soft key abandons selection and reloads the main menu.
    if (keyStates[16] == 1 && rivalsChosen[0] && rivalsChosen[1]) {
      releaseSelectAssets();
      screen = 27;
    }
    if (keyStates[15] == 1) {
      releaseSelectAssets();
      screen = 20;
    }
    clearKeys();
  }

  /**
   * Splash screen: any fresh key press goes to the main menu.
   */
  private static void checkAnyKey()
  {
    for (int i = 0; i < keyStates.length; i++) {
      if (keyStates[i] == 1) {
        screen = 2;
        return;
      }
    }
  }

  /**
   * Main menu: left and right change menuIndex (wrapped later in drawMainMenu); fire or slot 16
   * runs the entry.
   */
  private void handleMainMenu()
  {
    if (keyStates[2] >= 1) {
      this.menuIndex--;
      leftArrowShift = 5;
      clearKeys();
    } else if (keyStates[3] >= 1) {
      this.menuIndex++;
      rightArrowShift = 5;
      clearKeys();
    }

    if (keyStates[4] >= 1 || keyStates[16] >= 1) {
      // Entries: 0 mode menu, 1 portal prompt 114, 2 sound toggle, 3 help text (screen 5, scroll
      // start 3), 4 about text (screen 44, scroll start 30), 5 exit prompt 112. The prompts stop
      // the music and remember whether it was on, so backing out can restart it.
      switch (this.menuIndex) {
      case 0:
        releaseMenuAssets();
        screen = 28;
        modeIndex = 0;
        break;
      case 1:
        if (this.exitImage == null) {
          try {
            this.exitImage = Image.createImage("/last.png");
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        this.returnScreen = screen;
        screen = 114;
        this.sound.stop();
        if (this.soundOn) {
          this.soundOn = false;
          this.musicWasOn = true;
        } else {
          this.musicWasOn = false;
        }
        break;
      case 2:
        this.soundOn = !this.soundOn;
        if (this.soundOn) {
          this.sound.play();
        } else {
          this.sound.stop();
        }
        break;
      case 3:
        this.textScrollY = 3;
        screen = 5;
        break;
      case 4:
        this.textScrollY = 30;
        screen = 44;
        break;
      case 5:
        this.returnScreen = screen;
        screen = 112;
        this.sound.stop();
        if (this.soundOn) {
          this.soundOn = false;
          this.musicWasOn = true;
        } else {
          this.musicWasOn = false;
        }
        break;
      default:
        break;
      }
      clearKeys();
    }
  }

  /**
   * Static helper that loads the shared return image; it gives null if the resource cannot be
   * read.
   */
  private static Image loadReturnImage()
  {
    try {
      return Image.createImage("/return.png");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Clears to white, then draws the current screen code. Several screen codes also change state
   * here: -1 starts loading, 24 jumps to the menu, and 990/991 issue the platform request and then
   * exit.
   */
  public final void paint(Graphics graphics)
  {
    currentGraphics = graphics;
    Painter painter = createPainter(currentGraphics);
    currentGraphics.setColor(16777215);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);

    switch (screen) {
    case -1:
      startLoading();
      break;
    case 0:
      drawLoading(this.loadStep, 20, painter);
      break;
    case 1:
      currentGraphics.drawImage(this.splashBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
      currentGraphics.drawImage(this.splashImage, (screenWidth - this.splashImage.getWidth()) / 2, this.logoY, Graphics.TOP | Graphics.LEFT);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      break;
    case 2:
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      // Shift binds looser than minus, so "screenWidth - w >> 1" centres an image as (screenWidth
      // - w) / 2; the same form is used throughout.
      currentGraphics.drawImage(this.menuTitle, screenWidth - this.menuTitle.getWidth() >> 1, screenHeight - this.menuTitle.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      drawMainMenu();
      break;
    case 3:
    {
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      currentGraphics.drawImage(this.tableBackground, screenWidth - this.tableBackground.getWidth() >> 1, screenHeight - this.tableBackground.getHeight() >> 1, 0);
      currentGraphics.drawImage(this.tableImage, screenWidth - this.tableImage.getWidth() >> 1, screenHeight - this.tableImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      // The turn marker sits by the active seat: bottom-right for player 0, top centre for 2, left
      // for 3 and right for 1.
      if (this.table.state.currentPlayer == 0) {
        currentGraphics.drawImage(this.turnMarker, screenWidth - this.turnMarker.getWidth() - 5, screenHeight - this.turnMarker.getHeight() - 5, 0);
      } else if (this.table.state.currentPlayer == 2) {
        currentGraphics.drawImage(this.turnMarker, screenWidth - this.turnMarker.getWidth() >> 1, 110, 0);
      } else if (this.table.state.currentPlayer == 3) {
        currentGraphics.drawImage(this.turnMarker, 14, 140, 0);
      } else if (this.table.state.currentPlayer == 1) {
        currentGraphics.drawImage(this.turnMarker, screenWidth - this.turnMarker.getWidth() - 3, 200, 0);
      }
      drawHud(painter);
      drawTrumpIcon(graphics, 13, (screenHeight - this.tableImage.getHeight() >> 1) + 65, this.table.state.trumpSuit);
      // Discard pile 0 is centred at y 250 with cards 7 pixels apart. Example: four cards start at
      // (240 - 28 - 16 + 7) / 2 = 101, then 108, 115, 122. The other piles start at fixed points.
      for (int i = 0; i < this.table.state.discardPiles[0].size(); i++) {
        drawCard(graphics, (screenWidth - this.table.state.discardPiles[0].size() * 7 - 16 + 7) / 2 + 7 * i, 250,
          (Card)this.table.state.discardPiles[0].elementAt(i));
      }
      for (int i = 0; i < this.table.state.discardPiles[1].size(); i++) {
        drawCard(graphics, 138 + 7 * i, 200, (Card)this.table.state.discardPiles[1].elementAt(i));
      }
      for (int i = 0; i < this.table.state.discardPiles[2].size(); i++) {
        drawCard(graphics, 102 + 7 * i, 173, (Card)this.table.state.discardPiles[2].elementAt(i));
      }
      for (int i = 0; i < this.table.state.discardPiles[3].size(); i++) {
        drawCard(graphics, 54 + 7 * i, 226, (Card)this.table.state.discardPiles[3].elementAt(i));
      }
      // While dealing (1) or declaring (10), the cards dealt so far are shown; during declaration
      // the table message and a blinking hint are added.
      if (this.table.state.state == 1 || this.table.state.state == 10) {
        drawDealtHand(graphics);
        if (this.table.state.state == 10) {
          drawOutlinedText(graphics, this.table.message, (screenWidth - midFont.stringWidth(this.table.message)) / 2, 88, 16777215, 16711680, Graphics.TOP | Graphics.LEFT);
          if (!swapSoftKeys && !hintOnLeft) {
            // The counter runs 1 to 20 and back to 0, and the hint is hidden while it reads 15 to
            // 19, which gives a steady blink.
            this.hintBlink = ++this.hintBlink > 20 ? 0 : this.hintBlink;
            if (this.hintBlink % 20 < 15) {
              graphics.drawImage(this.hintImage, screenWidth - this.hintImage.getWidth() - 5, screenHeight - this.hintImage.getHeight() - 5, 0);
            }
          } else {
            this.hintBlink = ++this.hintBlink > 20 ? 0 : this.hintBlink;
            if (this.hintBlink % 20 < 15) {
              graphics.drawImage(this.hintImage, 5, screenHeight - this.hintImage.getHeight() - 5, 0);
            }
          }
        }
        this.partner.draw(painter, screenWidth >> 1, 153, false, false);
        this.partner.tick();
        rivals[0].draw(painter, 22, 212, false, false);
        rivals[0].tick();
        rivals[1].draw(painter, 217, 212, false, false);
        rivals[1].tick();
      }
      this.partner.draw(painter, screenWidth >> 1, 153, false, false);
      this.partner.tick();
      rivals[0].draw(painter, 22, 212, true, false);
      rivals[0].tick();
      rivals[1].draw(painter, 217, 212, false, false);
      rivals[1].tick();
      if (this.table.state.state == 3) {
        drawOutlinedText(graphics, "请抠底牌", (screenWidth - midFont.stringWidth("请抠底牌")) / 2, 88,
          16777215, 16711680, Graphics.TOP | Graphics.LEFT);
      }
      // Lays out the human hand with non-trump suits 0 to 4 first and the trump pile last.
      // cardIndex counts every card in that order, so it matches the cursor. shown counts drawn
      // cards from firstVisible onward, up to 33.
      int cardIndex = 0;
      int firstVisible = this.table.state.firstVisible;
      int shown = 0;
      // non-trump suits first, then the trump suit
      for (int pass = 0; pass < 2; pass++) {
        for (int suit = 0; suit < 5; suit++) {
          Vector pile = this.players[0].piles[suit];
          if (suit != this.table.state.trumpSuit && pass == 0 || suit == this.table.state.trumpSuit && pass == 1) {
            for (int i = 0; i < pile.size(); i++) {
              if (cardIndex >= firstVisible && shown < 33) {
                Card card = (Card)pile.elementAt(i);
                if (!card.marked) {
                  if (shown > 25) {
                    handOverflow = true;
                  }
                  if (handOverflow) {
                    this.handSlots = 33;
                  } else {
                    this.handSlots = this.table.step;
                  }
                  // Card x is ((240 - 7 * slots + 16) >> 1) - 7 + 7 * shown. With 25 slots the
                  // first card is at 33; with 33 slots it is at 5.
                  drawCard(graphics, (screenWidth - 7 * this.handSlots + 16 >> 1) - 7 + shown * 7, screenHeight - 35, card);
                  if (cardIndex == this.table.state.cursor) {
                    if (shown > 25) {
                      handOverflow = true;
                    }
                    if (handOverflow) {
                      this.handSlots = 33;
                    } else {
                      this.handSlots = this.table.step;
                    }
                    int left = (screenWidth - 7 * this.handSlots + 16 >> 1) - 7;
                    // The cursor is drawn 23 pixels below the top of the card it points at.
                    drawImageAt(graphics, cursorImage, left + shown * 7, screenHeight - 35 + 23, Graphics.TOP | Graphics.LEFT);
                  }
                } else if (card.marked) {
                  if (shown > 25) {
                    handOverflow = true;
                  }
                  if (handOverflow) {
                    this.handSlots = 33;
                  } else {
                    this.handSlots = this.table.step;
                  }
                  drawCard(graphics, (screenWidth - 7 * this.handSlots + 16 >> 1) - 7 + shown * 7, screenHeight - 40, card);
                  if (cardIndex == this.table.state.cursor) {
                    if (shown > 25) {
                      handOverflow = true;
                    }
                    if (handOverflow) {
                      this.handSlots = 33;
                    } else {
                      this.handSlots = this.table.step;
                    }
                    int left = (screenWidth - 7 * this.handSlots + 16 >> 1) - 7;
                    drawImageAt(graphics, cursorImage, left + shown * 7, screenHeight - 40 + 23, Graphics.TOP | Graphics.LEFT);
                  }
                }
                shown++;
              }
              cardIndex++;
            }
          }
        }
      }
      // Overlays for results, the buried cards, pause, shop and help are drawn last so they cover
      // the table.
      if (this.table.state.state == 16) {
        drawStoryResult(graphics);
      }
      if (this.table.state.state == 12) {
        drawRoundResult();
      }
      if (this.table.state.state == 8) {
        drawOutlinedText(graphics, "扣的底牌", (screenWidth - midFont.stringWidth("扣的底牌")) / 2,
          screenHeight + midFont.getHeight() >> 1, 16777215, 16711680, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < this.table.played.size(); i++) {
          drawCard(graphics, (screenWidth - 56 - 9) / 2 + 7 * i, screenHeight + 2 * midFont.getHeight() + 23 + 10 >> 1,
            (Card)this.table.played.elementAt(i));
        }
      }
      if (this.table.state.state == 11) {
        drawPauseMenu();
      }
      if (this.table.state.state == 13) {
        drawShop();
      }
      if (this.table.state.state == 14) {
        drawHelpOverlay();
      }
      break;
    }
    case 4:
      drawHelp();
      break;
    case 5:
      currentGraphics.setColor(0);
      currentGraphics.setColor(0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      // Help text scroll is clamped between 3 and ten small-font lines above the top. The back
      // label appears only at the bottom limit, and the return image is shown before that.
      if (this.textScrollY > 3) {
        this.textScrollY = 3;
      }
      if (this.textScrollY < -this.backLabelHeight * 10) {
        this.textScrollY = -this.backLabelHeight * 10;
      }
      currentGraphics.setClip(0, 3, screenWidth, screenHeight - 6 - 3);
      TextRenderer.draw(currentGraphics, "左软键：确定\n右软键:返回键/菜单\n提取纸牌：2键，上键\n放下纸牌：8键，下键\n方向键右：6键，右键\n方向键左：4键，左键\n出牌：5键，中键\n悔牌:(按*键使用)\n这个道具可以在牌局进行中使用，若你对这局的出牌不满意，可以反悔一回合，重新开始本局。\n倒主:(按#键使用)\n如果您对主牌花色不满意，可以使用这个道具。系统将随机为您选择一种花色。",
        this.textMarginX, this.textScrollY, this.textWidth, Graphics.TOP | Graphics.LEFT, 16777215, smallFont);
      if (this.textScrollY <= -this.backLabelHeight * 10) {
        currentGraphics.setColor(16777215);
        currentGraphics.drawString(this.backLabel, this.backLabelX, this.backLabelY, Graphics.TOP | Graphics.LEFT);
        break;
      }
      currentGraphics.drawImage(returnImage, 120 - returnImage.getWidth() / 2, 320 - returnImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
      break;
    case 20:
      drawLoading(this.loadStep, 20, painter);
      break;
    case 24:
      screen = 2;
      break;
    case 25:
      drawLoading(this.loadStep, 20, painter);
      break;
    case 26:
      // The partner picker is always drawn; the rival picker is layered on top once the partner is
      // chosen, using the list for the phase in progress.
      drawPartnerSelect(graphics, this.characters, seatPositions, partnerChosen, partnerIndex, portraitHighlight, portraitFrame);
      if (partnerChosen) {
        if (!rivalsChosen[0]) {
          drawRivalSelect(graphics, this.remainingCharacters, remainingPositions, rivalsChosen, selectionIndex, rivalHighlight, portraitFrame);
          break;
        }
        drawRivalSelect(graphics, this.lastCharacters, lastPositions, rivalsChosen, selectionIndex, rivalHighlight, portraitFrame);
      }
      break;
    case 27:
      drawLoading(this.loadStep, 20, painter);
      break;
    case 28:
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      drawModeMenu(graphics);
      break;
    case 29:
      drawLoading(this.loadStep, 20, painter);
      break;
    case 32:
      paintStory(graphics);
      break;
    case 33:
      drawPauseMenu();
      break;
    case 34:
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      currentGraphics.drawImage(this.tableBackground, screenWidth - this.tableBackground.getWidth() >> 1, screenHeight - this.tableBackground.getHeight() >> 1, 0);
      currentGraphics.drawImage(this.tableImage, screenWidth - this.tableImage.getWidth() >> 1, screenHeight - this.tableImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
      drawShop();
      break;
    case 44:
      currentGraphics.setColor(0);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      if (this.textScrollY > 30) {
        this.textScrollY = 30;
      }
      // About text scroll is clamped between 30 and seventeen lines above the top.
      if (this.textScrollY <= -this.backLabelHeight * 17) {
        this.textScrollY = -this.backLabelHeight * 17;
      }
      currentGraphics.setClip(0, 3, screenWidth, screenHeight - 6 - 3);
      TextRenderer.draw(currentGraphics, "关于\n示例游戏工作室为\n升级-拖拉机大赛\n游戏的软件著作权\n人。样例软件工作\n室授权示例游戏\n工作室在中国大\n陆从事本游戏的\n商业运营。示例游\n戏工作室同时负责\n处理本游戏运营\n的相关客户服务\n及技术支持\n客服电话：\n01000000000\n客服邮箱：\nsupport@\nservice.example\n",
        this.textMarginX, this.textScrollY, this.textWidth, Graphics.TOP | Graphics.LEFT, 16777215, smallFont);
      currentGraphics.setColor(16777215);
      currentGraphics.drawString(this.backLabel, this.backLabelX, this.backLabelY, Graphics.TOP | Graphics.LEFT);
      currentGraphics.drawImage(returnImage, 120 - returnImage.getWidth() / 2, 320 - returnImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
      break;
    case 112:
      if (this.exitImage == null) {
        try {
          this.exitImage = Image.createImage("/last.png");
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (this.exitImage != null) {
        currentGraphics.drawImage(this.exitImage, 0, 0, 0);
      }
      currentGraphics.setColor(-1);
      currentGraphics.drawString("确定退出", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("是", 0, screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      currentGraphics.drawString("否", screenWidth - Font.getDefaultFont().stringWidth("是"),
        screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      break;
    case 113:
      currentGraphics.setColor(0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      if (this.exitImage != null) {
        currentGraphics.drawImage(this.exitImage, 0, 0, 0);
      }
      currentGraphics.setColor(-1);
      currentGraphics.drawString("更多精彩游戏", screenWidth >> 1,
        (screenHeight >> 1) - Font.getDefaultFont().getHeight() - 2, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("尽在游戏频道", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("wap.portal.example", screenWidth >> 1, (screenHeight >> 1) + Font.getDefaultFont().getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("确定", 0, screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      currentGraphics.drawString("退出", screenWidth - Font.getDefaultFont().stringWidth("退出"),
        screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      break;
    case 114:
      currentGraphics.setColor(0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      if (this.exitImage != null) {
        currentGraphics.drawImage(this.exitImage, 0, 0, 0);
      }
      currentGraphics.setColor(-1);
      currentGraphics.drawString("你确定要访问", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("游戏频道吗？", screenWidth >> 1,
        (screenHeight >> 1) + Font.getDefaultFont().getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("是", 0, screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      currentGraphics.drawString("否", screenWidth - Font.getDefaultFont().stringWidth("是"),
        screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      break;
    case 115:
      currentGraphics.setColor(0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      currentGraphics.setColor(-1);
      currentGraphics.drawString("确定返回主菜单", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("是", 0, screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      currentGraphics.drawString("否", screenWidth - Font.getDefaultFont().stringWidth("否"),
        screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      break;
    case 116:
      currentGraphics.setColor(0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
      currentGraphics.setColor(-1);
      currentGraphics.drawString("暂停", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
      currentGraphics.drawString("返回", 0, screenHeight - Font.getDefaultFont().getHeight() - 2, 0);
      break;
    // Issues the external request once, moving on to 991 first so that the next paint exits the
    // application.
    case 990:
      screen = 991;
      try {
        SK_MIDlet.instance
          .platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
        break;
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
        break;
      }
    case 991:
      SK_MIDlet.exitApp();
      break;
    default:
      break;
    }

    // Exit path: stops the loop, closes the sound and leaves the application.
    if (this.menuIndex == 4 && this.exitConfirmed) {
      this.itemImages = null;
      this.running = 0;
      this.sound.stop();
      this.sound.close();
      SK_MIDlet.exitApp();
    }
  }

  /**
   * Draws the story screen. Before the dialogue starts, stage 0 scrolls an intro text up inside a
   * 50-pixel box at the bottom and later stages show only the background; after that, the
   * background, the speaker at (20, screenHeight - 20) and the typewriter text.
   */
  private void paintStory(Graphics graphics)
  {
    Painter painter = createPainter(graphics);
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    if (stage == 0) {
      String story = "这里是狂欢之地，是实现梦想，拥有金钱的地方。传说中只要赢了赌场的老板，那么，你就可以获得无数的金钱、美人，极大的权势。但是一旦输了，那么你也性命不保。无数的人走进去，但是从没有人出来。现在，默默无闻的你踏进了这里，为了未来，选择挑战这个黑暗王国的国王。一个新世界正向你敞开大门，成功与失败，都在你的手中……";
      if (!this.storyStarted) {
        int[] area = { 4, screenHeight - 59, screenWidth - 8, 50 };
        int textHeight = TextRenderer.measure(story, smallFont, area[2]);
        // The text top is screenHeight - storyScroll - line height, so it rises 2 pixels per frame
        // and stops once storyScroll reaches the measured text height.
        storyScroll = (storyScroll += 2) <= textHeight ? storyScroll : textHeight;
        graphics.drawImage(storyImage, 0, 0, 0);
        graphics.setClip(area[0], area[1], area[2], area[3]);
        TextRenderer.draw(graphics, story, area[0], screenHeight - storyScroll - smallFont.getHeight(), area[2], Graphics.TOP | Graphics.LEFT, 16777215, smallFont);
      } else {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(storyBackground, 0, 0, 0);
        this.speaker.draw(painter, 20, screenHeight - 20, false, false);
        this.storyText.paint(graphics);
      }
    }
    if (stage == 1 || stage == 2 || stage == 3) {
      if (!this.storyStarted) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(storyBackground, 0, 0, 0);
        return;
      }
      graphics.setClip(0, 0, screenWidth, screenHeight);
      graphics.drawImage(storyBackground, 0, 0, 0);
      this.speaker.draw(painter, 20, screenHeight - 20, false, false);
      this.storyText.paint(graphics);
    }
  }

  public final void startThread()
  {
    gameThread = new Thread(this);
    gameThread.start();
  }

  /**
   * Touch support: taps in the bottom 120 pixels at the left edge act as keyCode -6 (slot 16), and
   * taps at the right edge as -7 (slot 15).
   */
  public final void pointerPressed(int x, int y)
  {
    if (x < 50 && y > 200 && y < 320) {
      keyPressed(-6);
    }
    if (x > 200 && x < 240 && y > 200 && y < 320) {
      keyPressed(-7);
    }
  }

  /**
   * Only records presses; tick() acts on them. The right soft key on the help or about text goes
   * straight back to the main menu here, and zeroing keyCode keeps it from also setting a slot.
   */
  public final synchronized void keyPressed(int keyCode)
  {
    if ((screen == 44 || screen == 5) && keyCode == -7) {
      screen = 2;
      releaseSplash();
      keyCode = 0;
      repaint();
    }

    int key = -1;
    // Each negative handset key code and a numeric key share one slot: 2/-1 up, 8/-2 down, 4/-3
    // left, 6/-4 right, 5/-5 fire.
    switch (keyCode) {
    case -1:
    case KEY_NUM2:
      key = 0;
      break;
    case -2:
    case KEY_NUM8:
      key = 1;
      break;
    case -3:
    case KEY_NUM4:
      key = 2;
      break;
    case -4:
    case KEY_NUM6:
      key = 3;
      break;
    case -5:
    case KEY_NUM5:
      key = 4;
      break;
    case KEY_POUND:
      key = 17;
      break;
    case KEY_STAR:
      key = 18;
      break;
    case KEY_NUM0:
      key = 5;
      break;
    case KEY_NUM1:
      key = 8;
      break;
    case KEY_NUM3:
      key = 6;
      break;
    case KEY_NUM7:
      key = 9;
      break;
    case KEY_NUM9:
      key = 7;
      break;
    case -6:
      key = 16;
      break;
    case -7:
      key = 15;
      break;
    default:
      break;
    }

    if (key != -1) {
      keyStates[key] = 1;
    }
  }

  /**
   * Creates the deck and four hands (player 0 is the human, the others are flagged true), builds
   * the round state and loads the saved coins before the first reset.
   */
  private void initTable()
  {
    this.deck = new Deck();
    this.players[0] = new PileSet(0, false);
    this.players[1] = new PileSet(1, true);
    this.players[2] = new PileSet(2, true);
    this.players[3] = new PileSet(3, true);
    this.table = new RoundState(this.players, this.deck);
    handOverflow = false;
    screen = 3;
    // Only the first table of a session opens with the help overlay.
    if (this.showHelpFirst) {
      this.table.state.state = 14;
      this.showHelpFirst = false;
    } else {
      this.table.state.state = 0;
    }
    this.menuIndex = 7;
    Store store = new Store();
    coins = store.loadCoins();
    store.close();
    this.table.reset();
  }

  public final void keyReleased(int keyCode)
  {
  }

  /**
   * Replaces trump with a different suit from 0 to 3 and re-sorts every hand. If the first roll
   * equals the current trump, adding 1 to 3 modulo 4 yields one of the other three: current 2,
   * roll 2, then r = 1 gives (2 + 1 + 1) % 4 = 0.
   */
  private void changeTrump()
  {
    int suit;
    if ((suit = randomInt(4)) != this.table.state.trumpSuit) {
      this.table.state.trumpSuit = suit;
    } else {
      this.table.state.trumpSuit = (suit + 1 + randomInt(3)) % 4;
    }
    // For each player the piles are first gathered into pending, then ranked and sorted, and only
    // then emptied and refilled by collectPile; clearing them first would lose the cards.
    for (int i = 0; i < 4; i++) {
      collectHand(i);
      this.table.rankPile(i);
      this.table.sortHand(this.players[i].pending);
      for (int j = 0; j < 5; j++) {
        this.players[i].piles[j].removeAllElements();
      }
      this.table.collectPile(this.players[i]);
    }
  }

  /**
   * Appends every card of the player's five piles to pending, suit pile by suit pile, without
   * removing them from the piles.
   */
  private void collectHand(int player)
  {
    for (int i = 0; i < 5; i++) {
      int size = this.players[player].piles[i].size();
      for (int j = 0; j < size; j++) {
        this.players[player].pending.addElement(this.players[player].piles[i].elementAt(j));
      }
    }
  }

  /**
   * Star-key item: resets the table and all hands and returns to dealing.
   */
  private void restartRound()
  {
    this.table.reset();
    for (int i = 0; i < 4; i++) {
      this.players[i].clear();
    }
    this.table.state.state = 0;
  }

  public static void clearKeys()
  {
    for (int i = 0; i < 19; i++) {
      keyStates[i] = 0;
      keyRepeat[i] = 0;
    }
  }

  /**
   * Wraps menuIndex to 0 to 5 and draws the bar, both arrows and the label. The label strip has
   * six 15-pixel rows, so the row offset is menuIndex * 90 / 6 = 15 * menuIndex.
   */
  private void drawMainMenu()
  {
    if (this.menuIndex > 5) {
      this.menuIndex = 0;
    }
    if (this.menuIndex < 0) {
      this.menuIndex = 5;
    }
    currentGraphics.drawImage(this.menuBar, screenWidth - 104 >> 1, 260, 0);
    currentGraphics.drawImage(this.menuArrows, (screenWidth - 104 >> 1) - 2 - 11 - leftArrowShift, 265, 0);
    // Sound entry: the left 30 pixels of the label are drawn, then a 15-pixel slot at +45 shows
    // source columns 45 to 60 when sound is off, or 30 to 45 when it is on, because the image
    // shifts 15 pixels under the fixed clip.
    if (this.menuIndex == 2) {
      currentGraphics.setClip(screenWidth - 60 >> 1, 268, 30, 15);
      currentGraphics.drawImage(this.menuLabels, screenWidth - 60 >> 1, 268 - this.menuIndex * 90 / 6, 0);
      currentGraphics.setClip((screenWidth - 60 >> 1) + 45, 268, 15, 15);
      currentGraphics.drawImage(this.menuLabels, (screenWidth - 60 >> 1) + (!this.soundOn ? 0 : 15), 268 - this.menuIndex * 90 / 6, 0);
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    } else {
      drawRegion(currentGraphics, this.menuLabels, 0, this.menuIndex * 90 / 6, 60, 15, 0, screenWidth - 60 >> 1, 268, 0);
    }
    // Transform 1 is swapped by drawRegion into a plain mirror, so the right arrow is the left
    // arrow flipped.
    drawRegion(currentGraphics, this.menuArrows, 0, 0, 11, 19, 1, (screenWidth + 104 >> 1) + 2 + rightArrowShift, 265, 0);
    leftArrowShift = 0;
    rightArrowShift = 0;
  }

  /**
   * Draws the coins, both levels, the trick points and the owned item icons.
   */
  private void drawHud(Painter painter)
  {
    String coinText = Integer.toString(coins);
    String ourLevelText = Integer.toString(this.table.state.ourLevel);
    String theirLevelText = Integer.toString(this.table.state.theirLevel);
    int points = 0;
    // Players 1 and 3 show scoreEven and players 0 and 2 show scoreOdd; on the result and shop
    // screens the settled RoundState.score is shown instead.
    if (this.table.state.currentPlayer != 0 && this.table.state.currentPlayer != 2) {
      points = this.table.scoreEven;
    } else if (this.table.state.currentPlayer != 1 && this.table.state.currentPlayer != 3) {
      points = this.table.scoreOdd;
    }
    String pointText;
    if (this.table.state.state != 12) {
      if (this.table.state.state != 13) {
        pointText = Integer.toString(points);
      } else {
        pointText = Integer.toString(RoundState.score);
      }
    } else {
      pointText = Integer.toString(RoundState.score);
    }
    painter.drawNumber(this.scoreDigits, pointText, digits, 210, 69, this.scoreDigits.getWidth() / 10, this.scoreDigits.getHeight(), Graphics.TOP | Graphics.LEFT, 1, 0);
    painter.drawNumber(this.scoreDigits, coinText, digits, 163, 23, this.scoreDigits.getWidth() / 10, this.scoreDigits.getHeight(), Graphics.TOP | Graphics.LEFT, 1, 0);
    painter.drawNumber(this.levelDigits, ourLevelText, digits, 78, 25, this.levelDigits.getWidth() / 10, this.levelDigits.getHeight(), Graphics.TOP | Graphics.LEFT, 1, 0);
    painter.drawNumber(this.levelDigits, theirLevelText, digits, 78, 43, this.levelDigits.getWidth() / 10, this.levelDigits.getHeight(), Graphics.TOP | Graphics.LEFT, 1, 0);
    // The loop runs one past the item count and skips 0, so i - 1 covers each item exactly once.
    for (int i = 0; i < this.itemImages.length + 1; i++) {
      if (i > 0 && itemOwned[i - 1] > 0) {
        currentGraphics.setClip(0, 0, screenWidth, screenHeight);
        currentGraphics.drawImage(this.itemImages[i - 1], this.itemIconX[i - 1], this.itemIconY[i - 1], 0);
      }
    }
  }

  /**
   * Shop on screen 34, with the same cycle as table state 13: description box, fire to price
   * prompt, fire to buy or go back, fire after the message to return to the description. The right
   * soft key only clears keys.
   */
  private void handleShop()
  {
    if (keyStates[0] < 1 && keyStates[2] < 1) {
      if (keyStates[1] >= 1 || keyStates[3] >= 1) {
        if (this.inDialog) {
          selectedItem = ++selectedItem > 1 ? 0 : selectedItem;
          clearKeys();
          if (this.dialogBox != null) {
            this.dialogBox.setText(this.itemDescriptions[selectedItem]);
          }
        } else if (!this.purchaseDone) {
          this.dialogChoice = ++this.dialogChoice > 1 ? 0 : this.dialogChoice;
          clearKeys();
        }
      }
    } else if (this.inDialog) {
      selectedItem = --selectedItem < 0 ? 1 : selectedItem;
      clearKeys();
      if (this.dialogBox != null) {
        this.dialogBox.setText(this.itemDescriptions[selectedItem]);
      }
    } else if (!this.purchaseDone) {
      this.dialogChoice = --this.dialogChoice < 0 ? 1 : this.dialogChoice;
      clearKeys();
    }

    if (keyStates[4] >= 1) {
      if (this.inDialog) {
        this.inDialog = false;
        this.dialogChoice = 0;
        clearKeys();
      } else if (!this.purchaseDone) {
        if (this.dialogChoice == 0) {
          if (itemOwned[selectedItem] > 0) {
            purchaseMessage = "已存在,无法购买";
          } else if (coins < this.itemPrices[selectedItem]) {
            purchaseMessage = "金币不够";
          } else {
            itemOwned[selectedItem]++;
            coins -= this.itemPrices[selectedItem];
            purchaseMessage = "购买成功";
            Store store = new Store();
            store.saveCoins(coins);
            store.close();
          }
          this.purchaseDone = true;
        } else {
          this.inDialog = true;
        }
        clearKeys();
      } else if (keyStates[4] >= 1) {
        this.purchaseDone = false;
        this.inDialog = true;
        clearKeys();
      }
    }

    if (keyStates[15] != 0) {
      clearKeys();
    }
  }

  /**
   * Help text for screen 4, opened from the pause menu; it uses the same clamps as screen 5 but a
   * different soft-key line.
   */
  private void drawHelp()
  {
    if (this.textScrollY > 3) {
      this.textScrollY = 3;
    }
    if (this.textScrollY < -this.backLabelHeight * 10) {
      this.textScrollY = -this.backLabelHeight * 10;
    }
    currentGraphics.setColor(0);
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    currentGraphics.setClip(0, 3, screenWidth, screenHeight - 6 - 3);
    TextRenderer.draw(currentGraphics, "左软键：确定\n右软键：返回键\n提取纸牌：2键，上键\n放下纸牌：8键，下键\n方向键右：6键，右键\n方向键左：4键，左键\n出牌：5键，中键\n悔牌:(按*键使用)\n这个道具可以在牌局进行中使用，若你对这局的出牌不满意，可以反悔一回合，重新开始本局。\n倒主:(按#键使用)\n如果您对主牌花色不满意，可以使用这个道具。系统将随机为您选择一种花色。",
      this.textMarginX, this.textScrollY, this.textWidth, Graphics.TOP | Graphics.LEFT, 16777215, smallFont);
    if (this.textScrollY <= -this.backLabelHeight * 10) {
      currentGraphics.setColor(16777215);
      currentGraphics.drawString(this.backLabel, this.backLabelX, this.backLabelY, Graphics.TOP | Graphics.LEFT);
      return;
    }
    currentGraphics.drawImage(returnImage, 120 - returnImage.getWidth() / 2, 320 - returnImage.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Up moves the text down one small-font line and down moves it up; paint applies the clamps. The
   * right soft key returns to the table.
   */
  private void handleHelpScroll()
  {
    if (keyStates[0] != 0) {
      this.textScrollY += smallFont.getHeight();
    }
    if (keyStates[1] != 0) {
      this.textScrollY -= smallFont.getHeight();
    }
    if (keyStates[15] == 1) {
      screen = 3;
      this.textScrollY = 3;
    }
  }

  /**
   * Covers the table with the tile pattern, a translucent box and a border, then draws the help
   * text at helpTextY, which handleTable scrolls, clipped to the box.
   */
  private void drawHelpOverlay()
  {
    drawTiles(currentGraphics, 0, 0, screenWidth, screenHeight);
    currentGraphics.setColor(3840737);
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    fillTranslucent(currentGraphics, this.helpBoxX, this.helpBoxY, this.helpBoxWidth, this.helpBoxHeight, 1597676257);
    currentGraphics.setColor(20108);
    currentGraphics.drawRect(this.helpBoxX - 1, this.helpBoxY - 1, this.helpBoxWidth + 1, this.helpBoxHeight + 1);
    currentGraphics.setColor(9711636);
    currentGraphics.setClip(this.helpBoxX, this.helpBoxY, this.helpBoxWidth, this.helpBoxHeight);
    TextRenderer.draw(currentGraphics, this.helpText + "\n按任意键继续", this.helpBoxX + 3,
      this.helpTextY, this.helpBoxWidth, Graphics.TOP | Graphics.LEFT, 16777215, smallFont);
  }

  /**
   * Draws the shop panel, title, both items and a highlight that moves 56 pixels per item, then
   * one of the description box, the price prompt with its arrow, or the purchase message.
   */
  private void drawShop()
  {
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    drawTiles(currentGraphics, 0, 0, screenWidth, screenHeight);
    currentGraphics.drawImage(panelImage, screenWidth - panelImage.getWidth() >> 1, screenHeight - panelImage.getHeight() >> 1, 0);
    currentGraphics.drawImage(shopItems, (screenWidth - shopItems.getWidth() >> 1) + 15, screenHeight - shopItems.getHeight() >> 1, 0);
    currentGraphics.drawImage(shopTitle, screenWidth - shopTitle.getWidth() >> 1, 10, 0);
    currentGraphics.drawImage(loadImage(Resources.paths[25]), (screenWidth - panelImage.getWidth() >> 1) + 6,
      (screenHeight - panelImage.getHeight() >> 1) + 5 + selectedItem * 56, 0);
    for (int i = 0; i < this.itemImages.length; i++) {
      currentGraphics.drawImage(this.itemImages[i], (screenWidth - panelImage.getWidth() >> 1) + 10,
        (screenHeight - panelImage.getHeight() >> 1) + 9 + i * 56, 0);
    }
    if (this.inDialog) {
      if (this.dialogBox != null) {
        this.dialogBox.paint(currentGraphics);
        return;
      }
    } else if (!this.purchaseDone) {
      currentGraphics.setColor(16777215);
      currentGraphics.setFont(smallFont);
      currentGraphics.drawString(String.valueOf(this.itemPrices[selectedItem]) + " 金币", this.priceX, this.priceY, Graphics.TOP | Graphics.LEFT);
      currentGraphics.drawString("是", this.yesX, this.yesY, Graphics.TOP | Graphics.LEFT);
      currentGraphics.drawString("否", this.noX, this.yesY, Graphics.TOP | Graphics.LEFT);
      if (this.dialogChoice == 0) {
        currentGraphics.drawImage(this.selectArrow, this.yesX + this.cursorPad, this.cursorY, Graphics.TOP | Graphics.LEFT);
        return;
      }
      if (this.dialogChoice == 1) {
        currentGraphics.drawImage(this.selectArrow, this.noX + this.cursorPad, this.cursorY, Graphics.TOP | Graphics.LEFT);
        return;
      }
    } else {
      currentGraphics.setColor(16777215);
      currentGraphics.setFont(smallFont);
      // Centres the message in the 157-pixel panel: a 60-pixel message starts at 41 + (157 - 60) /
      // 2 = 89.
      int textX = panelX + (157 - smallFont.charsWidth(purchaseMessage.toCharArray(), 0, purchaseMessage.length())) / 2;
      int textY = 9 + (41 - smallFont.getHeight()) / 2;
      currentGraphics.drawString(purchaseMessage, textX, textY, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Pause panel with the arrow stepping index * 82 / 5 pixels: 0, 16, 32 and 49 for the four
   * entries.
   */
  private void drawPauseMenu()
  {
    drawTiles(currentGraphics, 0, 0, screenWidth, screenHeight);
    currentGraphics.drawImage(panelImage, screenWidth - panelImage.getWidth() >> 1, screenHeight - panelImage.getHeight() >> 1, 0);
    currentGraphics.drawImage(pauseMenuImage, (screenWidth - pauseMenuImage.getWidth() >> 1) - 10, screenHeight - pauseMenuImage.getHeight() >> 1, 0);
    currentGraphics.drawImage(this.selectArrow, screenWidth + pauseMenuImage.getWidth() >> 1,
      (screenHeight - pauseMenuImage.getHeight() >> 1) + this.pauseMenuIndex * 82 / 5, 0);
    // Sound row: the first 29 pixels of the label are shown, then a 14-pixel on/off fragment,
    // taken from source columns 42 to 56 when sound is off or 28 to 42 when it is on.
    if (this.pauseMenuIndex == 1) {
      currentGraphics.setClip((screenWidth - 58 >> 1) - 10, (screenHeight - pauseMenuImage.getHeight() >> 1) + this.pauseMenuIndex * 82 / 5, 29, 16);
      currentGraphics.drawImage(pauseMenuLabels, (screenWidth - 58 >> 1) - 10, screenHeight - pauseMenuImage.getHeight() >> 1, 0);
      currentGraphics.setClip((screenWidth - 58 >> 1) - 10 + 14 * (!this.soundOn ? 3 : 2),
        (screenHeight - pauseMenuImage.getHeight() >> 1) + this.pauseMenuIndex * 82 / 5, 14, 16);
      currentGraphics.drawImage(pauseMenuLabels, (screenWidth - 58 >> 1) - 10, screenHeight - pauseMenuImage.getHeight() >> 1, 0);
      return;
    }
    drawRegion(currentGraphics, pauseMenuLabels, 0, this.pauseMenuIndex * 82 / 5, 58, 16, 0, (screenWidth - 58 >> 1) - 10,
      (screenHeight - pauseMenuImage.getHeight() >> 1) + this.pauseMenuIndex * 82 / 5, 0);
  }

  /**
   * Pause menu on screen 33: up and down move with wrap-around, the right soft key resumes
   * previousScreen, and fire or slot 16 runs the entry.
   */
  private void handlePauseMenu()
  {
    if (keyStates[0] != 1 && keyStates[0] != 3) {
      if (keyStates[1] == 1 || keyStates[1] == 3) {
        this.pauseMenuIndex++;
        clearKeys();
      }
    } else {
      this.pauseMenuIndex--;
      clearKeys();
    }
    this.pauseMenuIndex = this.pauseMenuIndex < 0 ? this.pauseItems.length - 1 : this.pauseMenuIndex;
    this.pauseMenuIndex = this.pauseMenuIndex > this.pauseItems.length - 1 ? 0 : this.pauseMenuIndex;
    if (keyStates[15] >= 1) {
      screen = this.previousScreen;
      clearKeys();
      return;
    }
    if (keyStates[4] >= 1 || keyStates[16] >= 1) {
      switch (this.pauseMenuIndex) {
      case 0:
        screen = this.previousScreen;
        break;
      case 1:
        if (this.soundOn) {
          this.sound.stop();
          this.soundOn = false;
          break;
        }
        this.sound.play();
        this.soundOn = true;
        break;
      case 2:
        screen = 4;
        this.textScrollY = 3;
        break;
      case 3:
        screen = 115;
        break;
      case 4:
        this.returnScreen = 3;
        screen = 112;
        return;
      default:
        break;
      }
      clearKeys();
    }
  }

  /**
   * Fills the background, draws one 8-pixel block per completed step and shows the percentage
   * loadStep * 100 / (total + 2). With total 20, step 11 shows 50. Its images are reloaded on
   * every frame.
   */
  private void drawLoading(int progress, int total, Painter painter)
  {
    currentGraphics.setClip(0, 0, screenWidth, screenHeight);
    currentGraphics.setColor(736265);
    currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
    Image title = loadImage(Resources.paths[45]);
    Image digitImage = loadImage(Resources.paths[54]);
    Image block = loadImage(Resources.paths[71]);
    String percent = Integer.toString(this.loadStep * 100 / (total + 2));
    for (int i = 0; i <= progress; i++) {
      currentGraphics.drawImage(block, i * 8, this.loadingBarY + 5, 0);
    }
    if (progress <= total) {
      currentGraphics.setClip(0, 0, screenWidth, screenHeight);
      currentGraphics.drawImage(title, screenWidth - title.getWidth() >> 1, this.loadingBarY - title.getHeight(), Graphics.TOP | Graphics.LEFT);
      painter.drawNumber(digitImage, percent, digits, screenWidth + title.getWidth() >> 1, this.loadingBarY - digitImage.getHeight(),
        digitImage.getWidth() / 10, digitImage.getHeight(), Graphics.TOP | Graphics.LEFT, 1, 0);
    }
  }

  /**
   * Never returns null: a failed load gives a blank 2 by 2 image so drawing code can proceed.
   */
  private static Image loadImage(String path)
  {
    try {
      return Image.createImage(path);
    } catch (Exception e) {
      e.printStackTrace();
      return Image.createImage(2, 2);
    }
  }

  public final void showNotify()
  {
  }

  /**
   * When the canvas is hidden while active, the sound is closed and dropped; the screen is
   * remembered and replaced by the paused prompt 116 unless a prompt or the exit sequence is
   * already showing.
   */
  public final void hideNotify()
  {
    if (this.active) {
      this.active = false;
      if (this.sound != null) {
        this.sound.stop();
        this.sound.close();
      }
      this.sound = null;
      if (screen != 990 && screen != 991 && screen != 112 && screen != 113 && screen != 114) {
        this.suspendedScreen = screen;
        screen = 116;
      }
    }
  }

  /**
   * Menu loader: step 1 loads the bar, arrows and labels, step 2 the title, and steps 3 to 20 only
   * fill the progress bar before step 21 switches to nextScreen.
   */
  private void loadMenuAssets(int nextScreen)
  {
    switch (++this.loadStep) {
    case 1:
      this.menuBar = loadImage(Resources.paths[42]);
      this.menuArrows = loadImage(Resources.paths[43]);
      this.menuLabels = loadImage(Resources.paths[75]);
      return;
    case 2:
      this.menuTitle = loadImage(Resources.paths[19]);
      return;
    case 21:
      screen = nextScreen;
      this.loadStep = 0;
      clearKeys();
      break;
    default:
      break;
    }
  }

  public final void releaseStoryImages()
  {
    releaseSelectAssets();
    storyImage = null;
    storyBackground = null;
    this.storyLoaded = false;
    System.gc();
  }

  /**
   * Story loader: step 1 loads the stage images (58 and 59 for stage 0, 58 + stage and 59 + stage
   * otherwise), step 3 builds the characters, step 6 resets selection and step 7 assigns the cast.
   * Both flags are cleared on entry and set again at the end of each step.
   */
  private void loadStoryAssets(int nextScreen)
  {
    this.storyLoaded = false;
    this.storyMode = false;
    switch (++this.loadStep) {
    case 1:
      if (stage == 0) {
        storyImage = loadImage(Resources.paths[58]);
        storyBackground = loadImage(Resources.paths[59]);
      } else {
        storyImage = loadImage(Resources.paths[58 + stage]);
        storyBackground = loadImage(Resources.paths[59 + stage]);
      }
      selectBackground = loadImage(Resources.paths[16]);
      loadImage(Resources.paths[46]);
      break;
    case 2:
      selectTitle = loadImage(Resources.paths[9]);
      break;
    case 3:
      loadCharacters();
      break;
    case 6:
      resetSelection();
      break;
    case 7:
      setupStage();
      break;
    case 21:
      screen = nextScreen;
      this.loadStep = 0;
      clearKeys();
      break;
    default:
      break;
    }
    // The stage is written to the store on every loading frame, not only at the end.
    Store store = new Store();
    store.open();
    store.saveStage(stage);
    store.close();
    this.storyLoaded = true;
    this.storyMode = true;
  }

  /**
   * Fixes the partner and two rivals for each stage from the character table, resets the intro
   * scroll and reloads the story lines; the stage branches are exclusive because stage holds one
   * value.
   */
  public final void setupStage()
  {
    if (stage == 0) {
      System.out.println("--------stageStory == 0");
      this.partner = this.characters[4];
      rivals[0] = this.characters[0];
      rivals[1] = this.characters[5];
      this.storyStarted = false;
      storyScroll = 0;
      loadStoryLines(Resources.paths[68]);
    }
    if (stage == 1) {
      System.out.println("--------stageStory == 1");
      this.partner = this.characters[0];
      rivals[0] = this.characters[2];
      rivals[1] = this.characters[1];
      this.storyStarted = false;
      storyScroll = 0;
      loadStoryLines(Resources.paths[68]);
    }
    if (stage == 2) {
      System.out.println("--------stageStory == 2");
      this.partner = this.characters[5];
      rivals[0] = this.characters[6];
      rivals[1] = this.characters[7];
      this.storyStarted = false;
      storyScroll = 0;
      loadStoryLines(Resources.paths[68]);
    }
    if (stage == 3) {
      System.out.println("--------stageStory == 3");
      this.partner = this.characters[7];
      rivals[0] = this.characters[3];
      rivals[1] = this.characters[4];
      this.storyStarted = false;
      storyScroll = 0;
      loadStoryLines(Resources.paths[68]);
    }
  }

  /**
   * Builds all eight characters: sprite sheet i comes from paths[i] and the head image from
   * paths[29 + i]. A sheet that fails to load is kept as constructed.
   */
  public final void loadCharacters()
  {
    for (int i = 0; i < this.characters.length; i++) {
      this.characterSheets[i] = new SpriteSheet();
      try {
        this.characterSheets[i].load(Resources.paths[0 + i]);
      } catch (Exception e) {
      }
      this.characterHeads[i][0] = loadImage(Resources.paths[29 + i]);
      this.characters[i] = new Sprite(this.characterSheets[i], this.characterHeads[i]);
      this.characters[i].setFrame(0, false, true);
    }
  }

  /**
   * Selection loader: steps 1 and 2 load backgrounds, frames and highlights, step 3 builds all
   * characters, steps 4 and 5 load the name strip, start hint and frame, step 7 resets selection,
   * and step 21 moves on.
   */
  private void loadSelectAssets(int nextScreen)
  {
    switch (++this.loadStep) {
    case 1:
      this.storyMode = false;
      selectLabels = loadImage(Resources.paths[74]);
      selectBackground = loadImage(Resources.paths[16]);
      portraitFrame = loadImage(Resources.paths[18]);
      if (modeIndex == 1) {
        loadImage(Resources.paths[46]);
        return;
      }
      break;
    case 2:
      selectTitle = loadImage(Resources.paths[9]);
      selectBar = loadImage(Resources.paths[50]);
      portraitHighlight = loadImage(Resources.paths[44]);
      rivalHighlight = loadImage(Resources.paths[37]);
      return;
    case 3:
      for (int i = 0; i < this.characters.length; i++) {
        this.characterSheets[i] = new SpriteSheet();
        try {
          this.characterSheets[i].load(Resources.paths[0 + i]);
        } catch (Exception e) {
        }
        this.characterHeads[i][0] = loadImage(Resources.paths[29 + i]);
        this.characters[i] = new Sprite(this.characterSheets[i], this.characterHeads[i]);
        this.characters[i].setFrame(0, false, true);
      }
      return;
    case 4:
      nameStrip = loadImage(Resources.paths[57]);
      startHint = loadImage(Resources.paths[56]);
      return;
    case 5:
      selectFrame = loadImage(Resources.paths[17]);
      return;
    case 6:
      return;
    case 7:
      resetSelection();
      return;
    case 21:
      screen = nextScreen;
      this.loadStep = 0;
      clearKeys();
      break;
    default:
      break;
    }
  }

  /**
   * Allocates the largest arrays the pickers could need and puts every cursor back at 0;
   * handlePartnerSelect replaces the arrays with exact sizes as choices are made.
   */
  private void resetSelection()
  {
    remainingPositions = new int[8][2];
    this.remainingCharacters = new Sprite[8];
    remainingIds = new byte[8];
    lastPositions = new int[7][2];
    this.lastCharacters = new Sprite[7];
    lastIds = new byte[7];
    partnerIndex = 0;
    selectionIndex = 0;
    firstRivalIndex = 0;
    secondRivalIndex = 0;
  }

  /**
   * Keeps only the partner and the two rivals; every other character is released and its slot
   * nulled before the heap is collected, so later code must not draw the other slots.
   */
  private void releaseSelectAssets()
  {
    for (int i = 0; i < 8; i++) {
      if (this.partner != this.characters[i] && rivals[0] != this.characters[i] && rivals[1] != this.characters[i]) {
        this.characters[i].release();
        this.characters[i] = null;
        this.characterHeads[i][0] = null;
        System.out.println("SpriteImage::" + i);
      }
    }
    selectBackground = null;
    portraitHighlight = null;
    selectTitle = null;
    selectLabels = null;
    startHint = null;
    selectFrame = null;
    System.gc();
  }

  /**
   * Table loader: images arrive over steps 1 to 9, and step 21 creates the table through
   * initTable, which also sets screen 3.
   */
  private void loadTableAssets(int nextScreen)
  {
    switch (++this.loadStep) {
    case 1:
      this.tableBackground = loadImage(Resources.paths[16]);
      this.tableImage = loadImage(Resources.paths[8]);
      cardsImage = loadImage(Resources.paths[15]);
      shopTitle = loadImage(Resources.paths[66]);
      shopItems = loadImage(Resources.paths[26]);
      this.hintImage = loadImage(Resources.paths[46]);
      return;
    case 2:
      this.turnMarker = loadImage(Resources.paths[48]);
      arrowImage = loadImage(Resources.paths[27]);
      barImage = loadImage(Resources.paths[71]);
      this.trumpIcons = loadImage(Resources.paths[38]);
      return;
    case 3:
      cursorImage = loadImage(Resources.paths[51]);
      this.levelDigits = loadImage(Resources.paths[54]);
      this.scoreDigits = loadImage(Resources.paths[53]);
      tileImage = loadImage(Resources.paths[23]);
      return;
    case 4:
      return;
    case 5:
      this.winTitle = loadImage(Resources.paths[72]);
      this.loseTitle = loadImage(Resources.paths[65]);
      return;
    case 6:
      this.itemImages = new Image[2];
      for (int i = 0; i < this.itemImages.length; i++) {
        this.itemImages[i] = loadImage(Resources.paths[69 + i]);
      }
      this.selectArrow = loadImage(Resources.paths[27]);
      return;
    case 7:
      this.itemImagesAlt = new Image[2];
      for (int i = 0; i < this.itemImagesAlt.length; i++) {
        this.itemImagesAlt[i] = loadImage(Resources.paths[69 + i]);
      }
      return;
    case 8:
      return;
    case 9:
      panelImage = loadImage(Resources.paths[12]);
      pauseMenuImage = loadImage(Resources.paths[13]);
      pauseMenuLabels = loadImage(Resources.paths[14]);
      return;
    case 21:
      screen = nextScreen;
      initTable();
      this.loadStep = 0;
      clearKeys();
      break;
    default:
      break;
    }
  }

  /**
   * Drops the splash images and asks for a collection.
   */
  private void releaseSplash()
  {
    if (this.splashBackground != null) {
      this.splashBackground = null;
    }
    if (this.splashImage != null) {
      this.splashImage = null;
    }
    System.gc();
  }

  /**
   * Drops the main-menu images so the next screen has heap to load into.
   */
  private void releaseMenuAssets()
  {
    if (this.menuBar != null) {
      this.menuBar = null;
    }
    if (this.menuLabels != null) {
      this.menuLabels = null;
    }
    if (this.menuArrows != null) {
      this.menuArrows = null;
    }
    if (this.menuTitle != null) {
      this.menuTitle = null;
    }
    if (this.menuDecor != null) {
      this.menuDecor = null;
    }
    if (this.menuFrame != null) {
      this.menuFrame = null;
    }
    System.gc();
  }

  /**
   * Drops every table image before the story or menu loads; the table must be reloaded through
   * loadTableAssets before screen 3 is drawn again.
   */
  private void releaseTableAssets()
  {
    this.tableBackground = null;
    this.turnMarker = null;
    if (this.hintImage != null) {
      this.hintImage = null;
    }
    if (this.tableImage != null) {
      this.tableImage = null;
    }
    if (cardsImage != null) {
      cardsImage = null;
    }
    if (arrowImage != null) {
      arrowImage = null;
    }
    if (barImage != null) {
      barImage = null;
    }
    if (cursorImage != null) {
      cursorImage = null;
    }
    if (this.tableDecor != null) {
      this.tableDecor = null;
    }
    if (this.tableOverlay != null) {
      this.tableOverlay = null;
    }
    if (this.winTitle != null) {
      this.winTitle = null;
    }
    if (this.loseTitle != null) {
      this.loseTitle = null;
    }
    if (this.tableExtra != null) {
      this.tableExtra = null;
    }
    if (this.itemImages != null) {
      this.itemImages = null;
    }
    if (this.selectArrow != null) {
      this.selectArrow = null;
    }
    if (this.itemImagesAlt != null) {
      this.itemImagesAlt = null;
    }
    System.gc();
  }

  /**
   * Scrolls the main-menu help text; the right soft key resets the scroll and returns to the menu.
   */
  private void handleMenuHelpScroll()
  {
    if (keyStates[0] != 0) {
      this.textScrollY += smallFont.getHeight();
    }
    if (keyStates[1] != 0) {
      this.textScrollY -= smallFont.getHeight();
    }
    if (keyStates[15] == 1) {
      this.textScrollY = 3;
      screen = 2;
    }
  }

  /**
   * Mode menu: up and down wrap between normal (0) and story (1). Both reset the picker flags;
   * normal goes to character selection loading (25), and story reads the saved stage and loads the
   * story (29).
   */
  private void handleModeMenu()
  {
    if (keyStates[0] != 0) {
      modeIndex = --modeIndex < 0 ? 1 : modeIndex;
    }
    if (keyStates[1] != 0) {
      modeIndex = ++modeIndex > 1 ? 0 : modeIndex;
    }
    if (keyStates[15] == 1) {
      screen = 2;
      screen = 20;
    }
    if (keyStates[4] == 1 || keyStates[16] == 1) {
      if (modeIndex == 0) {
        partnerChosen = false;
        rivalsChosen[0] = false;
        rivalsChosen[1] = false;
        this.remainingCharacters = null;
        this.lastCharacters = null;
        remainingPositions = null;
        remainingIds = null;
        screen = 25;
        return;
      }
      if (modeIndex == 1) {
        partnerChosen = false;
        rivalsChosen[0] = false;
        rivalsChosen[1] = false;
        this.remainingCharacters = null;
        this.lastCharacters = null;
        remainingPositions = null;
        remainingIds = null;
        Store store = new Store();
        store.open();
        stage = (byte)store.loadStage();
        store.close();
        screen = 29;
      }
    }
  }

  /**
   * About text: scrolls one line per key press, capped at 30 from above; the right soft key
   * returns to the menu.
   */
  private void handleAboutScroll()
  {
    if (this.textScrollY > 30) {
      this.textScrollY = 30;
    }
    if (keyStates[0] != 0) {
      this.textScrollY += smallFont.getHeight();
    }
    if (keyStates[1] != 0) {
      this.textScrollY -= smallFont.getHeight();
    }
    if (keyStates[15] == 1) {
      this.textScrollY = 30;
      screen = 2;
    }
  }

  /**
   * Swaps MIDP transforms 1 and 2 (mirror-rotate-180 and mirror) before drawing, so callers pass 1
   * for a plain horizontal mirror.
   */
  private static void drawRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y,
    int anchor)
  {
    if (transform == 2) {
      transform = 1;
    } else if (transform == 1) {
      transform = 2;
    }
    graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
  }

  /**
   * Opaque colours use fillRect; a zero alpha draws nothing; any other alpha builds an ARGB buffer
   * and draws it with alpha processing.
   */
  private static void fillTranslucent(Graphics graphics, int x, int y, int width, int height, int color)
  {
    if (width > 0 && height > 0) {
      if ((color & ~0xffffff) == -16777216) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
        return;
      }
      if ((color & ~0xffffff) != 0) {
        int[] pixels = new int[width * height];
        pixels[0] = color;
        int chunk = 0;
        // fill by repeatedly doubling the copied run
        for (int pos = 1; pos < pixels.length; pos += chunk) {
          chunk = pos;
          if (pos + chunk > pixels.length) {
            chunk = pixels.length - pos;
          }
          System.arraycopy(pixels, 0, pixels, pos, chunk);
        }
        graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
      }
    }
  }

  /**
   * Draws the text in the eight neighbouring positions in the outline colour, then once in the
   * centre in the text colour, always in the medium font.
   */
  public static void drawOutlinedText(Graphics graphics, String text, int x, int y, int outlineColor, int textColor, int anchor)
  {
    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
    graphics.setColor(outlineColor);
    graphics.drawString(text, x + 1, y, anchor);
    graphics.drawString(text, x - 1, y, anchor);
    graphics.drawString(text, x, y + 1, anchor);
    graphics.drawString(text, x, y - 1, anchor);
    graphics.drawString(text, x + 1, y + 1, anchor);
    graphics.drawString(text, x - 1, y - 1, anchor);
    graphics.drawString(text, x + 1, y - 1, anchor);
    graphics.drawString(text, x - 1, y + 1, anchor);
    graphics.setColor(textColor);
    graphics.drawString(text, x, y, anchor);
  }

  private static void startLoading()
  {
    screen = 0;
  }

  private static Painter createPainter(Graphics graphics)
  {
    return GraphicsWrapper.create(graphics);
  }

  /**
   * Partner picker: draws the backdrop, the title, the name strip row for the highlighted
   * character (eight rows) and the framed animated portrait. Character 1's name is shifted 6
   * pixels.
   */
  private static void drawPartnerSelect(Graphics graphics, Sprite[] sprites, int[][] positions, boolean chosen, int index, Image highlight, Image frame)
  {
    int nameOffset;
    if (index == 1) {
      nameOffset = 6;
    } else {
      nameOffset = 0;
    }
    Painter painter = createPainter(graphics);
    if (!chosen) {
      highlightIndex = (byte)index;
    }
    graphics.setColor(0);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.drawImage(selectBackground, screenWidth - selectBackground.getWidth() >> 1, screenHeight - selectBackground.getHeight() >> 1, 0);
    if (!chosen) {
      graphics.drawImage(selectBar, screenWidth - selectBar.getWidth() >> 1, screenHeight - selectBar.getHeight() - 10, 0);
    }
    graphics.drawImage(selectFrame, screenWidth - selectFrame.getWidth() >> 1, screenHeight - selectFrame.getHeight() >> 1, 0);
    graphics.drawImage(selectTitle, screenWidth - selectTitle.getWidth() >> 1, (screenHeight - selectBackground.getHeight() >> 1) + 5, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    if (!chosen) {
      drawRegion(graphics, nameStrip, 0, highlightIndex * nameStrip.getHeight() / 8, nameStrip.getWidth(), nameStrip.getHeight() / 8, 0,
        (screenWidth - nameStrip.getWidth() >> 1) + nameOffset, screenHeight - selectBar.getHeight() - 7, 0);
    }
    if (!partnerChosen) {
      drawRegion(graphics, selectLabels, 0, 0, 49, 13, 0, screenWidth - 49 >> 1, (screenHeight - selectBackground.getHeight() >> 1) + 10, 0);
    } else {
      drawRegion(graphics, selectLabels, 0, 13, 49, 13, 0, screenWidth - 49 >> 1, (screenHeight - selectBackground.getHeight() >> 1) + 10, 0);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
    // The frame is drawn 18 and 38 pixels up-left of the portrait centre and the highlight 22 and
    // 42, so the highlight surrounds the frame.
    painter.drawImage(frame, positions[highlightIndex][0] - 18, positions[highlightIndex][1] - 38, 0, 0);
    sprites[highlightIndex].draw(painter, positions[highlightIndex][0], positions[highlightIndex][1], false, false);
    sprites[highlightIndex].tick();
    painter.drawImage(highlight, positions[highlightIndex][0] - 22, positions[highlightIndex][1] - 42, 0, 0);
  }

  /**
   * Rival picker: keeps the confirmed rivals drawn at their seats, shows the cursor portrait and
   * name for the pick in progress, or the start hint once both are chosen.
   */
  private static void drawRivalSelect(Graphics graphics, Sprite[] sprites, int[][] positions, boolean[] chosen, int index, Image highlight, Image frame)
  {
    int nameOffset;
    if (!chosen[0] && remainingIds != null && remainingIds[index] == 1 || lastIds != null && lastIds[index] == 1) {
      nameOffset = 6;
    } else {
      nameOffset = 0;
    }
    Painter painter = createPainter(graphics);
    if (chosen[0]) {
      painter.drawImage(frame, remainingPositions[firstRivalIndex][0] - 18, remainingPositions[firstRivalIndex][1] - 38, 0, 0);
      rivals[0].draw(painter, remainingPositions[firstRivalIndex][0], remainingPositions[firstRivalIndex][1], false, false);
      rivals[0].tick();
      painter.drawImage(highlight, remainingPositions[firstRivalIndex][0] - 22, remainingPositions[firstRivalIndex][1] - 42, 0, 0);
    }
    if (chosen[1]) {
      painter.drawImage(frame, lastPositions[secondRivalIndex][0] - 18, lastPositions[secondRivalIndex][1] - 38, 0, 0);
      rivals[1].draw(painter, lastPositions[secondRivalIndex][0], lastPositions[secondRivalIndex][1], false, false);
      rivals[1].tick();
      painter.drawImage(highlight, lastPositions[secondRivalIndex][0] - 22, lastPositions[secondRivalIndex][1] - 42, 0, 0);
    }
    if (chosen[0] && chosen[1]) {
      if (swapSoftKeys) {
        graphics.drawImage(startHint, screenWidth - startHint.getWidth() - 10, screenHeight - startHint.getHeight() - 10, 0);
      } else {
        graphics.drawImage(startHint, 10, screenHeight - startHint.getHeight() - 10, 0);
      }
    } else {
      graphics.drawImage(selectBar, screenWidth - selectBar.getWidth() >> 1, screenHeight - selectBar.getHeight() - 10, 0);
      painter.drawImage(frame, positions[index][0] - 18, positions[index][1] - 38, 0, 0);
      sprites[index].draw(painter, positions[index][0], positions[index][1], false, false);
      sprites[index].tick();
      painter.drawImage(highlight, positions[index][0] - 22, positions[index][1] - 42, 0, 0);
    }
    if (!chosen[0]) {
      // remainingIds and lastIds convert picker positions back to character indexes, so the name
      // strip row is right even though the lists have shifted.
      drawRegion(graphics, nameStrip, 0, remainingIds[index] * nameStrip.getHeight() / 8, nameStrip.getWidth(), nameStrip.getHeight() / 8, 0,
        (screenWidth - nameStrip.getWidth() >> 1) + nameOffset, screenHeight - selectBar.getHeight() - 7, 0);
      return;
    }
    if (!chosen[1]) {
      drawRegion(graphics, nameStrip, 0, lastIds[index] * nameStrip.getHeight() / 8, nameStrip.getWidth(), nameStrip.getHeight() / 8, 0,
        (screenWidth - nameStrip.getWidth() >> 1) + nameOffset, screenHeight - selectBar.getHeight() - 7, 0);
    }
  }

  /**
   * Mode menu drawn from images loaded on each paint; the selected option and the other one use
   * swapped text and outline colours.
   */
  private static void drawModeMenu(Graphics graphics)
  {
    graphics.drawImage(loadImage(Resources.paths[16]), screenWidth - 240 >> 1, screenHeight - 320 >> 1, 0);
    graphics.drawImage(loadImage(Resources.paths[9]), screenWidth - 79 >> 1, (screenHeight - 320 >> 1) + 5, 0);
    graphics.drawImage(loadImage(Resources.paths[12]), screenWidth - 104 >> 1, screenHeight - 97 >> 1, 0);
    drawRegion(graphics, loadImage(Resources.paths[74]), 0, 26, 49, 13, 0, screenWidth - 49 >> 1, (screenHeight - 320 >> 1) + 10, 0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    if (modeIndex == 0) {
      drawOutlinedText(graphics, "普通模式", (screenWidth - midFont.stringWidth("普通模式")) / 2,
        screenHeight - 97 + 40 >> 1, 16777215, 16711680, Graphics.TOP | Graphics.LEFT);
    } else {
      drawOutlinedText(graphics, "普通模式", (screenWidth - midFont.stringWidth("普通模式")) / 2,
        screenHeight - 97 + 40 >> 1, 0, 16777215, Graphics.TOP | Graphics.LEFT);
    }
    if (modeIndex == 1) {
      drawOutlinedText(graphics, "剧情模式", (screenWidth - midFont.stringWidth("剧情模式")) / 2, screenHeight + 20 >> 1,
        16777215, 16711680, Graphics.TOP | Graphics.LEFT);
    } else {
      drawOutlinedText(graphics, "剧情模式", (screenWidth - midFont.stringWidth("剧情模式")) / 2, screenHeight + 20 >> 1,
        0, 16777215, Graphics.TOP | Graphics.LEFT);
    }
    if (modeIndex == 0 || modeIndex == 1) {
      drawOutlinedText(graphics, "确定", 0, screenHeight, 16777215, 16711680, Graphics.BOTTOM | Graphics.LEFT);
      drawOutlinedText(graphics, "返回", screenWidth, screenHeight, 16777215, 16711680, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  /**
   * Covers the area with 60 by 10 tiles, one extra row and column to cover any remainder: 240 by
   * 320 gives 33 rows of 5.
   */
  private static void drawTiles(Graphics graphics, int x, int y, int width, int height)
  {
    graphics.setClip(x, y, width, height);
    for (int row = 0; row < height / 10 + 1; row++) {
      for (int col = 0; col < width / 60 + 1; col++) {
        graphics.drawImage(tileImage, x + col * 60, y + row * 10, Graphics.TOP | Graphics.LEFT);
      }
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * While dealing, shows the first table.step cards of the pending hand, centred on table.step
   * slots.
   */
  private void drawDealtHand(Graphics graphics)
  {
    int shown = 0;
    for (int i = 0; i < this.table.step; i++) {
      drawCard(graphics, (screenWidth - 7 * this.table.step + 16 >> 1) - 7 + shown * 7, screenHeight - 35,
        (Card)this.players[0].pending.elementAt(i));
      shown++;
    }
  }

  /**
   * Cards are 16 by 23 cells: ranks 1 to 13 use column rank - 1 and row 3 - suit, so rank 5 of
   * suit 1 comes from (64, 46). Rank 14 reuses column 0, and ranks 15 and 16 come from column 208,
   * rows 1 and 0.
   */
  private static void drawCard(Graphics graphics, int x, int y, Card card)
  {
    if (card.rank < 14) {
      drawClipped(graphics, cardsImage, x, y, (card.rank - 1) * 16, (3 - card.suit) * 23, 16, 23);
    } else if (card.rank == 14) {
      drawClipped(graphics, cardsImage, x, y, 0, (3 - card.suit) * 23, 16, 23);
    } else if (card.rank == 15) {
      drawClipped(graphics, cardsImage, x, y, 208, 23, 16, 23);
    } else if (card.rank == 16) {
      drawClipped(graphics, cardsImage, x, y, 208, 0, 16, 23);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Clips to the destination cell and offsets the whole sheet so the wanted cell lands there;
   * callers reset the clip afterwards.
   */
  private static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height)
  {
    graphics.setClip(x, y, width, height);
    graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
  }

  private static void drawImageAt(Graphics graphics, Image image, int x, int y, int anchor)
  {
    graphics.drawImage(image, x, y, anchor);
  }

  /**
   * Trump icons are 14-pixel cells in the order of suits 3, 0, 2, 1, 4.
   */
  private void drawTrumpIcon(Graphics graphics, int x, int y, int suit)
  {
    if (suit == 3) {
      drawClipped(graphics, this.trumpIcons, x, y, 0, 0, 14, 14);
    } else if (suit == 0) {
      drawClipped(graphics, this.trumpIcons, x, y, 14, 0, 14, 14);
    } else if (suit == 2) {
      drawClipped(graphics, this.trumpIcons, x, y, 28, 0, 14, 14);
    } else if (suit == 1) {
      drawClipped(graphics, this.trumpIcons, x, y, 42, 0, 14, 14);
    } else if (suit == 4) {
      drawClipped(graphics, this.trumpIcons, x, y, 56, 0, 14, 14);
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }

  /**
   * Result screen: the counter cycles 0 to 9 and a level-up badge hides when it is 0 or 5. The win
   * test matches the one that pays coins, and it sets the partner and rivals to opposite frames.
   */
  private void drawRoundResult()
  {
    this.blinkCounter = ++this.blinkCounter < 10 ? this.blinkCounter : 0;
    if (RoundState.scoreSide == 1 && RoundState.score >= 0 && RoundState.score < 80 || RoundState.scoreSide == 0 && RoundState.score >= 80) {
      this.partner.setFrame(1, false, true);
      rivals[0].setFrame(2, false, true);
      rivals[1].setFrame(2, false, true);
      currentGraphics.drawImage(loadImage(Resources.paths[72]), screenWidth - 103 >> 1, 10, 0);
      currentGraphics.drawImage(loadImage(Resources.paths[73]), screenWidth - 52 >> 1, screenHeight / 2 + 35, 0);
      if (RoundState.ourLevelUp && this.blinkCounter % 5 != 0) {
        currentGraphics.drawImage(loadImage(Resources.paths[63]), (screenWidth - 52 >> 1) + 52 + 10, screenHeight / 2 + 35 + 5, 0);
      }
    } else {
      this.partner.setFrame(2, false, true);
      rivals[0].setFrame(1, false, true);
      rivals[1].setFrame(1, false, true);
      currentGraphics.drawImage(loadImage(Resources.paths[65]), screenWidth - 103 >> 1, 10, 0);
      currentGraphics.drawImage(loadImage(Resources.paths[20]), screenWidth - 52 >> 1, screenHeight / 2 + 34, 0);
      if (RoundState.theirLevelUp && this.blinkCounter % 5 != 0) {
        currentGraphics.drawImage(loadImage(Resources.paths[63]), (screenWidth - 52 >> 1) + 52 + 10, screenHeight / 2 + 34 + 5, 0);
      }
    }
    currentGraphics.drawImage(loadImage(Resources.paths[41]), 5, screenHeight - 25, 0);
    currentGraphics.drawImage(loadImage(Resources.paths[24]), screenWidth - 5 - 79, screenHeight - 25, 0);
  }

  public final void releaseStoryText()
  {
    this.storyText.clearLines();
    this.storyText = null;
    System.gc();
  }

  /**
   * Replaces the story text table that the stage index arrays point into.
   */
  private void loadStoryLines(String path)
  {
    this.storyLines = readLines(path);
  }

  /**
   * Reads a two-byte-per-character text resource with readChar after skipping a 2-byte mark. Each
   * newline ends a line and drops the last buffered character, so lines are expected to end in a
   * two-character break. Reading stops when readChar throws at end of stream, which the empty
   * catch absorbs, and any unterminated text becomes the final line.
   */
  private static String[] readLines(String path)
  {
    StringBuffer buffer = new StringBuffer();
    StringList lines = new StringList();
    DataInputStream stream = openStream(path);
    try {
      // skip the byte order mark
      stream.skip(2L);
      char readChar;
      while ((readChar = stream.readChar()) != -1) {
        if (readChar == '\n') {
          System.out.println();
          buffer.deleteCharAt(buffer.length() - 1);
          lines.add(buffer.toString());
          buffer.delete(0, buffer.length());
          continue;
        }
        buffer.append(readChar);
        System.out.print(readChar);
      }
    } catch (Exception e) {
    } finally {
      closeStream(stream);
    }
    if (buffer.length() > 0) {
      lines.add(buffer.toString());
    }
    String[] result = new String[lines.size];
    lines.copyTo(result);
    return result;
  }

  private static void closeStream(DataInputStream stream)
  {
    try {
      stream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.gc();
  }

  /**
   * Opens a resource relative to the classpath root through the String class's loader.
   */
  private static DataInputStream openStream(String path)
  {
    System.out.println("OPENSTREAM  OK......" + path);
    return new DataInputStream("QX".getClass().getResourceAsStream(path));
  }

  /**
   * The remainder of nextInt lies strictly between -bound and bound, so its absolute value is 0 to
   * bound - 1.
   */
  private int randomInt(int bound)
  {
    return Math.abs(this.random.nextInt() % bound);
  }

  /**
   * Story result overlay: a black screen with the speaker and the typewriter text.
   */
  private void drawStoryResult(Graphics graphics)
  {
    Painter painter = createPainter(graphics);
    graphics.setColor(0);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    this.speaker.draw(painter, 20, screenHeight - 20, false, false);
    this.storyText.paint(graphics);
  }

  /**
   * Exit prompt: fire or the right soft key go back to returnScreen, recreating the sound if
   * hideNotify dropped it and restarting music that was playing; slot 16 leaves the application.
   */
  private void handleExitPrompt()
  {
    if (keyStates[4] == 1 || keyStates[15] == 1) {
      screen = this.returnScreen;
      this.returnScreen = -1;
      this.active = true;
      if (this.sound == null) {
        this.sound = new SoundController(Resources.paths[67]);
      }
      this.pauseMenuIndex = 0;
      if (this.musicWasOn) {
        this.soundOn = true;
        this.sound.play();
        this.musicWasOn = false;
      }
    }
    if (keyStates[16] == 1) {
      SK_MIDlet.exitApp();
      if (this.exitImage == null) {
        try {
          this.exitImage = Image.createImage("/last.png");
          return;
        } catch (IOException e) {
          e.printStackTrace();
          return;
        }
      }
    }
  }

  /**
   * Portal prompt: backing out works as in the exit prompt, and slot 16 issues the platform
   * request while the prompt stays open.
   */
  private void handlePortalPrompt()
  {
    if (keyStates[4] == 1 || keyStates[15] == 1) {
      screen = this.returnScreen;
      this.returnScreen = -1;
      this.active = true;
      if (this.sound == null) {
        this.sound = new SoundController(Resources.paths[67]);
      }
      if (this.musicWasOn) {
        this.soundOn = true;
        this.sound.play();
        this.musicWasOn = false;
      }
    }
    if (keyStates[16] == 1) {
      try {
        SK_MIDlet.instance
          .platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
        return;
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
        return;
      }
    }
  }

  /**
   * Slot 16 goes to the request screen 990; fire or the right soft key exit straight away.
   */
  private static void handleMorePrompt()
  {
    if (keyStates[16] == 1) {
      screen = 990;
    }
    if (keyStates[4] == 1 || keyStates[15] == 1) {
      SK_MIDlet.exitApp();
    }
  }

  /**
   * Return-to-menu prompt: slot 16 drops the table and reloads the main menu (the second
   * assignment wins), while fire or the right soft key go back to the table.
   */
  private void handleReturnPrompt()
  {
    if (keyStates[16] == 1) {
      releaseTableAssets();
      screen = 2;
      screen = 20;
      this.menuIndex = 0;
      this.pauseMenuIndex = 0;
    }
    if (keyStates[4] == 1 || keyStates[15] == 1) {
      screen = 3;
      this.pauseMenuIndex = 0;
    }
  }

  /**
   * Paused prompt: slot 16 resumes the remembered screen, recreating the sound and playing it if
   * it was on.
   */
  private void handlePausedPrompt()
  {
    if (keyStates[16] == 1) {
      this.active = true;
      screen = this.suspendedScreen;
      this.suspendedScreen = -2;
      if (this.sound == null) {
        this.sound = new SoundController(Resources.paths[67]);
      }
      if (this.soundOn) {
        this.sound.play();
      }
    }
  }
}
