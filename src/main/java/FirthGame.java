/*
 * Runs the whole game in an applet that can also start from main() in its own window. init() loads
 * sounds, numbered bitmaps and a config file; run() then loops forever between a title animation
 * and a play loop that scrolls the background, spawns and moves edibles, tests pixel collisions
 * and moves the player. All drawing goes into the shared Globals.frameBuffer; update() hands that
 * buffer to the ImageConsumer registered through the ImageProducer methods, paints frameImage,
 * sleeps and redraws the background, so sprites are drawn between update() calls.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;

public class FirthGame extends Applet implements Runnable, ImageProducer {


  static final boolean DEBUG = false;


  /**
   * Edibles are recycled through edibleIndex, so once this many have been spawned the oldest slot
   * is reused even if it is still on screen.
   */
  static int MAX_EDIBLES = 20;      // How many edibles on screen at once?

  static Frame frame;
  static FirthGame applet;
  static Stub stub;


  /**
   * Only one consumer is kept; addConsumer replaces it, and update() pushes pixels only once one
   * is set.
   */
  ImageConsumer consumer;
  DirectColorModel colorModel;
  int width, height;
  Image frameImage;

  Thread t;


  URL url;                          // Stuff for loading parameters
  InputStream stream;
  StreamTokenizer tokenizer;


  Player player;                    // The player
  /**
   * After each restart slot 0 holds the starting egg, and new spawns fill slots 1 upward and wrap.
   */
  Edible edibles[] = new Edible[MAX_EDIBLES];  // The stuff player can eat
  EatSpirit eatSpirit;


  static AudioClip sndJump1, sndJump2, sndJump3, sndEggcrack, sndBgLoop, sndEaten;
  static AudioClip sndMunch, sndDeath;
  /**
   * One of these five is picked at random whenever the spirit pops up.
   */
  AudioClip sndEatSpirit[] = new AudioClip[5];


  /**
   * bgOffset is the background column shown at the left edge, kept in [0, background width) by
   * run(); bgSpeed is pixels per frame before timeFactor scaling.
   */
  float bgOffset, bgSpeed;          // Background scroll

  boolean gameOver;

  /**
   * Compared with Globals.time, which update() refreshes once per frame, so spawns are checked at
   * frame granularity.
   */
  long nextEdible;                  // Next time to create an edible
  int edibleIndex;                  // Which edible to set up
  int edibleRate;                   // Time between edibles
  /**
   * Reaching 12 grows the player and restarts the count.
   */
  int eatCount;                     // Edibles eaten since the last growth


	// Returns info on applet

  public String getAppletInfo() {
    return "FIRTH!!";
  }

  
  public void init() {
    int i;

    // Both listeners only set static flags in Keyboard and Focus, which run() and update() poll.
    addKeyListener(new Keyboard());
    addFocusListener(new Focus());

    width = getSize().width;
    height = getSize().height;

    // Globals mirrors the size so Bitmap.drawImage can clip to the screen and index the shared
    // frame buffer as y*width+x.
    Globals.width = width;
    Globals.height = height;
    Globals.size = width * height;
    Globals.frameBuffer = new int[Globals.size];
    // The ground line sits 40 pixels above the bottom, e.g. 260 in the 300-pixel window;
    // setGround() rests a sprite's bottom edge on it.
    Globals.GROUND = height - 40;

    // An alpha mask of 0 treats pixels as plain RGB, matching loadImage(), which clears the top
    // byte so comparisons with Globals.TRANSPARENT hold.
    colorModel = new DirectColorModel(32, Globals.R_MASK, Globals.G_MASK, Globals.B_MASK, 0x0);

    // This applet is the image's producer, so frameImage shows whatever update() last pushed to
    // the consumer.
    frameImage = Toolkit.getDefaultToolkit().createImage(this);
    

    sndJump1 = getAudioClip(getCodeBase(), "boip.wav");
    sndJump2 = getAudioClip(getCodeBase(), "beernt.wav");
    sndJump3 = getAudioClip(getCodeBase(), "broirng.wav");
    sndMunch = getAudioClip(getCodeBase(), "eat1.wav");
    sndBgLoop = getAudioClip(getCodeBase(), "2.wav");
    sndEaten = getAudioClip(getCodeBase(), "eaten.wav");
    sndEggcrack = getAudioClip(getCodeBase(), "eggcrack.wav");
    sndDeath = getAudioClip(getCodeBase(), "death.wav");

    sndEatSpirit[0] = getAudioClip(getCodeBase(), "eatspirit1.wav");
    sndEatSpirit[1] = getAudioClip(getCodeBase(), "eatspirit2.wav");
    sndEatSpirit[2] = getAudioClip(getCodeBase(), "eatspirit3.wav");
    sndEatSpirit[3] = getAudioClip(getCodeBase(), "eatspirit4.wav");
    sndEatSpirit[4] = getAudioClip(getCodeBase(), "eatspirit5.wav");
      

    // Index 0 is the scrolling background, 1 the unfocused notice drawn by update(), 2 the credits
    // on the title screen and 3 the spirit.
    loadImage(0, "test.gif");
    loadImage(1, "click.gif");
    loadImage(2, "credits.gif");
    loadImage(3, "eatspirit.gif");
    
    loadImage(10, "z3r1.gif");		// Title screen hatching frames
    loadImage(11, "z3r2.gif");
    loadImage(12, "z3r3.gif");
    loadImage(13, "z3r4.gif");
    loadImage(14, "z3r5.gif");
    loadImage(15, "z3r6.gif");

    // Offsets 6 and 7 of each block are the death frames run() shows; the 140 block is the one
    // reached at size 4.
    loadImage(100, "a1r1.gif");		// Player frames, one block of ten per size
    loadImage(101, "a1r2.gif");
    loadImage(102, "a1j1.gif");
    loadImage(103, "a1j2.gif");
    loadImage(104, "a1e1.gif");
    loadImage(105, "a1e2.gif");
    loadImage(106, "a1d1.gif");
    loadImage(107, "a1d2.gif");

    loadImage(110, "a2r1.gif");
    loadImage(111, "a2r2.gif");
    loadImage(112, "a2j1.gif");
    loadImage(113, "a2j2.gif");
    loadImage(114, "a2e1.gif");
    loadImage(115, "a2e2.gif");
    loadImage(116, "a2d1.gif");
    loadImage(117, "a2d2.gif");
    
    loadImage(120, "a3r1.gif");
    loadImage(121, "a3r2.gif");
    loadImage(122, "a3j1.gif");
    loadImage(123, "a3j2.gif");
    loadImage(124, "a3e1.gif");
    loadImage(125, "a3e2.gif");
    loadImage(126, "a3d1.gif");
    loadImage(127, "a3d2.gif");

    loadImage(130, "a4r1.gif");
    loadImage(131, "a4r2.gif");
    loadImage(132, "a4j1.gif");
    loadImage(133, "a4j2.gif");
    loadImage(134, "a4e1.gif");
    loadImage(135, "a4e2.gif");
    loadImage(136, "a4d1.gif");
    loadImage(137, "a4d2.gif");
      
    loadImage(140, "a0r1.gif");
    loadImage(141, "a0r2.gif");
    loadImage(142, "a0j1.gif");
    loadImage(143, "a0j2.gif");
    loadImage(144, "a0e1.gif");
    loadImage(145, "a0e2.gif");
    loadImage(146, "a0d1.gif");
    loadImage(147, "a0d2.gif");
            

    // Size s uses indices 200+10s through 205+10s, matching Edible's baseFrame plus its offsets of
    // 0 to 5; several sizes repeat one file for all six.
    loadImage(200, "b1r1.gif");		// The edibles
    loadImage(201, "b1r2.gif");
    loadImage(202, "b1r1.gif");
    loadImage(203, "b1r2.gif");
    loadImage(204, "b1r1.gif");
    loadImage(205, "b1r2.gif");

    loadImage(210, "c2r1.gif");
    loadImage(211, "c2r1.gif");
    loadImage(212, "c2r1.gif");
    loadImage(213, "c2r1.gif");
    loadImage(214, "c2r1.gif");
    loadImage(215, "c2r1.gif");

    loadImage(220, "h3r1.gif");
    loadImage(221, "h3r2.gif");
    loadImage(222, "h3e1.gif");
    loadImage(223, "h3e2.gif");
    loadImage(224, "h3f1.gif");
    loadImage(225, "h3f2.gif");

    loadImage(230, "d4r1.gif");
    loadImage(231, "d4r1.gif");
    loadImage(232, "d4r1.gif");
    loadImage(233, "d4r1.gif");
    loadImage(234, "d4r1.gif");
    loadImage(235, "d4r1.gif");

    loadImage(240, "e5r1.gif");
    loadImage(241, "e5r1.gif");
    loadImage(242, "e5r1.gif");
    loadImage(243, "e5r1.gif");
    loadImage(244, "e5r1.gif");
    loadImage(245, "e5r1.gif");

    loadImage(250, "f6r1.gif");
    loadImage(251, "f6r1.gif");
    loadImage(252, "f6r1.gif");
    loadImage(253, "f6r1.gif");
    loadImage(254, "f6r1.gif");
    loadImage(255, "f6r1.gif");


    // The player must exist before loadParameters(), which writes its hungerRate.
    player = new Player();
    player.xf = 70;
    player.frame = 1;
    player.setGround();


    eatSpirit = new EatSpirit();
    eatSpirit.frame = 3;
    eatSpirit.xf = 300;
    
    
    // Parking edibles a full screen width left of the origin keeps them out of view until run()
    // spawns them.
    for (i = 0; i < MAX_EDIBLES; i++) {
      edibles[i] = new Edible();
      edibles[i].xf = -Globals.width;
      edibles[i].yf = 0;
      edibles[i].baseFrame = 200;
    }
    edibleIndex = 0;


    loadParameters();

    // Needs bitmap 0 already loaded; the scroll starts at a random column of the background.
    bgOffset = (float)(Math.random() * Globals.bitmaps[0].width);
  }


  public void start() {
    // Only one game thread is started; stop() clears t so a later start() can create a new one.
    if (t == null) {
      t = new Thread(this);
      t.start();
    }
  }


  public void stop() {
    // The looping music is a separate clip, so it is stopped here along with the thread.
    sndBgLoop.stop();
    if (t != null) {
      if (t.isAlive())
        t.stop();
    }
    t = null;
  }


  public void destroy() { }


  // Test for collision between two characters

  boolean collides(Character a, Character b) {
    // Tests bounding boxes first, then scans the overlap rectangle for a pixel opaque in both
    // bitmaps. Positions are the int x and y last set by draw() or setGround(), not xf and yf.
    int x, y;
    int astart, bstart;
    int nline, ncol;
    int right1, right2, bottom1, bottom2;

      
    if (a == null || b == null) return false;
      

    // Early rejection test
      
    right1 = a.x + Globals.bitmaps[a.frame].width;
    bottom1 = a.y + Globals.bitmaps[a.frame].height;
    right2 = b.x + Globals.bitmaps[b.frame].width;
    bottom2 = b.y + Globals.bitmaps[b.frame].height;
    // Right and bottom edges are exclusive, so boxes that only touch, e.g. a.x + width equal to
    // b.x, do not overlap.
    if (a.x >= right2 || b.x >= right1 || a.y >= bottom2 || b.y >= bottom1) return false;

    // Find overlap region
      
    if (a.x < b.x)
      x = b.x;
    else
      x = a.x;
    // From here, columns [x, right1) and rows [y, bottom1) form the intersection of both boxes.
    right1 = Math.min(right1, right2);
            
    if (a.y < b.y)
      y = b.y;
    else
      y = a.y;
    bottom1 = Math.min(bottom1, bottom2);


    // Do the test
      
    for (nline = y; nline < bottom1; nline++) {
      // Row offsets into each bitmap: with a at (10,20), width 30, x = 15 and nline = 25, astart =
      // 5*30 + 5 = 155.
      astart = (nline - a.y) * Globals.bitmaps[a.frame].width + (x - a.x);
      bstart = (nline - b.y) * Globals.bitmaps[b.frame].width + (x - b.x);
      
      // Ends the scan if this row's span would run past the end of either pixel array.
      if (astart + (right1-x) > Globals.bitmaps[a.frame].width * Globals.bitmaps[a.frame].height) return false;
      if (bstart + (right1-x) > Globals.bitmaps[b.frame].width * Globals.bitmaps[b.frame].height) return false;
        
      for (ncol = x; ncol < right1; ncol++) {
        // A hit needs both pixels to differ from Globals.TRANSPARENT; the first such pair returns
        // true.
        if ((Globals.bitmaps[a.frame].data[astart] != Globals.TRANSPARENT) &&
            (Globals.bitmaps[b.frame].data[bstart] != Globals.TRANSPARENT))
          return true;
        astart++;
        bstart++;
      }
    }
          
    return false;      
  }
  

  /**
   * Copies a screen-sized window of background bitmap 0, starting at column bgOffset, into the
   * frame buffer, wrapping to column 0 so the image scrolls endlessly.
   */
  void drawBackground() {
    int i, bgi, scri, scrhbreak, bghbreak;

    
    bgi = (int)bgOffset;

    // Without a wrap the whole row comes from column bgi and the second copy has length 0.
    scrhbreak = Globals.width;
    bghbreak = 0;
    

    // Split at the point where the background wraps around
    
    if (bgi+Globals.width >= Globals.bitmaps[0].width) {
      // Example: background 1000 wide, screen 800, bgi 600: 400 columns come from 600 to 999 and
      // the next 400 from 0 to 399.
      scrhbreak = Globals.bitmaps[0].width - bgi;
      bghbreak = Globals.width - scrhbreak;
    }


    // Copy each row in two parts around the wrap point
    
    for (i = 0; i < Globals.height; i++) {
      // If the background has fewer rows than the screen, the copy throws and that frame-buffer
      // row keeps its previous pixels.
      try {
        scri = i * Globals.bitmaps[0].width;
        System.arraycopy(Globals.bitmaps[0].data, bgi+scri, Globals.frameBuffer, i*Globals.width, scrhbreak);
				System.arraycopy(Globals.bitmaps[0].data, scri, Globals.frameBuffer, i*Globals.width+scrhbreak, bghbreak);
      }
      catch (IndexOutOfBoundsException e) { }
    }
  }


	// Main game loop

  public void run() {
    int i;


    // Each pass shows the title until five key presses, resets the round's state, then plays until
    // gameOver.
    while (true) {

      // Title screen animation - press some button

      for (i = 0, Keyboard.jump = false; i < 5; ) {
        // jump is cleared before the loop and after each press, so only presses made during the
        // title count, one hatching step each.
        if (Keyboard.jump) {
          Keyboard.jump = false;
          i++;
          sndEggcrack.play();
        }

        // Hatching frames 10 to 15 are drawn at the player's start column, resting on the ground
        // by frame 10's height; after the fifth press frame 15 is shown once before the loop ends.
        Globals.bitmaps[10+i].drawImage(70, Globals.GROUND - Globals.bitmaps[10].height);
        if (i == 0)
          Globals.bitmaps[2].drawImage(200, 0);
          
        // update() also redraws the background, so each pass starts from a clean frame.
        update(0);			// Refresh display only
      }



      // Clears edibles left over from the previous round.
      for (i = 0; i < MAX_EDIBLES; i++)
        edibles[i].xf = -Globals.width;

      // Slot 0 becomes the egg: baseFrame 15 makes Edible always show frame 15, and run() never
      // lets it be eaten.
      edibles[0].baseFrame = 15;        // Place the initial edible
      edibles[0].xf = 70;
      edibles[0].setGround();
      
      gameOver = false;                 // Restart
      bgSpeed = 3.5f;
      // The round starts with the player already jumping upward at speed 15.
      player.yvel = -15;
      player.setGround();
      player.jumping = true;
      player.dead = false;
      player.health = 100;
      player.size = 0;
      player.growCount = 0;
      eatSpirit.yf = 300;
      eatSpirit.dir = 0;
      // Spawning resumes at slot 1 so the egg in slot 0 stays until the ring wraps back to it.
      edibleIndex = 1;
      eatCount = 0;

      sndBgLoop.loop();
      sndJump1.play();


      // Main loop - work occurs here
      
      while (!gameOver) {
      
      	// Only do the following if the applet has focus
      	
      	if (Focus.hasFocus()) {

          // Do the background      

          bgOffset += bgSpeed * Globals.timeFactor;			// Advance background by speed
          // Wrapping keeps bgOffset inside the range drawBackground() expects, whichever way the
          // scroll moves.
          if (bgOffset >= Globals.bitmaps[0].width)
            bgOffset -= Globals.bitmaps[0].width;
          if (bgOffset < 0)
            bgOffset += Globals.bitmaps[0].width;


          // Check if time to create another edible

          if (Globals.time > nextEdible) {
            // Scheduled from the wall clock, so edibleRate is a gap in milliseconds.
            nextEdible = System.currentTimeMillis() + edibleRate;
            // Pick a size around the player's size
            edibles[edibleIndex].size = player.size + (int)(Math.random() * 5) - 2;	
            
            // The raw size spans player.size-2 to player.size+2; clamping to 0..5 skews it, e.g.
            // at size 0 three of the five outcomes give 0.
            if (edibles[edibleIndex].size < 0)
              edibles[edibleIndex].size = 0;
              
            if (edibles[edibleIndex].size > 5)
              edibles[edibleIndex].size = 5;
            
            // Size s selects the block of bitmaps loaded at 200+10s.
            edibles[edibleIndex].baseFrame = 200 + edibles[edibleIndex].size*10;
            // Starts just past the right edge, up to 50 pixels further, so it scrolls into view.
            edibles[edibleIndex].xf = (float)(Globals.width + Math.random() * 50);
            edibleIndex++;
            if (edibleIndex >= edibles.length)
              edibleIndex = 0;
          }


          // Move all edibles right to left

          for (i = 0; i < MAX_EDIBLES; i++) {
            // Edibles move at the background's speed, so they stay fixed against the ground.
            edibles[i].xf -= bgSpeed * Globals.timeFactor;
            // update() also draws the edible, setting the x and y that collides() reads next.
            edibles[i].update(player.xf, player.size);

            if (collides(player, edibles[i])) {
              // The initial edible (frame 15) is never eaten
              if (edibles[i].baseFrame != 15) {	
	            	// Eat it if the contact edible is not bigger than you.
                if (edibles[i].size <= player.size) {
                  // The amount grows with size, e.g. size 3 gives 5 + 6 = 11.
                  player.eat(5 + edibles[i].size * 2);
                  eatCount++;
                  // Every twelfth edible eaten grows the player and adds 1.5 to the scroll speed,
                  // e.g. 3.5 to 5.0 after the first growth.
                  if (eatCount >= 12) {
                    eatCount = 0;
                    player.grow();
                    bgSpeed += 1.5f;
                  }
                  // Shifting it a screen width left takes it out of view and out of further
                  // collisions without freeing the slot.
                  edibles[i].xf -= Globals.width;
                  sndMunch.play();
                }
                else {
                  // Touching an edible bigger than the player ends the round with the eaten sound.
                  sndBgLoop.stop();
                  sndEaten.play();
                  gameOver = true;
                }
              } // initial edible test
            } // collide test
          } // edible loop

          // EatSpirit events
          
          eatSpirit.update();
          // The spirit can only start from rest at y 300 or below, with a 1 in 75 chance per frame
          // while health is under 50.
          if (player.health < 50 && eatSpirit.yf >= 300)
            if ((int)(Math.random() * 75) == 0) {	// Probability that it will popup
              eatSpirit.popup();
              // Picks one of the five clips, index 0 to 4.
              sndEatSpirit[(int)(Math.random() * 5)].play();
            }
		
		
          // Read buttons

          if (Keyboard.jump && !player.doubleJumped) {
            // A press while airborne becomes the double jump; once doubleJumped is set the test
            // above ignores further presses.
            if (player.jumping)
              player.doubleJumped = true;
              
            // The velocity set below scales with size, e.g. at size 2 a first jump gets -12 * 1.3
            // = -15.6 and a double jump -7 * 1.3 = -9.1.
            player.jumping = true;
            
            if (player.size < 2)
            	sndJump1.play();
            else if (player.size < 4)
            	sndJump2.play();
            else
            	sndJump3.play();

            // Starting velocity of the jump, scaled by player size

            if (player.doubleJumped)
              player.yvel = -7.0f * (1 + player.size*0.15f);
            else
              player.yvel = -12 * (1 + player.size*0.15f);
            // Clearing the flag makes a press trigger one jump rather than one every frame.
            Keyboard.jump = false;
          }


          // Move player

          player.update();


          // Player died
                    
          if (player.health <= 0) {
            gameOver = true;			// Player is dead, refresh the screen manually
            sndBgLoop.stop();
            sndDeath.play();

	          drawBackground();		// Draw the background, then the death frames
	          // Death frames sit at offsets 6 and 7 of the player's size block, e.g. 126 and 127
	          // at size 2; setGround() rests each on the ground by its own height.
	          player.frame = 106 + player.size*10;
	          player.setGround();
	          player.draw();
	          // Each death frame stays up for one second, and update() redraws the background
	          // afterwards, so the second frame lands on a fresh one.
	          update(1000);

	          player.frame = 107 + player.size*10;
	          player.setGround();
	          player.draw();
	          update(1000);
          }
      	} // focus test
           
        // Runs even without focus, so the unfocused notice is still presented while play is
        // paused.
        update(0);		// Refresh the screen, no delay
      } // end of game loop
    } // title screen loop
  }


	// Push the frame buffer to the screen, then redraw the background
  synchronized public void update(int waitXTime) { 
    // A nonzero argument holds the frame on screen for that many milliseconds, as the death frames
    // use.
    long time, t2;


    t2 = 0;

    // Update the display

    if (!Focus.hasFocus())
      Globals.bitmaps[1].drawImage(2, 2);

    // Until the toolkit registers a consumer there is nowhere to send pixels, so delivery is
    // skipped.
    if (consumer != null) {
      // Sends the whole buffer with scan length equal to the width; SINGLEFRAMEDONE marks the
      // frame complete so frameImage can be repainted.
      consumer.setPixels(0, 0, width, height, colorModel, Globals.frameBuffer, 0, width);
      consumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
    }
    
    Graphics graphics = getGraphics();
    // Paints the pixels just delivered to the consumer.
    graphics.drawImage(frameImage, 0, 0, width, height, null);
    graphics.dispose();

    
    // Update system times

    Globals.time = System.currentTimeMillis();


    // Add a delay if requested

    if (waitXTime != 0) {
      // The delay spins on the clock instead of sleeping, keeping the thread busy for its full
      // length.
      time = System.currentTimeMillis();
      while (System.currentTimeMillis() < time + waitXTime)
      ;
    }
    else {
      // Only undelayed calls count as frames.
      Globals.frame += 1;
      time = System.currentTimeMillis();
      
      if (t2 == 0) {
	      t2 = time;
        Globals.timeFactor = 1;
      }
      else
        Globals.timeFactor = (time - t2) / 1000f;
        t2 = time;	
    }


    // Let go of processor

    try {
      // The short sleep after every frame yields the processor to the event thread that sets the
      // input flags.
      Thread.sleep(15);
    }
    catch (InterruptedException e) { }
    
    drawBackground();		// Prepare the background for the next frame
  }


	// ImageProducer interface: delivers the frame buffer to the consumer

  public void addConsumer(ImageConsumer consumer) {
    // Each call replaces any earlier consumer.
    this.consumer = consumer;
    this.consumer.setDimensions(width, height);
    // The hints promise whole, top-down, single-pass frames, matching how update() delivers the
    // buffer.
    this.consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
    this.consumer.setColorModel(colorModel);
  }
  

  /**
   * Reports every consumer as registered.
   */
  public boolean isConsumer(ImageConsumer consumer) {
    return true;
  }
  

  public void removeConsumer(ImageConsumer ic) { }
    
  public void requestTopDownLeftRightResend(ImageConsumer ic) { }
  
  /**
   * Starting production only registers the consumer; pixels arrive on the next update().
   */
  public void startProduction(ImageConsumer ic) {
    addConsumer(ic);
  }



	/**
   *    Load a given image into a bitmap, copying its pixels
   * into an int array.
   */

  boolean loadImage(int bitmap, String filename) {
    // Returns false when loading or grabbing is interrupted; init() ignores the result.
    Image img = null;
    MediaTracker tracker = null;
    PixelGrabber grabber;
    int i;

    try {
      // Loads relative to the code base, which in standalone mode comes from the stub set in
      // main().
      img = getImage(getCodeBase(), filename);
    }
    catch (Exception e) {
      System.out.println("I/O Error - " + filename);
      System.out.println(e);
      return false;
    }

    // Wait for the image to load

    tracker = new MediaTracker(this);
    // waitForAll blocks until the image finishes loading, so the width and height read below are
    // known.
    tracker.addImage(img, 0);
    
    try {
      tracker.waitForAll();
    }
    catch (InterruptedException e) {
      System.out.println("I/O Error - " + filename);
      System.out.println(e);
      return false;
    }

 
    // Setup bitmap record and grab the pixels

    tracker = null;
    
    Globals.bitmaps[bitmap] = new Bitmap();
    Globals.bitmaps[bitmap].width = img.getWidth(this);
    Globals.bitmaps[bitmap].height = img.getHeight(this);
    Globals.bitmaps[bitmap].data = new int[Globals.bitmaps[bitmap].width * Globals.bitmaps[bitmap].height];
    // Grabs with offset 0 and scan length equal to the width, giving the row-major layout that
    // drawImage and collides index.
    grabber = new PixelGrabber(img, 0, 0, Globals.bitmaps[bitmap].width, Globals.bitmaps[bitmap].height, Globals.bitmaps[bitmap].data, 0, Globals.bitmaps[bitmap].width);

    try {
      grabber.grabPixels();
    }
    catch (InterruptedException e) {
      System.out.println("I/O Error - " + filename);
      System.out.println(e);
      return false;
    }


    // Discard any alpha information

    for (i = 0; i < Globals.bitmaps[bitmap].height * Globals.bitmaps[bitmap].width; i++)
      Globals.bitmaps[bitmap].data[i] &= 0x00FFFFFF;

    return true;
  }


	// Read an integer token from the input stream
  int readint() {
    // Returns 0 when reading fails, otherwise the token's numeric value truncated to int.
    try {
      tokenizer.nextToken();
    }
    catch (IOException e) { return 0; }
    return (int)tokenizer.nval;
  }


	// Load the configuration file

  void loadParameters() {
    try {
      // A missing or unreadable file returns early and leaves gravity, hungerRate and edibleRate
      // at their existing values.
      url = new URL(getCodeBase(), "firthgame.dat");
    }
    catch (MalformedURLException e) { return; }
    try {
      stream = url.openStream();
    }
    catch (IOException e) { return; }
    tokenizer = new StreamTokenizer(stream);
    // Characters 32 through 44, space and comma among them, separate the numbers.
    tokenizer.wordChars(0,32); tokenizer.whitespaceChars(32,44);
    // Values come in order: gravity in hundredths (150 becomes 1.5), the player's hunger rate,
    // then the spawn gap in milliseconds.
    Globals.gravity = readint()/100f;
    player.hungerRate = readint();
    edibleRate = readint();
    try {
      stream.close();
    }
    catch (IOException e) { }
  }
  

	// Run as a standalone application

  public static void main(String args[]) {
    // Records that the game is running standalone, outside an applet viewer.
    Globals.applet = false;

	  frame = new Frame("EAT!?");
   	applet = new FirthGame();
    // Container.add returns its argument, so the frame receives the applet itself, not the panel.
    frame.add(new Panel().add(applet));
    // addNotify creates the native peer so the insets used for sizing below are available.
    frame.addNotify();
    stub = new Stub(args);
    applet.setStub(stub);
    // An empty applet packs to 10x10, and that size can reach the window after setSize() below.
    applet.setPreferredSize(new Dimension(800, 300));
    frame.pack();
    // Adding the top inset keeps a full 300-pixel height for the game area.
    frame.setSize(new Dimension(800, 300+ frame.getInsets().top));
    frame.setResizable(false);
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the 800 by 300 window on the screen.
    frame.setLocation(screenSize.width / 2 - 400, screenSize.height / 2 - 150);

    frame.setVisible(true);
  	stub.setActive(true);

    // init() runs after the frame is shown, so its getSize() call sees the laid-out applet size.
    applet.init();
    applet.start();


    // Set close handlers

    frame.addWindowListener(new WindowAdapter() {
      // Stops the game thread and music before exiting the VM.
      public void windowClosing(WindowEvent event) {
        applet.stop();
        applet.destroy();
        stub.setActive(false);
        System.exit(0);
      }
    } );
  }
} // end of game class
