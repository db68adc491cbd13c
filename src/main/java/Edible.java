/**
 * Each update picks baseFrame plus a 150 ms two-frame toggle, adding 2 if bigger than the player
 * or 4 otherwise when within reach, then grounds and draws.
 */
class Edible extends Character {

  
  int baseFrame;
  int size;


  
  void update(float pX, int pSize) {
    if (xf < pX + 200) {
      if (size > pSize)
        frame = baseFrame + (((int)(Globals.time/150) & 1)+2);
      
      else
        frame = baseFrame + (((int)(Globals.time/150) & 1)+4);
    }
    else
      frame = baseFrame + (((int)(Globals.time/150) & 1));
        
    if (baseFrame == 15)
      frame = 15;
      
    setGround();
    draw();
  }
}
