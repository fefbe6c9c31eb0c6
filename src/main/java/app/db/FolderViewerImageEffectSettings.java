/*
 * Immutable per-folder image effect settings for brightness, contrast, saturation, grayscale,
 * invert, crop margin, gaussian blur and unsharp mask, keyed by a storage id and a folder id
 * string and stamped with creation and update times. Each effect has an enable flag and a nullable
 * Integer order, and some also carry numeric parameters. The first six effects use primitive
 * flags, while gaussian blur and unsharp mask use nullable Boolean flags and nullable parameters,
 * so for those a missing value is distinct from false or zero. Values are only stored, with no
 * checks on range or on whether orders are unique. copy or copy$default produce new values, and
 * equals and hashCode cover all twenty-eight fields.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class FolderViewerImageEffectSettings {

    private final long storageId;

    /**
     * The only field the constructor checks for null.
     */
    private final String folderId;

    private final boolean enableBrightnessEffect;

    /**
     * Nullable; null is a state of its own, separate from any number, in equals and hashCode,
     * where it adds 0.
     */
    private final Integer brightnessEffectOrder;

    /**
     * Primitive float compared with Float.compare in equals, so NaN equals NaN while 0.0f and
     * -0.0f are different.
     */
    private final float brightnessEffectBrightness;

    private final boolean enableContrastEffect;

    /**
     * Nullable like the brightness order, while the contrast value beside it is a primitive float
     * that always holds a number.
     */
    private final Integer contrastEffectOrder;

    private final float contrastEffectContrast;

    private final boolean enableSaturationEffect;

    /**
     * Nullable; it is compared with Intrinsics.areEqual, so two nulls count as equal.
     */
    private final Integer saturationEffectOrder;

    private final float saturationEffectSaturation;

    private final boolean enableGrayscaleEffect;

    /**
     * These two effects have a flag and an order but no numeric parameter.
     */
    private final Integer grayscaleEffectOrder;

    private final boolean enableInvertEffect;

    private final Integer invertEffectOrder;

    private final boolean enableCropMarginEffect;

    private final Integer cropMarginEffectOrder;

    /**
     * Primitive, so unlike the unsharp mask threshold it cannot be null.
     */
    private final float cropMarginEffectThreshold;

    /**
     * Boxed Boolean, unlike the earlier enable flags, so it can be null as well as true or false.
     */
    private final Boolean enableGaussianBlurEffect;

    private final Integer gaussianBlurEffectOrder;

    /**
     * Nullable Integer; null and 0 are different values for equals.
     */
    private final Integer gaussianBlurRadius;

    /**
     * Also a boxed Boolean, so null is possible here too.
     */
    private final Boolean enableUnsharpMaskEffect;

    private final Integer unsharpMasktOrder;

    private final Integer unsharpMaskRadius;

    /**
     * Boxed Float compared through Float.equals, which, like Float.compare, treats NaN as equal to
     * itself and separates 0.0f from -0.0f.
     */
    private final Float unsharpMaskK;

    /**
     * Nullable; a null threshold is not equal to 0.0f.
     */
    private final Float unsharpMaskThreshold;

    private final long createdAt;

    private final long updatedAt;

    public FolderViewerImageEffectSettings(long storageId,
                                           String folderId,
                                           boolean enableBrightnessEffect,
                                           Integer brightnessEffectOrder,
                                           float brightnessEffectBrightness,
                                           boolean enableContrastEffect,
                                           Integer contrastEffectOrder,
                                           float contrastEffectContrast,
                                           boolean enableSaturationEffect,
                                           Integer saturationEffectOrder,
                                           float saturationEffectSaturation,
                                           boolean enableGrayscaleEffect,
                                           Integer grayscaleEffectOrder,
                                           boolean enableInvertEffect,
                                           Integer invertEffectOrder,
                                           boolean enableCropMarginEffect,
                                           Integer cropMarginEffectOrder,
                                           float cropMarginEffectThreshold,
                                           Boolean enableGaussianBlurEffect,
                                           Integer gaussianBlurEffectOrder,
                                           Integer gaussianBlurRadius,
                                           Boolean enableUnsharpMaskEffect,
                                           Integer unsharpMasktOrder,
                                           Integer unsharpMaskRadius,
                                           Float unsharpMaskK,
                                           Float unsharpMaskThreshold,
                                           long createdAt,
                                           long updatedAt) {
        // Throws through the Kotlin runtime check if folderId is null; the boxed fields have no
        // such check and accept null.
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        this.storageId = storageId;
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
        this.unsharpMasktOrder = unsharpMasktOrder;
        this.unsharpMaskRadius = unsharpMaskRadius;
        this.unsharpMaskK = unsharpMaskK;
        this.unsharpMaskThreshold = unsharpMaskThreshold;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public final long getStorageId() {
        return this.storageId;
    }

    public final String getFolderId() {
        return this.folderId;
    }

    public final boolean getEnableBrightnessEffect() {
        return this.enableBrightnessEffect;
    }

    public final Integer getBrightnessEffectOrder() {
        return this.brightnessEffectOrder;
    }

    public final float getBrightnessEffectBrightness() {
        return this.brightnessEffectBrightness;
    }

    public final boolean getEnableContrastEffect() {
        return this.enableContrastEffect;
    }

    public final Integer getContrastEffectOrder() {
        return this.contrastEffectOrder;
    }

    public final float getContrastEffectContrast() {
        return this.contrastEffectContrast;
    }

    public final boolean getEnableSaturationEffect() {
        return this.enableSaturationEffect;
    }

    public final Integer getSaturationEffectOrder() {
        return this.saturationEffectOrder;
    }

    public final float getSaturationEffectSaturation() {
        return this.saturationEffectSaturation;
    }

    public final boolean getEnableGrayscaleEffect() {
        return this.enableGrayscaleEffect;
    }

    public final Integer getGrayscaleEffectOrder() {
        return this.grayscaleEffectOrder;
    }

    public final boolean getEnableInvertEffect() {
        return this.enableInvertEffect;
    }

    public final Integer getInvertEffectOrder() {
        return this.invertEffectOrder;
    }

    public final boolean getEnableCropMarginEffect() {
        return this.enableCropMarginEffect;
    }

    public final Integer getCropMarginEffectOrder() {
        return this.cropMarginEffectOrder;
    }

    public final float getCropMarginEffectThreshold() {
        return this.cropMarginEffectThreshold;
    }

    /**
     * Returns the stored Boolean as it is, so callers must handle null.
     */
    public final Boolean getEnableGaussianBlurEffect() {
        return this.enableGaussianBlurEffect;
    }

    public final Integer getGaussianBlurEffectOrder() {
        return this.gaussianBlurEffectOrder;
    }

    public final Integer getGaussianBlurRadius() {
        return this.gaussianBlurRadius;
    }

    public final Boolean getEnableUnsharpMaskEffect() {
        return this.enableUnsharpMaskEffect;
    }

    public final Integer getUnsharpMasktOrder() {
        return this.unsharpMasktOrder;
    }

    public final Integer getUnsharpMaskRadius() {
        return this.unsharpMaskRadius;
    }

    /**
     * May return null, like the other boxed unsharp mask values.
     */
    public final Float getUnsharpMaskK() {
        return this.unsharpMaskK;
    }

    public final Float getUnsharpMaskThreshold() {
        return this.unsharpMaskThreshold;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Builds a new instance only from the arguments and reads nothing from this instance; it
     * repeats the folderId null check.
     */
    public final FolderViewerImageEffectSettings copy(long storageId, String folderId, boolean enableBrightnessEffect, Integer brightnessEffectOrder, float brightnessEffectBrightness, boolean enableContrastEffect, Integer contrastEffectOrder, float contrastEffectContrast, boolean enableSaturationEffect, Integer saturationEffectOrder, float saturationEffectSaturation, boolean enableGrayscaleEffect, Integer grayscaleEffectOrder, boolean enableInvertEffect, Integer invertEffectOrder, boolean enableCropMarginEffect, Integer cropMarginEffectOrder, float cropMarginEffectThreshold, Boolean enableGaussianBlurEffect, Integer gaussianBlurEffectOrder, Integer gaussianBlurRadius, Boolean enableUnsharpMaskEffect, Integer unsharpMasktOrder, Integer unsharpMaskRadius, Float unsharpMaskK, Float unsharpMaskThreshold, long createdAt, long updatedAt) {
        Intrinsics.checkNotNullParameter(folderId, "folderId");
        return new FolderViewerImageEffectSettings(storageId, folderId, enableBrightnessEffect, brightnessEffectOrder, brightnessEffectBrightness, enableContrastEffect, contrastEffectOrder, contrastEffectContrast, enableSaturationEffect, saturationEffectOrder, saturationEffectSaturation, enableGrayscaleEffect, grayscaleEffectOrder, enableInvertEffect, invertEffectOrder, enableCropMarginEffect, cropMarginEffectOrder, cropMarginEffectThreshold, enableGaussianBlurEffect, gaussianBlurEffectOrder, gaussianBlurRadius, enableUnsharpMaskEffect, unsharpMasktOrder, unsharpMaskRadius, unsharpMaskK, unsharpMaskThreshold, createdAt, updatedAt);
    }

    // Each bit set in mask takes the value from the given instance instead of the matching argument.
    public static FolderViewerImageEffectSettings copy$default(FolderViewerImageEffectSettings settings, long storageId, String folderId, boolean enableBrightnessEffect, Integer brightnessEffectOrder, float brightnessEffectBrightness, boolean enableContrastEffect, Integer contrastEffectOrder, float contrastEffectContrast, boolean enableSaturationEffect, Integer saturationEffectOrder, float saturationEffectSaturation, boolean enableGrayscaleEffect, Integer grayscaleEffectOrder, boolean enableInvertEffect, Integer invertEffectOrder, boolean enableCropMarginEffect, Integer cropMarginEffectOrder, float cropMarginEffectThreshold, Boolean enableGaussianBlurEffect, Integer gaussianBlurEffectOrder, Integer gaussianBlurRadius, Boolean enableUnsharpMaskEffect, Integer unsharpMasktOrder, Integer unsharpMaskRadius, Float unsharpMaskK, Float unsharpMaskThreshold, long createdAt, long updatedAt, int mask, Object marker) {
        // Bits follow constructor order, one per field: 1 storageId, 2 folderId, 4
        // enableBrightnessEffect, and so on up to 134217728 for updatedAt. All twenty-eight bits
        // together make 268435455, which copies every field from settings.
        if ((mask & 1) != 0) {
            storageId = settings.storageId;
        }
        if ((mask & 2) != 0) {
            folderId = settings.folderId;
        }
        if ((mask & 4) != 0) {
            enableBrightnessEffect = settings.enableBrightnessEffect;
        }
        if ((mask & 8) != 0) {
            // Bits 8 and 16 cover the brightness order and value; each effect's flag, order and
            // parameters take consecutive bits.
            brightnessEffectOrder = settings.brightnessEffectOrder;
        }
        if ((mask & 16) != 0) {
            brightnessEffectBrightness = settings.brightnessEffectBrightness;
        }
        if ((mask & 32) != 0) {
            enableContrastEffect = settings.enableContrastEffect;
        }
        if ((mask & 64) != 0) {
            contrastEffectOrder = settings.contrastEffectOrder;
        }
        if ((mask & 128) != 0) {
            contrastEffectContrast = settings.contrastEffectContrast;
        }
        if ((mask & 256) != 0) {
            enableSaturationEffect = settings.enableSaturationEffect;
        }
        // When this bit is set, a null order in settings is copied as null, not replaced.
        if ((mask & 512) != 0) {
            saturationEffectOrder = settings.saturationEffectOrder;
        }
        if ((mask & 1024) != 0) {
            saturationEffectSaturation = settings.saturationEffectSaturation;
        }
        if ((mask & 2048) != 0) {
            enableGrayscaleEffect = settings.enableGrayscaleEffect;
        }
        if ((mask & 4096) != 0) {
            grayscaleEffectOrder = settings.grayscaleEffectOrder;
        }
        if ((mask & 8192) != 0) {
            enableInvertEffect = settings.enableInvertEffect;
        }
        if ((mask & 16384) != 0) {
            invertEffectOrder = settings.invertEffectOrder;
        }
        // Bits 32768 to 131072 cover the crop margin flag, order and threshold.
        if ((mask & 32768) != 0) {
            enableCropMarginEffect = settings.enableCropMarginEffect;
        }
        if ((mask & 65536) != 0) {
            cropMarginEffectOrder = settings.cropMarginEffectOrder;
        }
        if ((mask & 131072) != 0) {
            cropMarginEffectThreshold = settings.cropMarginEffectThreshold;
        }
        // Bits 262144 to 1048576 cover the three gaussian blur fields; nulls in settings carry
        // over unchanged.
        if ((mask & 262144) != 0) {
            enableGaussianBlurEffect = settings.enableGaussianBlurEffect;
        }
        if ((mask & 524288) != 0) {
            gaussianBlurEffectOrder = settings.gaussianBlurEffectOrder;
        }
        if ((mask & 1048576) != 0) {
            gaussianBlurRadius = settings.gaussianBlurRadius;
        }
        // Bits 2097152 to 33554432 cover the five unsharp mask fields.
        if ((mask & 2097152) != 0) {
            enableUnsharpMaskEffect = settings.enableUnsharpMaskEffect;
        }
        if ((mask & 4194304) != 0) {
            unsharpMasktOrder = settings.unsharpMasktOrder;
        }
        if ((mask & 8388608) != 0) {
            unsharpMaskRadius = settings.unsharpMaskRadius;
        }
        if ((mask & 16777216) != 0) {
            unsharpMaskK = settings.unsharpMaskK;
        }
        if ((mask & 33554432) != 0) {
            unsharpMaskThreshold = settings.unsharpMaskThreshold;
        }
        // The timestamps take the top two bits. For example, mask 67108864 on its own keeps
        // createdAt from settings and takes every other field, including updatedAt, from the
        // arguments.
        if ((mask & 67108864) != 0) {
            createdAt = settings.createdAt;
        }
        if ((mask & 134217728) != 0) {
            updatedAt = settings.updatedAt;
        }
        // The values pass through copy, so if bit 2 is clear and the folderId argument is null,
        // copy still throws.
        return settings.copy(storageId, folderId, enableBrightnessEffect, brightnessEffectOrder, brightnessEffectBrightness, enableContrastEffect, contrastEffectOrder, contrastEffectContrast, enableSaturationEffect, saturationEffectOrder, saturationEffectSaturation, enableGrayscaleEffect, grayscaleEffectOrder, enableInvertEffect, invertEffectOrder, enableCropMarginEffect, cropMarginEffectOrder, cropMarginEffectThreshold, enableGaussianBlurEffect, gaussianBlurEffectOrder, gaussianBlurRadius, enableUnsharpMaskEffect, unsharpMasktOrder, unsharpMaskRadius, unsharpMaskK, unsharpMaskThreshold, createdAt, updatedAt);
    }

    @Override
    public String toString() {
        // Prints all fields in constructor order; null boxed values print as null, and floats
        // print in Java's standard float text form.
        return "DbFolderViewerImageEffectSettings(storageId=" + this.storageId + ", folderId=" + this.folderId
                + ", enableBrightnessEffect=" + this.enableBrightnessEffect + ", brightnessEffectOrder="
                + this.brightnessEffectOrder + ", brightnessEffectBrightness=" + this.brightnessEffectBrightness
                + ", enableContrastEffect=" + this.enableContrastEffect + ", contrastEffectOrder="
                + this.contrastEffectOrder + ", contrastEffectContrast=" + this.contrastEffectContrast
                + ", enableSaturationEffect=" + this.enableSaturationEffect + ", saturationEffectOrder="
                + this.saturationEffectOrder + ", saturationEffectSaturation=" + this.saturationEffectSaturation
                + ", enableGrayscaleEffect=" + this.enableGrayscaleEffect + ", grayscaleEffectOrder="
                + this.grayscaleEffectOrder + ", enableInvertEffect=" + this.enableInvertEffect
                + ", invertEffectOrder=" + this.invertEffectOrder + ", enableCropMarginEffect="
                + this.enableCropMarginEffect + ", cropMarginEffectOrder=" + this.cropMarginEffectOrder
                + ", cropMarginEffectThreshold=" + this.cropMarginEffectThreshold + ", enableGaussianBlurEffect="
                + this.enableGaussianBlurEffect + ", gaussianBlurEffectOrder=" + this.gaussianBlurEffectOrder
                + ", gaussianBlurRadius=" + this.gaussianBlurRadius + ", enableUnsharpMaskEffect="
                + this.enableUnsharpMaskEffect + ", unsharpMasktOrder=" + this.unsharpMasktOrder
                + ", unsharpMaskRadius=" + this.unsharpMaskRadius + ", unsharpMaskK=" + this.unsharpMaskK
                + ", unsharpMaskThreshold=" + this.unsharpMaskThreshold + ", createdAt=" + this.createdAt
                + ", updatedAt=" + this.updatedAt + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with multiplier 31, wrapping on int overflow.
        int result = Long.hashCode(this.storageId);
        result = result * 31 + this.folderId.hashCode();
        result = result * 31 + (this.enableBrightnessEffect ? 1 : 0);
        // Each nullable field adds 0 when null and otherwise its own hashCode, which for Integer
        // is the int value itself, so an order of 3 adds 3.
        result = result * 31 + (this.brightnessEffectOrder == null ? 0 : this.brightnessEffectOrder.hashCode());
        // floatToIntBits hashes the raw bit pattern, which matches Float.compare in equals; for
        // example, 1.0f adds 1065353216.
        result = result * 31 + Float.floatToIntBits(this.brightnessEffectBrightness);
        result = result * 31 + (this.enableContrastEffect ? 1 : 0);
        result = result * 31 + (this.contrastEffectOrder == null ? 0 : this.contrastEffectOrder.hashCode());
        result = result * 31 + Float.floatToIntBits(this.contrastEffectContrast);
        result = result * 31 + (this.enableSaturationEffect ? 1 : 0);
        result = result * 31 + (this.saturationEffectOrder == null ? 0 : this.saturationEffectOrder.hashCode());
        result = result * 31 + Float.floatToIntBits(this.saturationEffectSaturation);
        result = result * 31 + (this.enableGrayscaleEffect ? 1 : 0);
        result = result * 31 + (this.grayscaleEffectOrder == null ? 0 : this.grayscaleEffectOrder.hashCode());
        result = result * 31 + (this.enableInvertEffect ? 1 : 0);
        result = result * 31 + (this.invertEffectOrder == null ? 0 : this.invertEffectOrder.hashCode());
        result = result * 31 + (this.enableCropMarginEffect ? 1 : 0);
        result = result * 31 + (this.cropMarginEffectOrder == null ? 0 : this.cropMarginEffectOrder.hashCode());
        result = result * 31 + Float.floatToIntBits(this.cropMarginEffectThreshold);
        // Boolean.hashCode gives 1231 for true and 1237 for false, while the primitive flags above
        // add 1 and 0, so the two kinds of flag hash differently.
        result = result * 31 + (this.enableGaussianBlurEffect == null ? 0 : this.enableGaussianBlurEffect.hashCode());
        result = result * 31 + (this.gaussianBlurEffectOrder == null ? 0 : this.gaussianBlurEffectOrder.hashCode());
        result = result * 31 + (this.gaussianBlurRadius == null ? 0 : this.gaussianBlurRadius.hashCode());
        result = result * 31 + (this.enableUnsharpMaskEffect == null ? 0 : this.enableUnsharpMaskEffect.hashCode());
        result = result * 31 + (this.unsharpMasktOrder == null ? 0 : this.unsharpMasktOrder.hashCode());
        result = result * 31 + (this.unsharpMaskRadius == null ? 0 : this.unsharpMaskRadius.hashCode());
        // Float.hashCode is also built on floatToIntBits, so boxed and primitive floats of equal
        // value add the same amount.
        result = result * 31 + (this.unsharpMaskK == null ? 0 : this.unsharpMaskK.hashCode());
        result = result * 31 + (this.unsharpMaskThreshold == null ? 0 : this.unsharpMaskThreshold.hashCode());
        result = result * 31 + Long.hashCode(this.createdAt);
        result = result * 31 + Long.hashCode(this.updatedAt);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns before the field-by-field comparison.
        if (this == other) {
            return true;
        }
        // Returns false for null and for any other type.
        if (!(other instanceof FolderViewerImageEffectSettings)) {
            return false;
        }
        FolderViewerImageEffectSettings folderViewerImageEffectSettings = (FolderViewerImageEffectSettings) other;
        // Compares longs, ints and booleans with !=, primitive floats with Float.compare, and
        // every nullable or reference field with Intrinsics.areEqual, which treats two nulls as
        // equal; the first mismatch returns false.
        if (this.storageId != folderViewerImageEffectSettings.storageId || !Intrinsics.areEqual(this.folderId, folderViewerImageEffectSettings.folderId) || this.enableBrightnessEffect != folderViewerImageEffectSettings.enableBrightnessEffect || !Intrinsics.areEqual(this.brightnessEffectOrder, folderViewerImageEffectSettings.brightnessEffectOrder) || Float.compare(this.brightnessEffectBrightness, folderViewerImageEffectSettings.brightnessEffectBrightness) != 0 || this.enableContrastEffect != folderViewerImageEffectSettings.enableContrastEffect || !Intrinsics.areEqual(this.contrastEffectOrder, folderViewerImageEffectSettings.contrastEffectOrder) || Float.compare(this.contrastEffectContrast, folderViewerImageEffectSettings.contrastEffectContrast) != 0 || this.enableSaturationEffect != folderViewerImageEffectSettings.enableSaturationEffect || !Intrinsics.areEqual(this.saturationEffectOrder, folderViewerImageEffectSettings.saturationEffectOrder) || Float.compare(this.saturationEffectSaturation, folderViewerImageEffectSettings.saturationEffectSaturation) != 0 || this.enableGrayscaleEffect != folderViewerImageEffectSettings.enableGrayscaleEffect || !Intrinsics.areEqual(this.grayscaleEffectOrder, folderViewerImageEffectSettings.grayscaleEffectOrder) || this.enableInvertEffect != folderViewerImageEffectSettings.enableInvertEffect || !Intrinsics.areEqual(this.invertEffectOrder, folderViewerImageEffectSettings.invertEffectOrder) || this.enableCropMarginEffect != folderViewerImageEffectSettings.enableCropMarginEffect || !Intrinsics.areEqual(this.cropMarginEffectOrder, folderViewerImageEffectSettings.cropMarginEffectOrder) || Float.compare(this.cropMarginEffectThreshold, folderViewerImageEffectSettings.cropMarginEffectThreshold) != 0 || !Intrinsics.areEqual(this.enableGaussianBlurEffect, folderViewerImageEffectSettings.enableGaussianBlurEffect) || !Intrinsics.areEqual(this.gaussianBlurEffectOrder, folderViewerImageEffectSettings.gaussianBlurEffectOrder) || !Intrinsics.areEqual(this.gaussianBlurRadius, folderViewerImageEffectSettings.gaussianBlurRadius) || !Intrinsics.areEqual(this.enableUnsharpMaskEffect, folderViewerImageEffectSettings.enableUnsharpMaskEffect) || !Intrinsics.areEqual(this.unsharpMasktOrder, folderViewerImageEffectSettings.unsharpMasktOrder) || !Intrinsics.areEqual(this.unsharpMaskRadius, folderViewerImageEffectSettings.unsharpMaskRadius) || !Intrinsics.areEqual((Object) this.unsharpMaskK, (Object) folderViewerImageEffectSettings.unsharpMaskK) || !Intrinsics.areEqual((Object) this.unsharpMaskThreshold, (Object) folderViewerImageEffectSettings.unsharpMaskThreshold) || this.createdAt != folderViewerImageEffectSettings.createdAt || this.updatedAt != folderViewerImageEffectSettings.updatedAt) {
            return false;
        }
        return true;
    }
}
