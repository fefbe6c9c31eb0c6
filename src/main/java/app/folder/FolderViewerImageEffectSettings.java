/*
 * Immutable per-folder image effect settings for eight effects: brightness, contrast, saturation,
 * grayscale, invert, crop margin, Gaussian blur and unsharp mask. Each effect has an enable flag
 * and an Integer order, and most carry parameters: a float for the first three, a float threshold
 * for crop margin, an int radius for blur, and a radius, K and threshold for unsharp mask. The
 * mapper substitutes defaults for null blur and unsharp mask columns, so mapped values never have
 * null orders for those two. equals uses Float.compare and hashCode uses Float.floatToIntBits, so
 * equal objects hash equally.
 */
package app.folder;

import kotlin.jvm.internal.Intrinsics;

public final class FolderViewerImageEffectSettings {
   private final String folderId;
   /**
    * Each enable flag is independent of its order field; the class does not require an order to be
    * present when a flag is true.
    */
   private final boolean enableBrightnessEffect;
   /**
    * Nullable; a null order is stored and compared as null, and hashCode counts it as 0.
    */
   private final Integer brightnessEffectOrder;
   /**
    * Stored as given with no range check, so any float, including NaN, is accepted.
    */
   private final float brightnessEffectBrightness;
   private final boolean enableContrastEffect;
   private final Integer contrastEffectOrder;
   private final float contrastEffectContrast;
   private final boolean enableSaturationEffect;
   private final Integer saturationEffectOrder;
   private final float saturationEffectSaturation;
   /**
    * Grayscale has only a flag and an order with no strength value, and the same holds for invert.
    */
   private final boolean enableGrayscaleEffect;
   private final Integer grayscaleEffectOrder;
   private final boolean enableInvertEffect;
   private final Integer invertEffectOrder;
   private final boolean enableCropMarginEffect;
   private final Integer cropMarginEffectOrder;
   /**
    * Compared and hashed by bit pattern like the other floats, so a threshold of -0.0f does not
    * equal one of 0.0f.
    */
   private final float cropMarginEffectThreshold;
   private final boolean enableGaussianBlurEffect;
   private final Integer gaussianBlurEffectOrder;
   /**
    * A primitive int, so unlike the order fields it always has a value; the mapper substitutes
    * BlurFilter's default radius when the row holds null.
    */
   private final int gaussianBlurRadius;
   private final boolean enableUnsharpMaskEffect;
   private final Integer unsharpMaskEffectOrder;
   /**
    * Separate from gaussianBlurRadius; the mapper takes its default from UnsharpMaskFilter rather
    * than BlurFilter, so the two defaults come from different sources.
    */
   private final int unsharpMaskRadius;
   /**
    * The mapper fills this from UnsharpMaskFilter's default amount when the row's value is null.
    */
   private final float unsharpMaskK;
   /**
    * The mapper likewise falls back to UnsharpMaskFilter's default threshold when the row's value
    * is null.
    */
   private final float unsharpMaskThreshold;

   /**
    * Only folderId is null-checked; every Integer order may be null and the primitive parameters
    * cannot be.
    */
   public FolderViewerImageEffectSettings(String folderId, boolean enableBrightnessEffect, Integer brightnessEffectOrder, float brightnessEffectBrightness, boolean enableContrastEffect, Integer contrastEffectOrder, float contrastEffectContrast, boolean enableSaturationEffect, Integer saturationEffectOrder, float saturationEffectSaturation, boolean enableGrayscaleEffect, Integer grayscaleEffectOrder, boolean enableInvertEffect, Integer invertEffectOrder, boolean enableCropMarginEffect, Integer cropMarginEffectOrder, float cropMarginEffectThreshold, boolean enableGaussianBlurEffect, Integer gaussianBlurEffectOrder, int gaussianBlurRadius, boolean enableUnsharpMaskEffect, Integer unsharpMaskEffectOrder, int unsharpMaskRadius, float unsharpMaskK, float unsharpMaskThreshold) {
      Intrinsics.checkNotNullParameter(folderId, "folderId");
      // Fields are assigned in parameter order with no conversion, so floats and ints are stored
      // exactly as passed.
      this.folderId = folderId;
      this.enableBrightnessEffect = enableBrightnessEffect;
      this.brightnessEffectOrder = brightnessEffectOrder;
      this.brightnessEffectBrightness = brightnessEffectBrightness;
      this.enableContrastEffect = enableContrastEffect;
      this.contrastEffectOrder = contrastEffectOrder;
      this.contrastEffectContrast = contrastEffectContrast;
      this.enableSaturationEffect = enableSaturationEffect;
      this.saturationEffectOrder = saturationEffectOrder;
      this.saturationEffectSaturation = saturationEffectSaturation;
      this.enableGrayscaleEffect = enableGrayscaleEffect;
      this.grayscaleEffectOrder = grayscaleEffectOrder;
      this.enableInvertEffect = enableInvertEffect;
      this.invertEffectOrder = invertEffectOrder;
      this.enableCropMarginEffect = enableCropMarginEffect;
      this.cropMarginEffectOrder = cropMarginEffectOrder;
      this.cropMarginEffectThreshold = cropMarginEffectThreshold;
      this.enableGaussianBlurEffect = enableGaussianBlurEffect;
      this.gaussianBlurEffectOrder = gaussianBlurEffectOrder;
      this.gaussianBlurRadius = gaussianBlurRadius;
      this.enableUnsharpMaskEffect = enableUnsharpMaskEffect;
      this.unsharpMaskEffectOrder = unsharpMaskEffectOrder;
      this.unsharpMaskRadius = unsharpMaskRadius;
      this.unsharpMaskK = unsharpMaskK;
      this.unsharpMaskThreshold = unsharpMaskThreshold;
   }

   public final float getBrightnessEffectBrightness() {
      return this.brightnessEffectBrightness;
   }

   /**
    * Returns the stored order as is, which may be null, so callers must handle null before
    * unboxing it.
    */
   public final Integer getBrightnessEffectOrder() {
      return this.brightnessEffectOrder;
   }

   public final float getContrastEffectContrast() {
      return this.contrastEffectContrast;
   }

   public final Integer getContrastEffectOrder() {
      return this.contrastEffectOrder;
   }

   public final Integer getCropMarginEffectOrder() {
      return this.cropMarginEffectOrder;
   }

   public final float getCropMarginEffectThreshold() {
      return this.cropMarginEffectThreshold;
   }

   public final boolean getEnableBrightnessEffect() {
      return this.enableBrightnessEffect;
   }

   public final boolean getEnableContrastEffect() {
      return this.enableContrastEffect;
   }

   public final boolean getEnableCropMarginEffect() {
      return this.enableCropMarginEffect;
   }

   public final boolean getEnableGaussianBlurEffect() {
      return this.enableGaussianBlurEffect;
   }

   public final boolean getEnableGrayscaleEffect() {
      return this.enableGrayscaleEffect;
   }

   public final boolean getEnableInvertEffect() {
      return this.enableInvertEffect;
   }

   public final boolean getEnableSaturationEffect() {
      return this.enableSaturationEffect;
   }

   public final boolean getEnableUnsharpMaskEffect() {
      return this.enableUnsharpMaskEffect;
   }

   public final String getFolderId() {
      return this.folderId;
   }

   /**
    * For settings built by the mapper this is never null, since a default order is substituted
    * there.
    */
   public final Integer getGaussianBlurEffectOrder() {
      return this.gaussianBlurEffectOrder;
   }

   /**
    * A plain int passed through unchanged, so zero or negative radii reach the caller as given.
    */
   public final int getGaussianBlurRadius() {
      return this.gaussianBlurRadius;
   }

   public final Integer getGrayscaleEffectOrder() {
      return this.grayscaleEffectOrder;
   }

   public final Integer getInvertEffectOrder() {
      return this.invertEffectOrder;
   }

   public final Integer getSaturationEffectOrder() {
      return this.saturationEffectOrder;
   }

   public final float getSaturationEffectSaturation() {
      return this.saturationEffectSaturation;
   }

   /**
    * As with the blur order, the mapper always supplies a value, so only instances built directly
    * can return null here.
    */
   public final Integer getUnsharpMaskEffectOrder() {
      return this.unsharpMaskEffectOrder;
   }

   public final float getUnsharpMaskK() {
      return this.unsharpMaskK;
   }

   public final int getUnsharpMaskRadius() {
      return this.unsharpMaskRadius;
   }

   public final float getUnsharpMaskThreshold() {
      return this.unsharpMaskThreshold;
   }

   /**
    * Fields are checked in declaration order and the first mismatch returns false; folderId comes
    * first, so settings for different folders never compare equal.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FolderViewerImageEffectSettings)) {
         return false;
      } else {
         FolderViewerImageEffectSettings settings = (FolderViewerImageEffectSettings)other;
         if (!Intrinsics.areEqual(this.folderId, settings.folderId)) {
            return false;
         } else if (this.enableBrightnessEffect != settings.enableBrightnessEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.brightnessEffectOrder, settings.brightnessEffectOrder)) {
            // Intrinsics.areEqual treats two null orders as equal and a null against a number as
            // different, so a missing order is distinct from any value.
            return false;
         } else if (Float.compare(this.brightnessEffectBrightness, settings.brightnessEffectBrightness) != 0) {
            return false;
         } else if (this.enableContrastEffect != settings.enableContrastEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.contrastEffectOrder, settings.contrastEffectOrder)) {
            return false;
         } else if (Float.compare(this.contrastEffectContrast, settings.contrastEffectContrast) != 0) {
            return false;
         } else if (this.enableSaturationEffect != settings.enableSaturationEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.saturationEffectOrder, settings.saturationEffectOrder)) {
            return false;
         } else if (Float.compare(this.saturationEffectSaturation, settings.saturationEffectSaturation) != 0) {
            return false;
         } else if (this.enableGrayscaleEffect != settings.enableGrayscaleEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.grayscaleEffectOrder, settings.grayscaleEffectOrder)) {
            // Grayscale and invert have no parameter, so after their flag and order the comparison
            // moves straight to the next effect.
            return false;
         } else if (this.enableInvertEffect != settings.enableInvertEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.invertEffectOrder, settings.invertEffectOrder)) {
            return false;
         } else if (this.enableCropMarginEffect != settings.enableCropMarginEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.cropMarginEffectOrder, settings.cropMarginEffectOrder)) {
            return false;
         } else if (Float.compare(this.cropMarginEffectThreshold, settings.cropMarginEffectThreshold) != 0) {
            return false;
         } else if (this.enableGaussianBlurEffect != settings.enableGaussianBlurEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.gaussianBlurEffectOrder, settings.gaussianBlurEffectOrder)) {
            // Ints such as the radii are compared with plain != since they have no NaN or
            // signed-zero cases.
            return false;
         } else if (this.gaussianBlurRadius != settings.gaussianBlurRadius) {
            return false;
         } else if (this.enableUnsharpMaskEffect != settings.enableUnsharpMaskEffect) {
            return false;
         } else if (!Intrinsics.areEqual(this.unsharpMaskEffectOrder, settings.unsharpMaskEffectOrder)) {
            return false;
         } else if (this.unsharpMaskRadius != settings.unsharpMaskRadius) {
            return false;
         } else if (Float.compare(this.unsharpMaskK, settings.unsharpMaskK) != 0) {
            return false;
         } else {
            // The final threshold check returns the comparison directly, so reaching it means all
            // 24 earlier fields matched.
            return Float.compare(this.unsharpMaskThreshold, settings.unsharpMaskThreshold) == 0;
         }
      }
   }

   public int hashCode() {
      // Folds all 25 fields in declaration order as result*31+fieldHash, with int overflow
      // wrapping silently.
      int result = this.folderId.hashCode() * 31;
      // Booleans contribute 1 for true and 0 for false.
      result = (result + (this.enableBrightnessEffect ? 1 : 0)) * 31;
      // A null order contributes 0, so a null order and an order of 0 hash the same even though
      // equals tells them apart; floats enter as raw bits, so 1.0f adds 1065353216 (0x3F800000).
      result = ((result + (this.brightnessEffectOrder == null ? 0 : this.brightnessEffectOrder.hashCode())) * 31 + Float.floatToIntBits(this.brightnessEffectBrightness)) * 31;
      result = (result + (this.enableContrastEffect ? 1 : 0)) * 31;
      result = ((result + (this.contrastEffectOrder == null ? 0 : this.contrastEffectOrder.hashCode())) * 31 + Float.floatToIntBits(this.contrastEffectContrast)) * 31;
      result = (result + (this.enableSaturationEffect ? 1 : 0)) * 31;
      result = ((result + (this.saturationEffectOrder == null ? 0 : this.saturationEffectOrder.hashCode())) * 31 + Float.floatToIntBits(this.saturationEffectSaturation)) * 31;
      result = (result + (this.enableGrayscaleEffect ? 1 : 0)) * 31;
      // Grayscale and invert each add only a flag term and an order term.
      result = (result + (this.grayscaleEffectOrder == null ? 0 : this.grayscaleEffectOrder.hashCode())) * 31;
      result = (result + (this.enableInvertEffect ? 1 : 0)) * 31;
      result = (result + (this.invertEffectOrder == null ? 0 : this.invertEffectOrder.hashCode())) * 31;
      result = (result + (this.enableCropMarginEffect ? 1 : 0)) * 31;
      result = ((result + (this.cropMarginEffectOrder == null ? 0 : this.cropMarginEffectOrder.hashCode())) * 31 + Float.floatToIntBits(this.cropMarginEffectThreshold)) * 31;
      result = (result + (this.enableGaussianBlurEffect ? 1 : 0)) * 31;
      // The blur radius enters as its plain int value rather than through a hash call.
      result = ((result + (this.gaussianBlurEffectOrder == null ? 0 : this.gaussianBlurEffectOrder.hashCode())) * 31 + this.gaussianBlurRadius) * 31;
      result = (result + (this.enableUnsharpMaskEffect ? 1 : 0)) * 31;
      // The last step adds the threshold bits without a final multiply, so it is the only field
      // not scaled by 31.
      return (((result + (this.unsharpMaskEffectOrder == null ? 0 : this.unsharpMaskEffectOrder.hashCode())) * 31 + this.unsharpMaskRadius) * 31 + Float.floatToIntBits(this.unsharpMaskK)) * 31 + Float.floatToIntBits(this.unsharpMaskThreshold);
   }

   /**
    * Copies each field to a local and prints them in declaration order; floats print through
    * Float.toString, so 1.0f shows as 1.0, and a null order shows as null.
    */
   public String toString() {
      String folderId = this.folderId;
      boolean enableBrightnessEffect = this.enableBrightnessEffect;
      Integer brightnessEffectOrder = this.brightnessEffectOrder;
      float brightnessEffectBrightness = this.brightnessEffectBrightness;
      boolean enableContrastEffect = this.enableContrastEffect;
      Integer contrastEffectOrder = this.contrastEffectOrder;
      float contrastEffectContrast = this.contrastEffectContrast;
      boolean enableSaturationEffect = this.enableSaturationEffect;
      Integer saturationEffectOrder = this.saturationEffectOrder;
      float saturationEffectSaturation = this.saturationEffectSaturation;
      boolean enableGrayscaleEffect = this.enableGrayscaleEffect;
      Integer grayscaleEffectOrder = this.grayscaleEffectOrder;
      boolean enableInvertEffect = this.enableInvertEffect;
      Integer invertEffectOrder = this.invertEffectOrder;
      boolean enableCropMarginEffect = this.enableCropMarginEffect;
      Integer cropMarginEffectOrder = this.cropMarginEffectOrder;
      float cropMarginEffectThreshold = this.cropMarginEffectThreshold;
      boolean enableGaussianBlurEffect = this.enableGaussianBlurEffect;
      Integer gaussianBlurEffectOrder = this.gaussianBlurEffectOrder;
      int gaussianBlurRadius = this.gaussianBlurRadius;
      boolean enableUnsharpMaskEffect = this.enableUnsharpMaskEffect;
      Integer unsharpMaskEffectOrder = this.unsharpMaskEffectOrder;
      int unsharpMaskRadius = this.unsharpMaskRadius;
      float unsharpMaskK = this.unsharpMaskK;
      float unsharpMaskThreshold = this.unsharpMaskThreshold;
      return "FolderViewerImageEffectSettings(folderId=" + folderId + ", enableBrightnessEffect=" + enableBrightnessEffect + ", brightnessEffectOrder=" + brightnessEffectOrder + ", brightnessEffectBrightness=" + brightnessEffectBrightness + ", enableContrastEffect=" + enableContrastEffect + ", contrastEffectOrder=" + contrastEffectOrder + ", contrastEffectContrast=" + contrastEffectContrast + ", enableSaturationEffect=" + enableSaturationEffect + ", saturationEffectOrder=" + saturationEffectOrder + ", saturationEffectSaturation=" + saturationEffectSaturation + ", enableGrayscaleEffect=" + enableGrayscaleEffect + ", grayscaleEffectOrder=" + grayscaleEffectOrder + ", enableInvertEffect=" + enableInvertEffect + ", invertEffectOrder=" + invertEffectOrder + ", enableCropMarginEffect=" + enableCropMarginEffect + ", cropMarginEffectOrder=" + cropMarginEffectOrder + ", cropMarginEffectThreshold=" + cropMarginEffectThreshold + ", enableGaussianBlurEffect=" + enableGaussianBlurEffect + ", gaussianBlurEffectOrder=" + gaussianBlurEffectOrder + ", gaussianBlurRadius=" + gaussianBlurRadius + ", enableUnsharpMaskEffect=" + enableUnsharpMaskEffect + ", unsharpMaskEffectOrder=" + unsharpMaskEffectOrder + ", unsharpMaskRadius=" + unsharpMaskRadius + ", unsharpMaskK=" + unsharpMaskK + ", unsharpMaskThreshold=" + unsharpMaskThreshold + ")";
   }
}
