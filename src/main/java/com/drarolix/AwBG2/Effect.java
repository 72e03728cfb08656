package com.drarolix.AwBG2;

import unnamed.Clock;
import unnamed.Outcome;

// An animated effect drawn at a position on screen.
public class Effect {
   
   // Owner providing the effect images.
   OptionList owner;
   
   // Origin of the effect, in fixed format.
   private int originX, originY;

   // Times of the last timer update and of the last phase step.
   private int lastUpdate;
   private int lastStep;

   // Properties.
   private byte effectType;
   private boolean visible;
   private boolean timed;
   private boolean ended;
   /**
    * Phase 255 means idle; any other value counts down.
    */
   private short phase;

   /** Constructor. */
   public Effect() {
   }
   
   /** Constructor. */
   public Effect(OptionList owner) {
      this.owner = owner;
      // The no-arg constructor skips reset, leaving owner null and phase 0, which isActive reports
      // as active.
      reset();
   }

   /** Returns the origin as an X,Y screen position. */
   int getScreenX() {
      return MiniGameMenu.fromFixed(originX);
   }
   int getScreenY() {
      return MiniGameMenu.fromFixedShift(originY);
   }

   /** Returns the effect type, or 0 while the phase is running. */
   byte getEffectType() {
      if (phase == 255)
         return effectType;
      return 0;
   }

   /** Sets the effect type and starts the effect. */
   void setEffect(byte type, boolean keyTap) {
      // A key tap that clears a nonzero type starts the countdown from 254 when idle, keeping the
      // type; while running, it stops and clears the type.
      if (effectType != 0 && type == 0 && keyTap) {
         if (phase == 255)
            phase = 254;
         else {
            phase = 255;
            effectType = type;
         }
      } else {
         phase = 255;
         effectType = type;
      }
   }
   
   /** Starts the effect. */
   Outcome begin(byte type, int screenX, int screenY) {
      Outcome result = Outcome.OK;
      // Reset also clears the visible and timed flags, so set them after begin.
      reset();
      originX = MiniGameMenu.toFixed(screenX);
      originY = MiniGameMenu.toFixedShift(screenY);
      effectType = type;
      return result;
   }

   /** Resets the effect. */
   Outcome reset() {
      Outcome result = Outcome.OK;
      effectType = 0;
      ended = false;
      timed = false;
      visible = false;
      lastUpdate = 0;
      phase = 255;
      lastStep = 0;
      return result;
   }

   /** Called to update the effect. */
   public void update() {
      int now;
      int delta;

      // Update stopwatch, if required.
      if (timed && (now = Clock.now()) > lastUpdate && (delta = now - lastUpdate) > 10)
         lastUpdate = now;

      // Update phase.
      if (phase != 255 && (now = Clock.now()) > lastStep && (delta = now - lastStep) > 10) {
         lastStep = now;
         // Phase falls by 40 per step and hits 0, which resets to idle. From 254 this takes 7
         // steps: 214, 174, 134, 94, 54, 14, 0.
         if (phase >= 40)
            phase -= 40;
         else
            phase = 0;
         if (phase == 0)
            reset();
      }
   }

   /** Called when the effect should be rendered. */
   public void render() {
      int drawX = MiniGameMenu.fromFixed(originX);
      int drawY = MiniGameMenu.fromFixedShift(originY);

      // Show position marker.
      if (isVisible())
         MiniGameMenu.graphics.drawImage(27, drawX, drawY, 0, 256);

      // Show effect images.
      if (effectType != 0) {
         // Types below 6 use the small image and others the large one; types 5 and 10 add a second
         // copy 4 px higher.
         if (effectType < 6)
            MiniGameMenu.graphics.drawSprite(owner.smallEffect, drawX, drawY);
         else
            MiniGameMenu.graphics.drawSprite(owner.largeEffect, drawX, drawY);
         if (effectType == 5)
            MiniGameMenu.graphics.drawSprite(owner.smallEffect, drawX, drawY - 4);
         else if (effectType == 10)
            MiniGameMenu.graphics.drawSprite(owner.largeEffect, drawX, drawY - 4);
      }
   }

   /** Appearance. */
   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   /** Enable timer; the argument is ignored. */
   public void enableTimer(boolean enable) {
      timed = true;
   }

   /** Appearance. */
   public boolean isVisible() {
      return visible;
   }

   /** Sets the ended flag. */
   public void setEnded(boolean status) {
      ended = status;
   }

   /** Gets the ended flag. */
   public boolean isEnded() {
      return ended;
   }

   /** Is this effect active? */
   public boolean isActive() {
      return (phase != 255);
   }
}
