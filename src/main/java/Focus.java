import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Tracks whether the applet currently has keyboard focus.
 */

final class Focus implements FocusListener {

  /**
   * Static, so all instances share one flag. The game loop skips play while it is false.
   */
  private static boolean hasFocus = false;


  public void focusGained(FocusEvent event) {
    hasFocus = true;
  }


  public void focusLost(FocusEvent event) {
    hasFocus = false;
  }


  public static boolean hasFocus() {
    return(hasFocus);
  }
}
