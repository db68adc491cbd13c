import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Keyboard input: any key press requests a jump; Enter is also recorded.
 */

final class Keyboard implements KeyListener {
  
  /**
   * Static flags read by the game loop. jump is cleared by the loop once used and by any key
   * release.
   */
  static boolean jump, enter;


  public void keyPressed(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ENTER)
      enter = true;
    jump = true;
  }
  

  public void keyReleased(KeyEvent event) {
    jump = false;
  }
  

	public void keyTyped(KeyEvent event) { }
}
