/*
 * Accumulates URL-encoded path segments and query parameters, then joins them into a relative
 * path-and-query string. Each segment, name and value is encoded as UTF-8 when it is added, so
 * build only concatenates.
 */
package onedrive.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oauth.UrlEncoder;

public class UrlBuilder {

	private List<String> pathComponents;

	/**
	 * The TreeMap keeps parameters sorted by encoded name, so output order does not depend on
	 * insertion order. A repeated name keeps only its last value.
	 */
	private Map<String, String> queryParams;

	public UrlBuilder() {
		pathComponents = new ArrayList<String>();
		queryParams = new TreeMap<String, String>();
	}

	public UrlBuilder addPathComponents(String... paramPathComponents) {
		Utils.checkNotNull(paramPathComponents, "pathComponents");
		for (String ele : paramPathComponents) {
			pathComponents.add(UrlEncoder.encode(ele, Utils.UTF_8));
		}

		return this;
	}

	public UrlBuilder addQueryParam(String paramName, String paramValue) {
		Utils.checkNotNull(paramName, "name");
		Utils.checkNotNull(paramValue, "value");

		queryParams.put(UrlEncoder.encode(paramName, Utils.UTF_8), UrlEncoder.encode(paramValue, Utils.UTF_8));
		return this;
	}

	public String build() {
		// build needs at least one path segment.
		if (pathComponents.size() == 0) {
			throw new IllegalStateException();
		}

		final StringBuilder pathAndQueryString = new StringBuilder();

		// Segments are joined with /, with no leading or trailing slash. So drive and root with
		// top=10, then a=b, give drive/root?a=b&top=10. The result resolves under a base URL that
		// ends in a slash.
		for (int idx = 0; idx < pathComponents.size(); ++idx) {
			String ele = pathComponents.get(idx);
			pathAndQueryString.append(ele);
			if (idx != pathComponents.size() - 1) {
				pathAndQueryString.append("/");
			}
		}

		final StringBuilder qsBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : queryParams.entrySet()) {
			if (qsBuilder.length() == 0) {
				qsBuilder.append("?");
			} else {
				qsBuilder.append("&");
			}

			qsBuilder.append(entry.getKey());
			qsBuilder.append("=");
			qsBuilder.append(entry.getValue());
		}

		pathAndQueryString.append(qsBuilder.toString());
		return pathAndQueryString.toString();

	}
}
