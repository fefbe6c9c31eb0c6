package onedrive.api;

import http.range.RangeHeader;

/**
 * Optional HTTP headers of a request: the conditional headers and Range. Null values are not
 * sent.
 */
public class RequestOptions {
	private String ifMatch;
	private String ifModifiedSince;
	private String ifNoneMatch;
	private String ifRange;
	private String ifUnmodifiedSince;
	private RangeHeader range;

	public String getIfMatch() {
		return ifMatch;
	}

	public String getIfModifiedSince() {
		return ifModifiedSince;
	}

	public String getIfNoneMatch() {
		return ifNoneMatch;
	}

	public String getIfRange() {
		return ifRange;
	}

	public String getIfUnmodifiedSince() {
		return ifUnmodifiedSince;
	}

	public RangeHeader getRange() {
		return range;
	}

	public void setRangeHeader(RangeHeader range) {
		this.range = range;
	}
}
