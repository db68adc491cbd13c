/**
 * Moves vertically: popup() starts a rise, update() reverses it at 90 and returns true, and
 * movement stops past 300.
 */
class EatSpirit extends Character {

  
  int dir = 0;

  
  void popup() {
    dir = -8;
  }


  
  boolean update() {
    yf += dir;
    draw();
    if (yf > 300) dir = 0;
    if (yf <= 90) {
      dir = -dir;
      return true;
    }
    return false;
  }
}
