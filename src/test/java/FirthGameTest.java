/*
 * Runs JUnit tests against one game that FirthGame.main starts once; every test shares it through
 * the static field game. Loop tests act on the live game thread by calling its registered focus
 * and key listeners directly or through a Robot, then poll with until() for the state they expect.
 * newRound() brings each loop test to a landed player, with spawning and hunger deferred to
 * Long.MAX_VALUE. Tests that swap shared statics such as gravity, the frame buffer, a bitmap or
 * the consumer restore them in finally blocks, because later tests read the same statics.
 */
import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.PixelGrabber;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game as FirthGame.main() joins it. Tests of the loop drive the game thread through the
 * listeners that init() adds; tests of the rules stop that thread first.
 */
public class FirthGameTest {

  /**
   * Read from FirthGame.applet right after main() returns, so every test acts on the same game and
   * its thread.
   */
  static FirthGame game;

  @BeforeClass
  public static void startGame() {
    FirthGame.main(new String[0]);
    game = FirthGame.applet;
  }

  static void until(BooleanSupplier state, String what) throws InterruptedException {
    // Polls every 5 ms. The assertion inside the loop fails the test once 5000 ms pass with state
    // still false; a state that is already true returns without sleeping.
    for (long end = System.currentTimeMillis() + 5000; !state.getAsBoolean(); Thread.sleep(5))
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
  }

  /** Stops the game thread and waits for it to end. */
  static void halt() throws InterruptedException {
    // The thread is taken before stop() so the join waits on the thread that was running; join
    // gives up after 2000 ms instead of failing.
    Thread thread = game.t;
    game.stop();
    if (thread != null) thread.join(2000);
  }

  static void focus(boolean gained) {
    // The first registered focus listener is called directly with a null event, so that listener
    // must not read its event.
    if (gained) game.getFocusListeners()[0].focusGained(null);
    else game.getFocusListeners()[0].focusLost(null);
  }

  static void key(boolean pressed) {
    // A space-key event with id 0 and no modifiers, handed straight to the first key listener
    // without going through the AWT event queue.
    KeyEvent e = new KeyEvent(game, 0, 0, 0, KeyEvent.VK_SPACE, ' ');
    if (pressed) game.getKeyListeners()[0].keyPressed(e);
    else game.getKeyListeners()[0].keyReleased(e);
  }

  /** Ends any round, hatches a new one with key presses, and waits for the player to land. */
  static void newRound() throws InterruptedException {
    // Restarts the thread in case an earlier test halted it.
    game.start();
    focus(true);
    game.nextEdible = Long.MAX_VALUE;  // no spawning: each test places its own edibles
    // gameOver with bgSpeed 0 is the state that space presses hatch from; the loop presses every
    // 20 ms, at most 200 times, until a round is running.
    game.gameOver = true;
    game.bgSpeed = 0;
    for (int i = 0; i < 200 && (game.gameOver || game.bgSpeed == 0); i++) {
      key(true);
      Thread.sleep(20);
    }
    // Releasing the key lets no press stay pending, so the hatch jump can land before the wait
    // ends.
    key(false);
    until(() -> !game.gameOver && game.bgSpeed == 3.5f && !game.player.jumping, "a round");
    // Deferring the next hunger tick keeps health fixed unless a test changes it.
    game.player.hungerNext = Long.MAX_VALUE;
  }

  /** Puts a parked edible of the given size on the player. */
  static Edible feed(int size) {
    // Slot 7 is reused; baseFrame 200 + size * 10 picks that size's bitmap range, e.g. size 1
    // gives 210 from the loaded 210..215. Matching xf puts the edible on the player.
    Edible e = game.edibles[7];
    e.size = size;
    e.baseFrame = 200 + size * 10;
    e.xf = game.player.xf;
    return e;
  }

  @Test
  public void startLoadsEveryBitmapAndTheSettings() {
    // Inclusive bitmap index ranges; each bitmap must hold width * height pixels whose top byte
    // (pixel >>> 24) is zero.
    int[][] ranges = {{0, 3}, {10, 15}, {100, 107}, {110, 117}, {120, 127}, {130, 137}, {140, 147},
        {200, 205}, {210, 215}, {220, 225}, {230, 235}, {240, 245}, {250, 255}};
    for (int[] range : ranges)
      for (int i = range[0]; i <= range[1]; i++) {
        Bitmap b = Globals.bitmaps[i];
        assertNotNull("bitmap " + i, b);
        assertEquals(b.width * b.height, b.data.length);
        for (int pixel : b.data)
          assertEquals("alpha of bitmap " + i, 0, pixel >>> 24);
      }
    assertEquals(1f, Globals.gravity, 0);
    assertEquals(1000, game.player.hungerRate);
    assertEquals(1000, game.edibleRate);
  }

  @Test
  public void clickAndFivePressesHatchTheEgg() throws Exception {
    // Halting first lets bgSpeed 0 take hold before the restarted thread shows the title screen.
    halt();
    game.bgSpeed = 0;
    float frame = Globals.frame;
    game.start();
    until(() -> Globals.frame > frame + 1, "the title screen");

    // Focus is cleared and reported lost, so only the Robot click at the screen centre can bring
    // it back.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    until(() -> !game.isFocusOwner(), "focus to leave");
    focus(false);
    Robot robot = new Robot();
    // main() centres the window on the screen.
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    robot.mouseMove(screen.width / 2, screen.height / 2);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.delay(50);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    until(Focus::hasFocus, "focus from the click");

    int[] cracks = {0};
    // A counting clip stands in for the crack sound, so each press can be matched to one play();
    // bgSpeed must stay 0 until the fifth crack.
    FirthGame.sndEggcrack = new AudioClip() {
      public void play() { cracks[0]++; }
      public void loop() { }
      public void stop() { }
    };
    for (int i = 1; i <= 5; i++) {
      assertEquals("round started before press " + i, 0, game.bgSpeed, 0);
      robot.keyPress(KeyEvent.VK_SPACE);
      int press = i;
      until(() -> cracks[0] == press, "the egg to crack");
      robot.keyRelease(KeyEvent.VK_SPACE);
    }
    // After hatching, the speed is 3.5, edible 0 has baseFrame 15 and the player is in the air.
    until(() -> game.bgSpeed == 3.5f, "the round");
    assertEquals(15, game.edibles[0].baseFrame);
    assertTrue(game.player.jumping);
  }

  @Test
  public void eatingSmallerOrEqualEdiblesFeedsAndEveryTwelfthMealGrows() throws Exception {
    newRound();
    game.player.size = 1;
    // With eatCount 10 the next meal makes 11 and the one after wraps to 0 and grows the player:
    // health ends 7 and then 12 above its start, size goes 1 to 2, speed 3.5 to 5, and the eaten
    // edible moves at least a screen width behind the player.
    game.eatCount = 10;
    int health = game.player.health;
    Edible e = feed(1);
    until(() -> game.eatCount == 11, "the first meal");
    assertEquals(health + 7, game.player.health);
    assertTrue(e.xf <= game.player.xf - Globals.width);
    assertEquals(1, game.player.size);

    feed(0);
    until(() -> game.eatCount == 0, "the twelfth meal");
    assertEquals(health + 12, game.player.health);
    assertEquals(2, game.player.size);
    assertEquals(5f, game.bgSpeed, 0);
    assertFalse(game.gameOver);
  }

  @Test
  public void touchingABiggerEdibleEndsTheRound() throws Exception {
    newRound();
    // Count 11 makes the first meal grow the player to size 1; a size 2 edible is then bigger and
    // ends the round. The last newRound shows a new round can still start.
    game.eatCount = 11;
    feed(0);
    until(() -> game.player.size == 1, "growth");
    feed(2);  // while the player still flickers between sizes
    until(() -> game.gameOver, "game over");
    newRound();  // the title screen follows, and the next round starts at size 0
  }

  @Test
  public void hungerTakesHealthAndKills() throws Exception {
    // A standalone Player: the first hunger tick takes health from 1 to 0 without death, an update
    // before hungerNext changes nothing, and the next tick at 0 kills and sets frame 126.
    Player p = new Player();
    p.size = 2;
    p.health = 1;
    p.hungerNext = Globals.time - 1;
    p.update();
    assertEquals(0, p.health);
    assertFalse(p.dead);
    p.update();  // hungerNext has moved on a hunger rate
    assertFalse(p.dead);
    p.hungerNext = Globals.time - 1;
    p.update();
    assertTrue(p.dead);
    assertEquals(126, p.frame);

    newRound();
    // In the live game, zero health ends the round.
    game.player.health = 0;
    until(() -> game.gameOver, "death from hunger");
  }

  @Test
  public void jumpDoubleJumpAndLanding() throws Exception {
    newRound();
    Player p = game.player;
    p.size = 2;
    // With gravity 0, at size 2 the jump sets yvel to -12 * 1.3 and the double jump to -7 * 1.3; a
    // third press leaves Keyboard.jump set and yvel unchanged. Gravity goes back to 1, the value
    // the bitmap test asserts.
    Globals.gravity = 0;  // keeps yvel as the jump set it
    try {
      key(true);
      until(() -> p.jumping, "the jump");
      assertEquals(-12 * 1.3f, p.yvel, 1e-4);
      key(true);
      until(() -> p.doubleJumped, "the double jump");
      assertEquals(-7 * 1.3f, p.yvel, 1e-4);
      key(true);
      float frame = Globals.frame;
      until(() -> Globals.frame > frame + 3, "some frames");
      assertTrue("a third press waits for the landing", Keyboard.jump);
      assertEquals(-7 * 1.3f, p.yvel, 1e-4);
      key(false);
      assertFalse(Keyboard.jump);
    } finally {
      Globals.gravity = 1;
    }
    until(() -> !p.jumping, "the landing");
    assertFalse(p.doubleJumped);
    // Landing puts the bitmap's bottom edge on GROUND and clears doubleJumped.
    assertEquals(Globals.GROUND, p.y + Globals.bitmaps[p.frame].height);
  }

  @Test
  public void eatSpiritRisesTurnsOnceAndRests() {
    EatSpirit s = new EatSpirit();
    // From yf 300, update() returns true exactly once in 100 calls, with yf in (82, 90]; after
    // that dir is 0 and yf has gone back below 300.
    s.frame = 3;
    s.yf = 300;
    s.popup();
    int turns = 0;
    for (int i = 0; i < 100; i++)
      if (s.update()) {
        turns++;
        assertTrue(s.yf <= 90 && s.yf > 82);
      }
    assertEquals(1, turns);
    assertEquals(0, s.dir);
    assertTrue(s.yf > 300);
  }

  @Test
  public void withoutFocusTheRoundHaltsAndShowsTheClickBitmap() throws Exception {
    newRound();
    // Without focus, bgOffset stays put from the first frame on.
    focus(false);
    float frame = Globals.frame;
    until(() -> Globals.frame > frame + 1, "a frame");
    float offset = game.bgOffset;
    until(() -> Globals.frame > frame + 5, "more frames");
    assertEquals(offset, game.bgOffset, 0);

    halt();
    // pushedPixel attaches a PixelGrabber to the game's image source, which can replace
    // game.consumer, so the saved consumer is put back at the end.
    java.awt.image.ImageConsumer screen = game.consumer;
    try {
      // The click bitmap's first pixel colour covers x 2..121 and y 2..21 but not (122, 22), and
      // leaves (2, 2) once focus returns.
      assertEquals(Globals.bitmaps[1].data[0], pushedPixel(2, 2));
      assertEquals(Globals.bitmaps[1].data[0], pushedPixel(121, 21));
      assertNotEquals(Globals.bitmaps[1].data[0], pushedPixel(122, 22));
      focus(true);
      assertNotEquals(Globals.bitmaps[1].data[0], pushedPixel(2, 2));
    } finally {
      game.consumer = screen;
    }
  }

  /** The pixel at x,y that the next update() pushes to its consumer. */
  static int pushedPixel(int x, int y) throws InterruptedException {
    int[] pixel = new int[1];
    // The grabber is started before update(0) so it receives the pixels that call pushes;
    // grabPixels waits up to 1000 ms, and only the low 24 colour bits are returned.
    PixelGrabber grabber = new PixelGrabber(game, x, y, 1, 1, pixel, 0, 1);
    grabber.startGrabbing();
    game.update(0);
    assertTrue(grabber.grabPixels(1000));
    return pixel[0] & 0xFFFFFF;
  }

  @Test
  public void stopEndsTheGameThreadAndStartMakesANewOne() throws Exception {
    game.start();
    // The previous thread must die on stop(), and start() must then make a live new one.
    Thread old = game.t;
    game.stop();
    old.join(2000);
    assertFalse(old.isAlive());
    game.start();
    assertNotSame(old, game.t);
    assertTrue(game.t.isAlive());
  }

  static Bitmap bitmap(int width, int height, int... data) {
    // The data array is stored as given; callers pass exactly width * height pixels.
    Bitmap b = new Bitmap();
    b.width = width;
    b.height = height;
    b.data = data;
    return b;
  }

  @Test
  public void drawImageClipsAtEachEdgeAndSkipsTransparentPixels() throws Exception {
    halt();
    int w = Globals.width, h = Globals.height, t = Globals.TRANSPARENT;
    int[] screen = Globals.frameBuffer;
    // A fresh zeroed buffer replaces the screen's. Rows of b are 1 2 3, 4 t 6, 7 8 9. At (-1, -1)
    // only t 6 / 8 9 land, so fb[0] stays 0. At (w-2, h-2) only 1 2 / 4 t land. The draws at (w,
    // 0) and (0, -3) fall fully off screen, leaving 6 non-zero pixels.
    int[] fb = Globals.frameBuffer = new int[w * h];
    try {
      Bitmap b = bitmap(3, 3, 1, 2, 3, 4, t, 6, 7, 8, 9);
      b.drawImage(-1, -1);
      b.drawImage(w - 2, h - 2);
      b.drawImage(w, 0);
      b.drawImage(0, -3);
      assertArrayEquals(new int[] {0, 6, 8, 9}, new int[] {fb[0], fb[1], fb[w], fb[w + 1]});
      int bottom = (h - 2) * w + w - 2;
      assertArrayEquals(new int[] {1, 2, 4, 0},
          new int[] {fb[bottom], fb[bottom + 1], fb[bottom + w], fb[bottom + w + 1]});
      assertEquals(6, java.util.Arrays.stream(fb).filter(pixel -> pixel != 0).count());
    } finally {
      Globals.frameBuffer = screen;
    }
  }

  @Test
  public void collidesNeedsOpaquePixelsOverlapping() {
    int t = Globals.TRANSPARENT;
    // Bitmap 402 below is built the same way. A at x 0 and b at x 4 only touch edges; at x 2
    // columns 2..3 overlap. Bitmap 401's transparent left half then lies over a, null never
    // collides, and a 1x1 pixel at (1, 1) collides in either order.
    Globals.bitmaps[400] = bitmap(4, 4, new int[16]);  // all opaque
    Globals.bitmaps[401] = bitmap(4, 4, t, t, 1, 1, t, t, 1, 1, t, t, 1, 1, t, t, 1, 1);
    Character a = new Character(), b = new Character();
    a.frame = b.frame = 400;
    b.x = 4;
    assertFalse(game.collides(a, b));
    b.x = 2;
    assertTrue(game.collides(a, b));
    b.frame = 401;  // its left half, the part over a, is transparent
    assertFalse(game.collides(a, b));
    assertFalse(game.collides(a, null));
    Globals.bitmaps[402] = bitmap(1, 1, new int[1]);  // lies wholly inside a
    b.frame = 402;
    b.x = b.y = 1;
    assertTrue(game.collides(a, b));
    assertTrue(game.collides(b, a));
  }

  @Test
  public void edibleFramesTellFarBiggerAndEdible() throws Exception {
    halt();
    // Base 220 gives 221 for the first call, 223 for the second and 225 for the third, i.e. +2 per
    // step on top of the second frame; baseFrame 15 gets no offset.
    Globals.time = 150;  // the second frame of each pair
    Edible e = new Edible();
    e.baseFrame = 220;
    e.size = 2;
    e.xf = 200;
    e.update(0, 0);
    assertEquals(221, e.frame);
    e.xf = 199;
    e.update(0, 1);
    assertEquals(223, e.frame);
    e.update(0, 2);
    assertEquals(225, e.frame);
    e.baseFrame = 15;
    e.update(0, 0);
    assertEquals(15, e.frame);
  }

  @Test
  public void backgroundWrapsAtItsWidth() throws Exception {
    halt();
    Bitmap background = Globals.bitmaps[0];
    // Each pixel holds its own index. With width 1000 and bgOffset 900, fb[0..99] read 900..999,
    // fb[100] wraps to 0, and fb[800] is 1900, the next row, so the asserts imply a screen 800
    // wide.
    int[] data = new int[1000 * Globals.height];
    for (int i = 0; i < data.length; i++)
      data[i] = i;
    Globals.bitmaps[0] = bitmap(1000, Globals.height, data);
    try {
      game.bgOffset = 900;
      game.drawBackground();
      int[] fb = Globals.frameBuffer;
      assertArrayEquals(new int[] {900, 999, 0, 699, 1900},
          new int[] {fb[0], fb[99], fb[100], fb[799], fb[800]});
    } finally {
      Globals.bitmaps[0] = background;
    }
  }

  @Test
  public void stubKeepsNameValuePairsOnlyForAnEvenCount() {
    // Name/value pairs are kept for an even count; with an odd count not even "a" is found.
    Stub stub = new Stub(new String[] {"a", "1", "b", "2"});
    assertEquals("1", stub.getParameter("a"));
    assertEquals("2", stub.getParameter("b"));
    assertNull(new Stub(new String[] {"a", "1", "b"}).getParameter("a"));
  }
}
