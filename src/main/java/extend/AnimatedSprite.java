package extend;

import engine.Animation;
import engine.ResourceUtil;
import engine.detail.PackedResource;

/**
 * A sprite over the frames of a resource file. The draw path moves it on one frame per game frame:
 * playMode 0 plays the sequence once and holds its last frame, 1 loops it.
 */
public class AnimatedSprite
{
  public int playMode;
  public int sequence;
  public int frame;
  /** Carries the alignment the sprite was made with (see Animation.draw). */
  public int drawFlags;
  public int drawMode;
  
  private final Animation animation;
  
  /** pSequence is the sequence to start with, -1 for none yet. */
  public AnimatedSprite(String pResourcePath, int pSequence, int pAlignment)
  {
    this.animation = new Animation(PackedResource.load(pResourcePath));
    ResourceUtil.setCurrent(pResourcePath, true);
    this.sequence = pSequence;
    this.drawFlags = pAlignment;
  }
  
  public void setAnimation(int pSequence)
  {
    this.sequence = pSequence;
    this.frame = 0;
  }
  
  public Animation getAnimation()
  {
    return this.animation;
  }
  
  public boolean isFinished()
  {
    return this.frame >= this.animation.frameCount(this.sequence) - 1;
  }
  
  /** Moves to the next frame of the sequence, back to the first when it loops. */
  public void nextFrame()
  {
    if (this.sequence < 0)
    {
      return;
    }
    
    if (!this.isFinished())
    {
      this.frame++;
    }
    else if (this.playMode == 1)
    {
      this.frame = 0;
    }
  }
  
  /** Keeps the text shown for the named text group; the animation draws it on the frame. */
  public void setText(String pGroup, String pText)
  {
    this.animation.setText(pGroup, pText);
  }
}
