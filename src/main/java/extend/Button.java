/*
 * Implements a touch button as a small state machine run by update. Each call reads the touch
 * state, moves between idle, pressed, dragging and clicked, and returns the state so callers can
 * react to a click. A static current field lets one button at a time own a touch, and changeState
 * acts only for that owner or when no button owns it. applyState maps each state to a sprite
 * animation frame and an optional sound. draw records the transform that hitTest later uses to map
 * touches into local coordinates.
 */
package extend;

import adapter.AdaEGL11;

import common.IntStore;

import engine.Animation;
import engine.Input;
import engine.Layout;
import engine.ObjectManager;
import engine.ResourceUtil;
import engine.SoundPlayer;

public class Button
{
  private static final int      IDLE = 0;
  private static final int  ON_PRESS = 1;
  private static final int  DRAGGING = 2;
  private static final int   CLICKED = 3;
  private static final int BUTTONSEL = 4;

  // touch states as returned by Input.getTouchState()
  private static final int TOUCH_RELEASED = 0;
  private static final int  TOUCH_PRESSED = 1;
  private static final int  TOUCH_DRAGGED = 2;

  /**
   * The button that owns the touch in progress. changeState sets it for any non-idle state and
   * clears it on idle.
   */
  private static Button current;
  
  /**
   * Scratch storage shared by all buttons; each use clears or overwrites it first.
   */
  private static IntStore sharedBuffer = new IntStore();
  
  private static ScreenPoint sharedScreenPoint = new ScreenPoint(); 
  private static ScreenPoint sharedLocalPoint = new ScreenPoint(); 
  
  /**
   * Set when the owning button returns to idle, so isActive stays true until the next clearActive
   * call.
   */
  private static boolean activeLocked;
  
  /**
   * Hit box as x, y, width and height in local coordinates, with the current offset already added.
   */
  private int[] bounds;
  
  private int hitX;
  private int hitY;
  private int currentFrame;
  
  private int offsetX;
  private int offsetY;
  
  private int state;
  
  /**
   * Animation frame for each state index, from IDLE through BUTTONSEL.
   */
  private int[] frameMap;
  private String[] sounds;
  
  private boolean pressedByCode;
  
  /**
   * Result of the last loose hit test while dragging. It decides whether a release clicks and
   * which frame shows.
   */
  private boolean wasHit;
  private boolean pressSeen;
  
  public  AnimatedSprite sprite;

  private PointerTracker tracker;

  
  public Button(String pResourcePath, int pFrameCount,
                 int pOffsetX, int pOffsetY, int pAlignment)
  {
    this.bounds = new int[4];
    
    this.tracker = new PointerTracker();
    
    this.state = IDLE;
    
    if (pResourcePath != null)
    {
      this.sprite = new AnimatedSprite(pResourcePath, -1, pAlignment);
      this.sprite.setAnimation(0);
      
      Button.sharedBuffer.clear();
      
      Animation animation = this.sprite.getAnimation();
      
      // Frame 0's data holds the hit box in elements 1 to 4 as x, y, width and height.
      animation.readFrame(Button.sharedBuffer, 0, 0);
      
      for (int i = 1; i < 5; i++)
      {
        this.bounds[i - 1] = Button.sharedBuffer.get(i);
      }
      
      this.sounds = new String[5];
      
      for (int i = 0; i < pFrameCount; i++)
      {
        Button.sharedBuffer.clear();
        
        // For each frame, element 0 of its data, when present, is a sound number that becomes a
        // file name.
        animation.readFrame(Button.sharedBuffer, i, 0, false);
        
        if (Button.sharedBuffer.size() >= 1)
        {
          int sound = Button.sharedBuffer.get(0);
          
          this.sounds[i] = this.soundFileName(sound);
        }
      }
    }
    
    // With 1 frame only the code-pressed state gets frame 1. With 2 frames, pressed shows frame 1
    // and code-pressed frame 2. With 3 or 4, clicked also gets frame 2 and code-pressed moves to
    // frame 3.
    switch (pFrameCount)
    {
      case 1:
      {
        this.frameMap = new int[] { 0, 0, 0, 0, 1 };
        break;
      }
      case 2:
      {
        this.frameMap = new int[] { 0, 1, 0, 0, 2 };
        break;
      }
      case 4:
      case 3:
      {
        this.frameMap = new int[] { 0, 1, 0, 2, 3 };
        break;
      }
    }
    
    int x = this.bounds[0];
    int y = this.bounds[1];
    
    // these alignments measure the position from the opposite edge(s)
    switch (pAlignment)
    {
      case 2:
      {
        // Mirrors the box across zero: x 10 with width 50 becomes -60, so the box spans -60 to
        // -10.
        this.bounds[0] = -x - this.bounds[2];
        this.bounds[1] = -y - this.bounds[3];
        break;
      }
      case 4:
      {
        this.bounds[0] = -x - this.bounds[2];
        break;
      }
      case 6:
      {
        this.bounds[1] = -y - this.bounds[3];
        break;
      }
    }
    
    // Offsets start at zero, so a nonzero offset here is added to the box exactly once.
    this.setOffset(pOffsetX, pOffsetY);
  }
  
  public Button(String pResourcePath, int pFrameCount, int pAlignment)
  {
    this(pResourcePath, pFrameCount, 0, 0, pAlignment);
  }
   
  public Button(int pWidth, int pHeight, int pAlignment, int pDispAlignment)
  {
    // With no resource there is no sprite and no sounds, and the bounds stay zero until they are
    // set below from Layout.
    this(null, 4, 0, 0, pDispAlignment);
    
    this.bounds[0] = Layout.alignX(pAlignment, pWidth);
    this.bounds[1] = Layout.alignY(pAlignment, pHeight);
    
    this.bounds[2] = pWidth; this.bounds[3] = pHeight;
    
    this.setOffset(0, 0);
  }

  
  // pads the sound number with leading zeros to a four digit file name
  private String soundFileName(int pSound)
  {
    String padding = "";
    
    int n = pSound;
    
    // For positive numbers, 7 grows to 7000 after three steps and gives "0007.wav". Numbers of
    // 1000 or more, zero and negative numbers get no padding.
    while (n > 0 && n < 1000)
    {
      n *= 10;
      padding = padding + "0";
    }
    
    return padding + pSound + ".wav";
  }
  
  
  public static void clearActive()
  {
    // Ownership ends only once the touch is released and no button went idle since the last call.
    // The lock itself always lasts exactly until this call.
    if (Input.getTouchState() == TOUCH_RELEASED && !Button.activeLocked)
    {
      Button.current = null;
    }
    
    Button.activeLocked = false;
  }
  
  
  private void applyState(int pState)
  {
    int previousFrame = this.currentFrame;
    
    this.currentFrame = this.frameMap[pState];
    
    // Sound and animation change only when the frame changes, so repeated calls with the same
    // state do nothing.
    if (previousFrame != this.currentFrame)
    {
      if (this.sounds != null)
      {
        String track = this.sounds[pState];
        
        // Checks the stored state, not pState, because changeState stores DRAGGING before calling
        // here. As a result, frame swaps while dragging play no sound.
        if (track != null && this.state != DRAGGING)
        {
          SoundPlayer.play(track, false);
        }
      }
      
      if (this.sprite != null)
      {
        this.sprite.setAnimation(this.frameMap[pState]);
      }
    }
  }
  
  
  public static boolean isActive()
  {
    return Button.current != null || Button.activeLocked;
  }
  
  private boolean hitTest(boolean pLooseTest)
  {
    Button.sharedScreenPoint.set
      (Input.getTouchX(), Input.getTouchY());
    
    // Uses the transform that draw last set, so hits match where the button was drawn.
    this.tracker.toLocal
      (Button.sharedScreenPoint, Button.sharedLocalPoint);
    
    this.hitX = (int) Button.sharedLocalPoint.x;
    this.hitY = (int) Button.sharedLocalPoint.y;
    
    int h = 0, v = 0;
    
    // The loose test widens the box by 32 on each side. With x 10 and width 50, strict hits are 11
    // to 59 and loose hits -21 to 91.
    if (pLooseTest)
    {
      h = 32; v = 32;
    }
    
    if (this.hitX > (this.bounds[0] - h) && this.hitX < (this.bounds[0] + this.bounds[2] + h))
    {
      if (this.hitY > (this.bounds[1] - v) && this.hitY < (this.bounds[1] + this.bounds[3] + v))
      {
        return true;
      }
    }
    
    return false;
  }
  
  private void changeState(int pState)
  {
    boolean deactivation = false;

    // If another button owns the touch, this call does nothing.
    if (Button.current == this || Button.current == null)
    {
      if (pState == IDLE)
      {
        if (Button.current == this)
        {
          Button.activeLocked = true;
          
          Button.current = null;
        }
      }
      else
      {
        Button.current = this;
      }
      
      // Going from CLICKED to idle leaves the frame as is. update re-applies idle once the
      // animation finishes.
      deactivation = (this.state == CLICKED && pState == IDLE);
      
      this.state = pState;

      if (this.state == DRAGGING)
      {
        // While dragging, the frame follows the finger: the pressed frame inside the loose box,
        // the idle frame outside it.
        pState = this.wasHit ? ON_PRESS : IDLE;
      }
      
      if (!deactivation)
      {
        this.applyState(pState);
      }
    }
  }
  
  
  public int update(ResourceUtil pControlledArea)
  {
    // Shows the idle frame once the sprite is missing, finished or in play mode 1. This lets a
    // click animation end before the idle frame replaces it.
    if ((this.sprite == null || this.sprite.isFinished() ||
          this.sprite.playMode == 1) && this.state == IDLE)
    {
      this.applyState(IDLE);
    }
    
    if (this.pressedByCode)
    {
      // A code-pressed button ignores touches and reports IDLE.
      return IDLE;
    }
    
    // In CLICKED the touch counts as released, so CLICKED is returned for exactly one update.
    int touch = (pControlledArea.acceptsInput() && this.state != CLICKED)
      ? Input.getTouchState(): TOUCH_RELEASED;

    if (touch == TOUCH_RELEASED)
    {
      // A release clicks only if the touch was still on the button: pressed without dragging, or
      // dragged but still inside the loose box.
      if (this.state == ON_PRESS || (this.state == DRAGGING && this.wasHit))
      {
        this.changeState(CLICKED);
      }
      else
      {
        this.changeState(IDLE);
      }
      
      this.pressSeen = false;
    }
    
    if (touch == TOUCH_PRESSED)
    {
      // A press counts only on the first pressed update of a touch. pressSeen resets on release.
      if (this.state == IDLE && !this.pressSeen && this.hitTest(false))
      {
        this.changeState(ON_PRESS);
      }
      
      this.pressSeen = true;
    }
    
    if (touch == TOUCH_DRAGGED)
    {
      if (this.state == ON_PRESS || this.state == DRAGGING)
      {
        // Dragging uses the loose test, so a small drift past the edge still counts as on the
        // button.
        this.wasHit = this.hitTest(true);
        
        this.changeState(DRAGGING);
      }
    }
    
    return this.state;
  }
  
  public void setOffset(int pOffsetX, int pOffsetY)
  {
    if (this.offsetX != pOffsetX || this.offsetY != pOffsetY)
    {
      this.bounds[0] -= this.offsetX;
      this.bounds[1] -= this.offsetY;
      
      this.offsetX = pOffsetX;
      this.offsetY = pOffsetY;
      
      this.bounds[0] += this.offsetX;
      this.bounds[1] += this.offsetY;
    }
  }
    
  public void draw(AdaEGL11 pGL)
  {
    this.tracker.setTransform(ObjectManager.transform);
    
    if (this.sprite != null)
    {
      this.sprite.getAnimation().draw(pGL, this.sprite.sequence,
        -1, this.sprite.frame, this.offsetX, this.offsetY,
        this.sprite.drawFlags, this.sprite.drawMode);
    }
  }
  
  public void setLabel(String pGroup, String pString)
  {
    if (this.sprite != null)
    {
      this.sprite.setText(pGroup, pString);
    }
  }
  
  public void setPressed(boolean pPressed)
  {
    if (this.pressedByCode == pPressed)
    {
      return;
    }
    
    this.pressedByCode = pPressed;

    // BUTTONSEL shows frameMap[4]. Clearing current here does not set activeLocked, unlike a
    // return to idle through changeState.
    this.state = (this.pressedByCode) ? BUTTONSEL : IDLE;
    
    this.applyState(this.state);
    
    if (Button.current == this)
    {
      Button.current = null;
    }
  }
  
  
  public void setSounds(String[] pSounds)
  {
    this.sounds = pSounds;
  }
  
  public void register()
  {
    ObjectManager.register(this);
  }
  
  public void reset()
  {
    // A code-pressed button keeps its state. Others go idle through changeState, which acts only
    // if no other button owns the touch.
    if (this.state != BUTTONSEL)
    {
      changeState(IDLE);
    }
  }
  
  public int[] getBounds()
  {
    // Returns the live array, so a caller's changes move the hit box.
    return this.bounds;
  }
  
}
