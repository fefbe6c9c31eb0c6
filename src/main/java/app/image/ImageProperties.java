/*
 * Immutable record of image dimensions and Exif-style metadata. Width and height are plain ints
 * and so are always set; every other field is boxed, and null means the value was not supplied.
 * equals, hashCode and toString all walk the same 28 fields in the constructor's parameter order,
 * so adding a field means updating all three and both constructors. The second constructor takes a
 * bit mask that nulls chosen arguments before delegating to the first.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageProperties
{

	/**
	 * The declaration order here differs from the constructor's. The mask bits, equals, hashCode
	 * and toString all follow the constructor order instead.
	 */
	private final String artist;
	private final Double aperture;
	private final String cameraManufacture;
	private final String cameraModel;
	private final Integer colorSpace;
	private final String copyright;
	/**
	 * Date fields are stored as Long with no unit fixed by this class. Each offset field is a
	 * separate value, compared and hashed on its own rather than combined with its base time.
	 */
	private final Long dateTime;
	private final Long dateTimeDigitized;
	private final Long dateTimeOriginal;
	private final Double exposureTime;
	private final String exifVersion;
	private final Double fNumber;
	private final Double focalLength;
	/**
	 * GPS time, version and coordinates are independent nullable fields; nothing here requires
	 * them to be set together.
	 */
	private final Long gpsDateTime;
	private final String gpsVersionId;
	/**
	 * Height and width are the only primitive fields, so they can never be null and are compared
	 * in equals as plain ints.
	 */
	private final int height;
	private final String imageDescription;
	private final Long isoSpeed;
	private final Double latitude;
	private final Double longitude;
	private final Long offsetDateTime;
	private final Long offsetDateTimeDigitized;
	private final Long offsetDateTimeOriginal;
	private final Integer resolutionUnit;
	private final String software;
	private final int width;
	private final Double xResolution;
	private final Double yResolution;


	/**
	 * Stores every argument exactly as given with no validation, so negative sizes, empty strings
	 * and out-of-range coordinates are kept as passed.
	 */
	public ImageProperties( int width, int height, Double xResolution, Double yResolution, Integer resolutionUnit, String imageDescription, String cameraManufacture, String cameraModel, String artist, String software, String copyright, String exifVersion, Integer colorSpace, Long dateTime, Long offsetDateTime, Long dateTimeOriginal, Long offsetDateTimeOriginal, Long dateTimeDigitized, Long offsetDateTimeDigitized, Double fNumber, Double aperture, Double exposureTime, Long isoSpeed, Double focalLength, String gpsVersionId, Long gpsDateTime, Double longitude, Double latitude )
	{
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


	/**
	 * May be null. Read it together with getResolutionUnit, which is stored separately and may
	 * itself be null.
	 */
	public final Double getXResolution()
	{
		return this.xResolution;
	}


	public final Double getYResolution()
	{
		return this.yResolution;
	}


	public final Double getAperture()
	{
		return this.aperture;
	}


	public final String getArtist()
	{
		return this.artist;
	}


	public final String getCameraManufacture()
	{
		return this.cameraManufacture;
	}


	public final String getCameraModel()
	{
		return this.cameraModel;
	}


	/**
	 * Boxed Integer, so an absent colour space is null rather than 0.
	 */
	public final Integer getColorSpace()
	{
		return this.colorSpace;
	}


	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}
		if( !(obj instanceof ImageProperties) )
		{
			return false;
		}
		ImageProperties that = ( ImageProperties ) obj;
		// Intrinsics.areEqual treats two nulls as equal and otherwise calls equals. Boxed Doubles
		// therefore compare by Double.equals, so two NaN values match while 0.0 and -0.0 do not.
		return this.width == that.width && this.height == that.height && Intrinsics.areEqual( this.xResolution, that.xResolution ) && Intrinsics.areEqual( this.yResolution, that.yResolution ) && Intrinsics.areEqual( this.resolutionUnit, that.resolutionUnit ) && Intrinsics.areEqual( this.imageDescription, that.imageDescription ) && Intrinsics.areEqual( this.cameraManufacture, that.cameraManufacture ) && Intrinsics.areEqual( this.cameraModel, that.cameraModel ) && Intrinsics.areEqual( this.artist, that.artist ) && Intrinsics.areEqual( this.software, that.software ) && Intrinsics.areEqual( this.copyright, that.copyright ) && Intrinsics.areEqual( this.exifVersion, that.exifVersion ) && Intrinsics.areEqual( this.colorSpace, that.colorSpace ) && Intrinsics.areEqual( this.dateTime, that.dateTime ) && Intrinsics.areEqual( this.offsetDateTime, that.offsetDateTime ) && Intrinsics.areEqual( this.dateTimeOriginal, that.dateTimeOriginal ) && Intrinsics.areEqual( this.offsetDateTimeOriginal, that.offsetDateTimeOriginal ) && Intrinsics.areEqual( this.dateTimeDigitized, that.dateTimeDigitized ) && Intrinsics.areEqual( this.offsetDateTimeDigitized, that.offsetDateTimeDigitized ) && Intrinsics.areEqual( this.fNumber, that.fNumber ) && Intrinsics.areEqual( this.aperture, that.aperture ) && Intrinsics.areEqual( this.exposureTime, that.exposureTime ) && Intrinsics.areEqual( this.isoSpeed, that.isoSpeed ) && Intrinsics.areEqual( this.focalLength, that.focalLength ) && Intrinsics.areEqual( this.gpsVersionId, that.gpsVersionId ) && Intrinsics.areEqual( this.gpsDateTime, that.gpsDateTime ) && Intrinsics.areEqual( this.longitude, that.longitude ) && Intrinsics.areEqual( this.latitude, that.latitude );
	}


	public final String getImageDescription()
	{
		return this.imageDescription;
	}


	public final String getCopyright()
	{
		return this.copyright;
	}


	public final Long getDateTime()
	{
		return this.dateTime;
	}


	public final Long getDateTimeDigitized()
	{
		return this.dateTimeDigitized;
	}


	public int hashCode()
	{
		// Starts from (width*31 + height)*31, then folds in each nullable field as (acc +
		// hash)*31, with null contributing 0; the last field is added without a final multiply.
		// For example, width 2, height 3 and every other field null give 65*31^26, wrapped to int.
		int result = ((this.width * 31) + this.height) * 31;
		Double xResolution = this.xResolution;
		int result2 = (result + (xResolution == null ? 0 : xResolution.hashCode())) * 31;
		Double yResolution = this.yResolution;
		int result3 = (result2 + (yResolution == null ? 0 : yResolution.hashCode())) * 31;
		Integer resolutionUnit = this.resolutionUnit;
		int result4 = (result3 + (resolutionUnit == null ? 0 : resolutionUnit.hashCode())) * 31;
		String imageDescription = this.imageDescription;
		int result5 = (result4 + (imageDescription == null ? 0 : imageDescription.hashCode())) * 31;
		String cameraManufacture = this.cameraManufacture;
		int result6 = (result5 + (cameraManufacture == null ? 0 : cameraManufacture.hashCode())) * 31;
		String cameraModel = this.cameraModel;
		int result7 = (result6 + (cameraModel == null ? 0 : cameraModel.hashCode())) * 31;
		String artist = this.artist;
		int result8 = (result7 + (artist == null ? 0 : artist.hashCode())) * 31;
		String software = this.software;
		int result9 = (result8 + (software == null ? 0 : software.hashCode())) * 31;
		String copyright = this.copyright;
		int result10 = (result9 + (copyright == null ? 0 : copyright.hashCode())) * 31;
		String exifVersion = this.exifVersion;
		int result11 = (result10 + (exifVersion == null ? 0 : exifVersion.hashCode())) * 31;
		Integer colorSpace = this.colorSpace;
		int result12 = (result11 + (colorSpace == null ? 0 : colorSpace.hashCode())) * 31;
		Long dateTime = this.dateTime;
		int result13 = (result12 + (dateTime == null ? 0 : dateTime.hashCode())) * 31;
		Long offsetDateTime = this.offsetDateTime;
		int result14 = (result13 + (offsetDateTime == null ? 0 : offsetDateTime.hashCode())) * 31;
		Long dateTimeOriginal = this.dateTimeOriginal;
		int result15 = (result14 + (dateTimeOriginal == null ? 0 : dateTimeOriginal.hashCode())) * 31;
		Long offsetDateTimeOriginal = this.offsetDateTimeOriginal;
		int result16 = (result15 + (offsetDateTimeOriginal == null ? 0 : offsetDateTimeOriginal.hashCode())) * 31;
		Long dateTimeDigitized = this.dateTimeDigitized;
		int result17 = (result16 + (dateTimeDigitized == null ? 0 : dateTimeDigitized.hashCode())) * 31;
		Long offsetDateTimeDigitized = this.offsetDateTimeDigitized;
		int result18 = (result17 + (offsetDateTimeDigitized == null ? 0 : offsetDateTimeDigitized.hashCode())) * 31;
		Double fNumber = this.fNumber;
		int result19 = (result18 + (fNumber == null ? 0 : fNumber.hashCode())) * 31;
		Double aperture = this.aperture;
		int result20 = (result19 + (aperture == null ? 0 : aperture.hashCode())) * 31;
		Double exposureTime = this.exposureTime;
		int result21 = (result20 + (exposureTime == null ? 0 : exposureTime.hashCode())) * 31;
		Long isoSpeed = this.isoSpeed;
		int result22 = (result21 + (isoSpeed == null ? 0 : isoSpeed.hashCode())) * 31;
		Double focalLength = this.focalLength;
		int result23 = (result22 + (focalLength == null ? 0 : focalLength.hashCode())) * 31;
		String gpsVersionId = this.gpsVersionId;
		int result24 = (result23 + (gpsVersionId == null ? 0 : gpsVersionId.hashCode())) * 31;
		Long gpsDateTime = this.gpsDateTime;
		int result25 = (result24 + (gpsDateTime == null ? 0 : gpsDateTime.hashCode())) * 31;
		Double longitude = this.longitude;
		int result26 = (result25 + (longitude == null ? 0 : longitude.hashCode())) * 31;
		Double latitude = this.latitude;
		// The field list mirrors equals, so equal instances always produce the same hash.
		return result26 + (latitude != null ? latitude.hashCode() : 0);
	}


	/**
	 * Held as Long rather than Integer, so large values are stored without narrowing.
	 */
	public final Long getIsoSpeed()
	{
		return this.isoSpeed;
	}


	public final String getExifVersion()
	{
		return this.exifVersion;
	}


	public final Double getExposureTime()
	{
		return this.exposureTime;
	}


	public final Double getFNumber()
	{
		return this.fNumber;
	}


	public final Double getFocalLength()
	{
		return this.focalLength;
	}


	public final Long getGpsDateTime()
	{
		return this.gpsDateTime;
	}


	public final String getGpsVersionId()
	{
		return this.gpsVersionId;
	}


	public final int getHeight()
	{
		return this.height;
	}


	public final Long getDateTimeOriginal()
	{
		return this.dateTimeOriginal;
	}


	public final String getSoftware()
	{
		return this.software;
	}


	/**
	 * Latitude and longitude are separate nullable Doubles, so either may be null while the other
	 * is set.
	 */
	public final Double getLatitude()
	{
		return this.latitude;
	}


	public final Double getLongitude()
	{
		return this.longitude;
	}


	public String toString()
	{
		int width = this.width;
		int height = this.height;
		Double xResolution = this.xResolution;
		Double yResolution = this.yResolution;
		Integer resolutionUnit = this.resolutionUnit;
		String imageDescription = this.imageDescription;
		String cameraManufacture = this.cameraManufacture;
		String cameraModel = this.cameraModel;
		String artist = this.artist;
		String software = this.software;
		String copyright = this.copyright;
		String exifVersion = this.exifVersion;
		Integer colorSpace = this.colorSpace;
		Long dateTime = this.dateTime;
		Long offsetDateTime = this.offsetDateTime;
		Long dateTimeOriginal = this.dateTimeOriginal;
		Long offsetDateTimeOriginal = this.offsetDateTimeOriginal;
		Long dateTimeDigitized = this.dateTimeDigitized;
		Long offsetDateTimeDigitized = this.offsetDateTimeDigitized;
		Double fNumber = this.fNumber;
		Double aperture = this.aperture;
		Double exposureTime = this.exposureTime;
		Long isoSpeed = this.isoSpeed;
		Double focalLength = this.focalLength;
		String gpsVersionId = this.gpsVersionId;
		Long gpsDateTime = this.gpsDateTime;
		Double longitude = this.longitude;
		Double latitude = this.latitude;
		// Null fields print as the word null, so absent values stay visible in the output.
		return "ImageProperties(width=" + width + ", height=" + height + ", xResolution=" + xResolution + ", yResolution=" + yResolution + ", resolutionUnit=" + resolutionUnit + ", imageDescription=" + imageDescription + ", cameraManufacture=" + cameraManufacture + ", cameraModel=" + cameraModel + ", artist=" + artist + ", software=" + software + ", copyright=" + copyright + ", exifVersion=" + exifVersion + ", colorSpace=" + colorSpace + ", dateTime=" + dateTime + ", offsetDateTime=" + offsetDateTime + ", dateTimeOriginal=" + dateTimeOriginal + ", offsetDateTimeOriginal=" + offsetDateTimeOriginal + ", dateTimeDigitized=" + dateTimeDigitized + ", offsetDateTimeDigitized=" + offsetDateTimeDigitized + ", fNumber=" + fNumber + ", aperture=" + aperture + ", exposureTime=" + exposureTime + ", isoSpeed=" + isoSpeed + ", focalLength=" + focalLength + ", gpsVersionId=" + gpsVersionId + ", gpsDateTime=" + gpsDateTime + ", longitude=" + longitude + ", latitude=" + latitude + ")";
	}


	public final Long getOffsetDateTime()
	{
		return this.offsetDateTime;
	}


	public final Long getOffsetDateTimeDigitized()
	{
		return this.offsetDateTimeDigitized;
	}


	public final Long getOffsetDateTimeOriginal()
	{
		return this.offsetDateTimeOriginal;
	}


	/**
	 * May be null independently of the x and y resolutions it accompanies.
	 */
	public final Integer getResolutionUnit()
	{
		return this.resolutionUnit;
	}


	/**
	 * Never null; returns whatever int the constructor received, including zero or negative
	 * values.
	 */
	public final int getWidth()
	{
		return this.width;
	}


	/**
	 * Each set bit in mask replaces one argument with null before delegating. Bit value 4 covers
	 * xResolution and the value doubles per parameter up to 134217728 for latitude. Bits 1 and 2
	 * are not tested, so width and height always pass through, and marker is ignored. For example,
	 * mask 12 (4+8) nulls xResolution and yResolution whatever was passed for them, while mask 0
	 * passes everything unchanged.
	 */
	public ImageProperties( int width, int height, Double xResolution, Double yResolution, Integer resolutionUnit, String imageDescription, String cameraManufacture, String cameraModel, String artist, String software, String copyright, String exifVersion, Integer colorSpace, Long dateTime, Long offsetDateTime, Long dateTimeOriginal, Long offsetDateTimeOriginal, Long dateTimeDigitized, Long offsetDateTimeDigitized, Double fNumber, Double aperture, Double exposureTime, Long isoSpeed, Double focalLength, String gpsVersionId, Long gpsDateTime, Double longitude, Double latitude, int mask, DefaultConstructorMarker marker )
	{
		this( width, height, (mask & 4) != 0 ? null : xResolution, (mask & 8) != 0 ? null : yResolution, (mask & 16) != 0 ? null : resolutionUnit, (mask & 32) != 0 ? null : imageDescription, (mask & 64) != 0 ? null : cameraManufacture, (mask & 128) != 0 ? null : cameraModel, (mask & 256) != 0 ? null : artist, (mask & 512) != 0 ? null : software, (mask & 1024) != 0 ? null : copyright, (mask & 2048) != 0 ? null : exifVersion, (mask & 4096) != 0 ? null : colorSpace, (mask & 8192) != 0 ? null : dateTime, (mask & 16384) != 0 ? null : offsetDateTime, (mask & 32768) != 0 ? null : dateTimeOriginal, (mask & 65536) != 0 ? null : offsetDateTimeOriginal, (mask & 131072) != 0 ? null : dateTimeDigitized, (mask & 262144) != 0 ? null : offsetDateTimeDigitized, (mask & 524288) != 0 ? null : fNumber, (mask & 1048576) != 0 ? null : aperture, (mask & 2097152) != 0 ? null : exposureTime, (mask & 4194304) != 0 ? null : isoSpeed, (mask & 8388608) != 0 ? null : focalLength, (mask & 16777216) != 0 ? null : gpsVersionId, (mask & 33554432) != 0 ? null : gpsDateTime, (mask & 67108864) != 0 ? null : longitude, (mask & 134217728) != 0 ? null : latitude );
	}
}
