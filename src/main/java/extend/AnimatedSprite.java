package extend;

import engine.Animation;
import engine.ResourceUtil;
import engine.detail.PackedResource;

import java.util.HashMap;
import java.util.Map;

/**
 * A sprite over the frames of a resource file. Nothing advances frames yet, so a sequence is
 * finished once it stands on its last frame.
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
  
  private final Map<String, String> texts = new HashMap<String, String>();
  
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
  
  /** Keeps the text shown for the named text group. */
  public void setText(String pGroup, String pText)
  {
    this.texts.put(pGroup, pText);
  }
}
