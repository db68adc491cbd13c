/**
 * Sprite base with a float position and bitmap index; draw() truncates the position to ints and
 * blits if that bitmap is loaded.
 */
class Character {

  
  int x, y;
  int frame;
  float xf, yf;

  
  void setGround() {
    y = Globals.GROUND - Globals.bitmaps[frame].height;
    yf = y;
  }
  

  void draw() {
    x = (int)xf;
    y = (int)yf;
    if (Globals.bitmaps[frame] != null)
      Globals.bitmaps[frame].drawImage(x, y);
  }
}
