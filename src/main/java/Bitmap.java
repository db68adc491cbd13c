/**
 * Holds an image as row-major int pixels and copies it into Globals.frameBuffer at (x, y),
 * clipping to the screen and skipping pixels equal to Globals.TRANSPARENT, so those show what was
 * drawn before.
 */
class Bitmap {

  
  int height;
  int width;
  int data[];

  
  void drawImage(int x, int y) {
    int srcX = 0;
    int srcY = 0;
    int drawWidth = width;
    int drawHeight = height;
    int i;
    int j;
    int fbUsed;
    int bmUsed;
    
    if (x + width < 0 || x >= Globals.width || y + height < 0 || y >= Globals.height)
      return;
      
    // Clipping example: x = -5 with width 20 starts at source column 5 and draws 15 columns at
    // screen x 0.
    if (x < 0) {
      srcX = -x;
      drawWidth = width + x;
      x = 0;
    }
    
    if (x+ drawWidth > Globals.width)
      drawWidth = Globals.width - x;
      
    if (y < 0) {
      srcY = -y;
      drawHeight= height + y;
      y = 0;
    }
    
    if (y + drawHeight > Globals.height)
      drawHeight = Globals.height - y;
      
    fbUsed = x + y * Globals.width;
    
    for (i = 0; i < drawHeight; i++) {
      bmUsed = srcX + (srcY + i) * width;
      for (j = 0; j < drawWidth; j++) {
        if (data[bmUsed] != Globals.TRANSPARENT)
          Globals.frameBuffer[fbUsed] = data[bmUsed];
        
        bmUsed++;
        fbUsed++;
      }
      
      
      // Skips the screen columns right of the drawn span so fbUsed lands at the start of the drawn
      // span on the next row.
      fbUsed += Globals.width - drawWidth;
    }
  }
}
