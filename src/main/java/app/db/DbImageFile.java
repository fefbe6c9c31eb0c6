/*
 * Carries one record of a file version's hash with the image properties stored beside it, all in
 * final fields set once by the constructor. StorageDao_Impl binds the getters' values, in
 * constructor order, into the FILE_HASHES insert, and findFiles rebuilds instances from query rows
 * through readImageFile. The storage id, file id, hash and two timestamps are always present.
 * Every other field is a boxed type, so a NULL column stays null instead of turning into 0.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

/**
 * One FILE_HASHES row: the hash of a file version and the image properties read from it. Fields
 * follow the table's columns in order (artist is the column artiest); the properties may be null.
 */
public final class DbImageFile {

    /**
     * Key of the storage the file belongs to; findFiles selects rows by it together with a list of
     * file ids.
     */
    private final long storageId;

    /**
     * Id of the file within its storage; the constructor rejects null.
     */
    private final String fileId;

    /**
     * Not checked in the constructor, unlike fileId, so it may be null.
     */
    private final String version;

    /**
     * Never null; the array is kept and handed out as given, without a copy.
     */
    private final byte[] hash;

    /**
     * Plain longs, so a row always carries both timestamps.
     */
    private final long updatedAt;

    private final long createdAt;

    /**
     * Width and height are read with getIntOrNull, so either may be null on its own.
     */
    private final Integer width;

    private final Integer height;

    private final Double xResolution;

    private final Double yResolution;

    private final Integer resolutionUnit;

    private final String imageDescription;

    private final String cameraManufacture;

    private final String cameraModel;

    private final String artist;

    private final String software;

    private final String copyright;

    private final String exifVersion;

    private final Integer colorSpace;

    /**
     * Each of the six date values is a separate nullable Long and may be missing independently of
     * its offset field.
     */
    private final Long dateTime;

    private final Long offsetDateTime;

    private final Long dateTimeOriginal;

    private final Long offsetDateTimeOriginal;

    private final Long dateTimeDigitized;

    private final Long offsetDateTimeDigitized;

    private final Double fNumber;

    private final Double aperture;

    private final Double exposureTime;

    private final Long isoSpeed;

    private final Double focalLength;

    private final String gpsVersionId;

    private final Long gpsDateTime;

    /**
     * Longitude and latitude are independent nullable Doubles; one may be present without the
     * other.
     */
    private final Double longitude;

    private final Double latitude;

    /**
     * Takes 34 values in the column order of the FILE_HASHES insert. Only fileId and hash are
     * checked, and a null in either throws before any field is set.
     */
    public DbImageFile(long storageId, String fileId, String version, byte[] hash, long updatedAt, long createdAt, Integer width, Integer height, Double xResolution, Double yResolution, Integer resolutionUnit, String imageDescription, String cameraManufacture, String cameraModel, String artist, String software, String copyright, String exifVersion, Integer colorSpace, Long dateTime, Long offsetDateTime, Long dateTimeOriginal, Long offsetDateTimeOriginal, Long dateTimeDigitized, Long offsetDateTimeDigitized, Double fNumber, Double aperture, Double exposureTime, Long isoSpeed, Double focalLength, String gpsVersionId, Long gpsDateTime, Double longitude, Double latitude) {
        Intrinsics.checkNotNullParameter(fileId, "fileId");
        Intrinsics.checkNotNullParameter(hash, "hash");
        this.storageId = storageId;
        this.fileId = fileId;
        this.version = version;
        this.hash = hash;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.width = width;
        this.height = height;
        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.resolutionUnit = resolutionUnit;
        this.imageDescription = imageDescription;
        this.cameraManufacture = cameraManufacture;
        this.cameraModel = cameraModel;
        this.artist = artist;
        this.software = software;
        this.copyright = copyright;
        this.exifVersion = exifVersion;
        this.colorSpace = colorSpace;
        this.dateTime = dateTime;
        this.offsetDateTime = offsetDateTime;
        this.dateTimeOriginal = dateTimeOriginal;
        this.offsetDateTimeOriginal = offsetDateTimeOriginal;
        this.dateTimeDigitized = dateTimeDigitized;
        this.offsetDateTimeDigitized = offsetDateTimeDigitized;
        this.fNumber = fNumber;
        this.aperture = aperture;
        this.exposureTime = exposureTime;
        this.isoSpeed = isoSpeed;
        this.focalLength = focalLength;
        this.gpsVersionId = gpsVersionId;
        this.gpsDateTime = gpsDateTime;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public final long getStorageId() {
        return this.storageId;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * The same array given to the constructor; changes made to it show through this object.
     */
    public final byte[] getHash() {
        return this.hash;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final Integer getHeight() {
        return this.height;
    }

    public final Double getXResolution() {
        return this.xResolution;
    }

    public final Double getYResolution() {
        return this.yResolution;
    }

    public final Integer getResolutionUnit() {
        return this.resolutionUnit;
    }

    public final String getImageDescription() {
        return this.imageDescription;
    }

    public final String getCameraManufacture() {
        return this.cameraManufacture;
    }

    public final String getCameraModel() {
        return this.cameraModel;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getSoftware() {
        return this.software;
    }

    public final String getCopyright() {
        return this.copyright;
    }

    public final String getExifVersion() {
        return this.exifVersion;
    }

    public final Integer getColorSpace() {
        return this.colorSpace;
    }

    public final Long getDateTime() {
        return this.dateTime;
    }

    public final Long getOffsetDateTime() {
        return this.offsetDateTime;
    }

    public final Long getDateTimeOriginal() {
        return this.dateTimeOriginal;
    }

    public final Long getOffsetDateTimeOriginal() {
        return this.offsetDateTimeOriginal;
    }

    public final Long getDateTimeDigitized() {
        return this.dateTimeDigitized;
    }

    public final Long getOffsetDateTimeDigitized() {
        return this.offsetDateTimeDigitized;
    }

    public final Double getFNumber() {
        return this.fNumber;
    }

    public final Double getAperture() {
        return this.aperture;
    }

    public final Double getExposureTime() {
        return this.exposureTime;
    }

    public final Long getIsoSpeed() {
        return this.isoSpeed;
    }

    public final Double getFocalLength() {
        return this.focalLength;
    }

    public final String getGpsVersionId() {
        return this.gpsVersionId;
    }

    public final Long getGpsDateTime() {
        return this.gpsDateTime;
    }

    public final Double getLongitude() {
        return this.longitude;
    }

    public final Double getLatitude() {
        return this.latitude;
    }
}
