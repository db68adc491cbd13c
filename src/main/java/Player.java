class Player extends Character {
	boolean jumping = false, 
		dead = false, 
		eating = false;
    
	// double jumping allowed
	boolean doubleJumped = false;
	
	float yvel;
	int	health = 100;
	int hungerRate = 1000; // hungerrate is for how often we are hungry.
	int size = 0;
	int growCount = 0;
	
	// time events
	long hungerNext = System.currentTimeMillis(); 
	long eatStart;
	
	void eat( int hunger ) {
		health	+= hunger;
		
		eating = true;
		eatStart = Globals.time;
	}
	
	void grow() {
		size++;
		if (size > 4) {
			size = 4;
		}
		else growCount = 1;
	}

	void update() {	
		// if jumping
		if (jumping) {
			yf += yvel*Globals.timeFactor;
			yvel += Globals.gravity*Globals.timeFactor;
			// detect collision with ground
			if (yf >= Globals.GROUND-Globals.bitmaps[frame].height) {
				yf = Globals.GROUND-Globals.bitmaps[frame].height;
				jumping = false;
				doubleJumped = false;
			}
			y = (int) yf;
			// select frame according to whether we are rising or falling
			if (yvel < 0) frame = 102 + size*10;
			else frame = 103 + size*10;
		}
		// if ground, then swing legs!
		else {
			// Legs alternate between two frames every 150 time units, and each size has its own
			// block of ten frames; at size 2 this gives 120 or 121.
			frame = 100 + ((int)(Globals.time/150)&1) + size*10;
			setGround();
		}
		
		// eat frame
		if (eating) {
			frame = 104 + ((int)(Globals.time/50)&1) + size*10;		
			// The eating pose lasts 200 time units after eat().
			if (Globals.time > eatStart + 200) {
				eating = false;	
			}	
		}
		
		// growing frame: flicker between the previous and the new size
		if (growCount > 0) {
			growCount++;
			if (growCount > 50) growCount = 0;
			// Subtracting 10 shows the previous size's frame, so the flicker runs for 50 updates
			// after a grow(); grow() at size 4 starts no flicker.
			if ((int)(Globals.time / 50) % 2 == 0) {
				frame -= 10;
			}	
		}
		
		// dead frame
		if (dead) {
			// Checked last so the dead pose overrides the eating and growing frames.
			frame = 106 + size*10;
		}
		
		if (Globals.time > hungerNext) {
			hungerNext = System.currentTimeMillis() + hungerRate;
			
			if (health > 0) health--;
			else {
				// die
				frame = 106 + size*10; 
				dead = true;
			}	
		}
		
		if (!jumping) setGround();
		draw();
	}
}
