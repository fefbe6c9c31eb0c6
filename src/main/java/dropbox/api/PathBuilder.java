package dropbox.api;

import oauth.UrlEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builder for URL paths.
 */
public class PathBuilder {
    /**
     * Components are stored already encoded, and build joins them as they are.
     */
    private List components = new ArrayList();
    /**
     * The TreeMap sorts parameters by encoded name, so the query order does not depend on
     * insertion order. Adding the same name again replaces its value.
     */
    private Map params = new TreeMap();

    /**
     * Adds components to the path.
     *
     * @param pathComponents the new components
     * @return this instance
     */
    public PathBuilder addComponents(String... pathComponents) {
        ApiUtils.checkNotNull(pathComponents, "pathComponents");
        for (String s: pathComponents) {
            // Each component is encoded on its own, so the "/" separators added by build stay
            // literal.
            components.add(UrlEncoder.encode(s, ApiUtils.UTF8));
        }
        return this;
    }

    /**
     * Adds a query string parameter to the path.
     *
     * @param name the parameter name
     * @param value the non-encoded parameter value
     * @return this instance
     */
    public PathBuilder addParam(String name, String value) {
        ApiUtils.checkNotNull(name, "name");
        ApiUtils.checkNotNull(value, "value");
        params.put(UrlEncoder.encode(name, ApiUtils.UTF8), UrlEncoder.encode(value, ApiUtils.UTF8));
        return this;
    }

    /**
     * Builds the path.
     *
     * @return the encoded path and query string.
     * @throws IllegalStateException if no path components exist
     */
    public String build() {
        // At least one component is required. Parameters alone are not enough.
        if (components.size() == 0) {
            throw new IllegalStateException();
        }
        else {
            // Components "files" and "download" with parameter "path" set to "x" give
            // "files/download?path=x".
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < components.size(); i++) {
                String component = (String) components.get(i);
                path.append(component);
                if (i != components.size() - 1) {
                    // Use '/' for all but the last item
                    path.append("/");
                }
            }

            StringBuilder queryString = new StringBuilder();
            for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
                // The first parameter is preceded by "?" and the rest by "&". With no parameters,
                // no "?" is added.
                if (queryString.length() == 0) {
                    queryString.append("?");
                }
                else {
                    queryString.append("&");
                }
                queryString.append(entry.getKey());
                queryString.append("=");
                queryString.append(entry.getValue());
            }
            return path.append(queryString.toString()).toString();
        }
    }
}
