public class Globals {

  static final int R_MASK = 0x00FF0000;
  static final int G_MASK = 0x0000FF00;
  static final int B_MASK = 0x000000FF;

  /**
   * drawImage skips this pixel value and collides ignores it. It needs alpha stripped to match.
   */
  static final int TRANSPARENT = 0x00FFCCFF;
  
  static final int MAX_BITMAPS = 500;

  static int GROUND;

  static int width, height, size;

  static int frameBuffer[];

  static boolean applet = true;

  static Bitmap[] bitmaps = new Bitmap[MAX_BITMAPS];

  /**
   * Set by update() from the time between frames.
   */
  static float timeFactor = 1f;        // Scaling factor applied to per-frame movement

  static float frame = 0;              // Frame count
  static long time = System.currentTimeMillis();			// Time (system time for now)

  // Physics parameters read from configuration file

  static float gravity = 1f;
}
