package zalderel.comicz.viewmodels;

import storage.StorageProvider.StorageFile;

import app.image.ImageProperties;

import android.app.Application;
import android.net.Uri;
import android.text.format.Formatter;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Exposes file and image metadata as display text. Most image getters return null when imageProps
 * is null.
 */
public final class FileWithPropertiesViewModel
		extends BaseViewModel {

    private final StorageFile file;

    private final ImageProperties imageProps;

    /**
     * Creates a new instance with the specified file.
     */
    public FileWithPropertiesViewModel(Application application, StorageFile file, ImageProperties imageProps) {
        super(application);

        this.file = file;
        this.imageProps = imageProps;
    }

    /**
     * Returns the CIPA DC-008-2012 aperture value.
     */
    public final String getApertureText() {

        if (imageProps == null) {
            return null;
        }
        Double apertureValue = imageProps.getAperture();
        if (apertureValue == null) {
            return null;
        }
        // Uses Double.toString output, e.g. 2.8.
        return apertureValue.toString();
    }

    /**
     * Returns the artist.
     */
    public final String getArtist() {

        return imageProps != null ? imageProps.getArtist() : null;
    }

    /**
     * Returns the camera manufacture.
     */
    public final String getCameraManufacture() {

        return imageProps != null ? imageProps.getCameraManufacture() : null;
    }

    /**
     * Returns the camera model.
     */
    public final String getCameraModel() {

        return imageProps != null ? imageProps.getCameraModel() : null;
    }

    /**
     * A value indicating whether the geocoordinates can be opened in a map.
     */
    public final boolean getCanOpenInMap() {

        // True only when both coordinates exist, which is also when getMapUrl returns a URI.
        return imageProps != null &&
                imageProps.getLongitude() != null &&
                imageProps.getLatitude() != null;
    }

    /**
     * Returns the color space setting.
     */
    public final String getColorSpaceText() {

        Integer value = imageProps != null ? imageProps.getColorSpace() : null;

        if (value == null) {
            return null;
        }

        // Only 0x0001 and 0xffff have names. Any other color space value gives null.
        switch (value) {

            case 0x0001: {

                return "sRGB";
            }

            case 0xffff: {

                return "UNCALIBRATED";
            }
        }

        return null;
    }

    /**
     * Returns the copyright tag.
     */
    public final String getCopyright() {

        return imageProps != null ? imageProps.getCopyright() : null;
    }

    /**
     * Returns the date and time when the image was digitized.
     */
    public final String getDateTimeDigitizedText() {

        if (imageProps != null) {
            Number timeValue = imageProps.getDateTimeDigitized();
            if (timeValue != null) {
                long imageTime = timeValue.longValue();
                Long offset = imageProps.getOffsetDateTimeDigitized();
                DateFormat format = DateFormat.getDateTimeInstance();
                if (offset != null) {
                    // When an offset is recorded, the stored time is formatted as is.
                    return format.format(new Date(imageTime));
                } else {
                    TimeZone timeZone = TimeZone.getDefault();
                    // Without an offset, the time is moved back by the default zone's offset at
                    // that time, which includes daylight saving. At UTC+9 it shifts 9 hours earlier.
                    return format.format(new Date(imageTime - timeZone.getOffset(imageTime)));
                }
            }
        }
        return null;
    }

    /**
     * Returns the date and time when the original image data was generated.
     */
    public final String getDateTimeOriginalText() {

        if (imageProps != null) {
            Number timeValue = imageProps.getDateTimeOriginal();
            if (timeValue != null) {
                long imageTime = timeValue.longValue();
                Long offset = imageProps.getOffsetDateTimeOriginal();
                DateFormat format = DateFormat.getDateTimeInstance();
                if (offset != null) {
                    // Same offset handling as getDateTimeDigitizedText.
                    return format.format(new Date(imageTime));
                } else {
                    TimeZone timeZone = TimeZone.getDefault();
                    return format.format(new Date(imageTime - timeZone.getOffset(imageTime)));
                }
            }
        }
        return null;
    }

    /**
     * Returns dimension information.
     */
    public final String getDimensionExifGpsText() {
        // Returns an empty string, not null, when imageProps is null. An example result is
        // 4000×3000 EXIF GPS when both versions are present.
        StringBuilder sb = new StringBuilder();
        ImageProperties imgInfo = this.imageProps;
        if (imgInfo != null) {
            sb.append(imgInfo.getWidth() + "\u00d7" + imgInfo.getHeight());
            if (imgInfo.getExifVersion() != null) {
                sb.append(" EXIF");
            }
            if (imgInfo.getGpsVersionId() != null) {
                sb.append(" GPS");
            }
        }
        return sb.toString();
    }

    /**
     * Returns exif version id.
     */
    public final String getExifVersion() {

        return imageProps != null ? imageProps.getExifVersion() : null;
    }

    /**
     * Returns exposure time.
     */
    public final String getExposureTimeText() {

        if (imageProps != null) {
            Number exposureTime = imageProps.getExposureTime();
            if (exposureTime != null) {
                // Printed as a decimal, so an exposure of 1/125 s shows as 0.008.
                return String.valueOf(exposureTime.doubleValue());
            }
        }
        return null;
    }

    /**
     * Returns F number.
     */
    public final String getFNumberText() {

        if (imageProps != null) {
            Double fNumber = imageProps.getFNumber();
            if (fNumber != null) {
                return fNumber.toString();
            }
        }
        return null;
    }

    /**
     * Returns underlying file data.
     */
    public final StorageFile getFile() {
        return file;
    }

    /**
     * Returns focal length.
     */
    public final String getFocalLengthText() {

        if (imageProps != null) {
            Number focalLength = imageProps.getFocalLength();
            if (focalLength != null) {
                return String.valueOf(focalLength.doubleValue());
            }
        }
        return null;
    }

    /**
     * Returns GPS Version ID.
     */
    public final String getGpsVersionId() {

        return imageProps != null ? imageProps.getGpsVersionId() : null;
    }

    /**
     * Returns EXIF profile image description.
     */
    public final String getImageDescription() {

        return imageProps != null ? imageProps.getImageDescription() : null;
    }

    /**
     * Returns the image dimensions.
     */
    public final String getImageDimensionText() {
        ImageProperties imgInfo = this.imageProps;
        // Width and height are joined by the multiplication sign, e.g. 1920×1080.
        return imgInfo != null ? imgInfo.getWidth() + "\u00d7" + imgInfo.getHeight() : null;
    }

    /**
     * Returns underlying image props data.
     */
    public final ImageProperties getImageProps() {
        return imageProps;
    }

    /**
     * Returns the latitude of the location where the image was taken.
     */
    public final String getLatitudeText() {

        if (imageProps != null) {
            Double latitude = imageProps.getLatitude();
            if (latitude != null) {
                return latitude.toString();
            }
        }
        return null;
    }

    /**
     * Returns the longitude of the location where the image was taken.
     */
    public final String getLongitudeText() {

        if (imageProps != null) {
            Double longitude = imageProps.getLongitude();
            if (longitude != null) {
                return longitude.toString();
            }
        }
        return null;
    }

    /**
     * The Google Maps URL for the geolocation in the image metadata.
     */
    public final Uri getMapUrl() {

        Uri uri = null;
        if (imageProps != null) {
            Double longitude = imageProps.getLongitude();
            Double latitude = imageProps.getLatitude();
            // Both coordinates are required; otherwise the result is null.
            if (longitude != null && latitude != null) {
                uri = Uri.parse("https://www.google.com/maps/@" + latitude + "," + longitude + ",10z");
            }
        }
        return uri;
    }

    /**
     * Returns the modified time of the file.
     */
    public final String getModifiedTimeText() {
        // A null modified time gives null text. Otherwise the time is formatted in the default
        // locale and time zone.
        Number modifiedTime = file.getModifiedTime();
        String modifiedTimeText;
        if (modifiedTime != null) {
            long lastModified = modifiedTime.longValue();
            DateFormat format = DateFormat.getDateTimeInstance();
            modifiedTimeText = format.format(new Date(lastModified));
        } else {
            modifiedTimeText = null;
        }
        return modifiedTimeText;
    }

    /**
     * Returns the name of the file.
     */
    public final String getName() {

        return file.getName();
    }

    /**
     * Returns the horizontal and vertical resolutions of the stored image.
     */
    public final String getResolutionText() {

        if (imageProps != null) {
            Double xds = imageProps.getXResolution();
            Double yds = imageProps.getYResolution();
            if (xds != null && yds != null) {
                // Both resolutions are needed. Double.toString keeps the decimal, e.g. 72.0×72.0.
                return xds + "\u00d7" + yds;
            }
        }
        return null;
    }

    /**
     * Returns the units of the horizontal and vertical resolutions.
     */
    public final String getResolutionUnitText() {

        if (imageProps != null) {
            Number resolutionUnit = imageProps.getResolutionUnit();
            if (resolutionUnit != null) {
                // The value is narrowed to short first, so 65538 also reads as inches. Units other
                // than 2 and 3 give null.
                switch ((short) resolutionUnit.intValue()) {

                    case 0x0002: {

                        return "inches";
                    }

                    case 0x0003: {

                        return "centimeters";
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the size of the file.
     */
    public final String getSizeText() {
        // A null size gives null text rather than zero bytes.
        Number sizeValue = file.getSize();
        String sizeText;
        if (sizeValue != null) {
            long sizeInBytes = sizeValue.longValue();
            // Formats through the application context, so the unit text follows its locale.
            sizeText = Formatter.formatFileSize(getApplication(), sizeInBytes);
        } else {
            sizeText = null;
        }
        return sizeText;
    }

    /**
     * Returns the software used to create the image.
     */
    public final String getSoftware() {

        return imageProps != null ? imageProps.getSoftware() : null;
    }
}
