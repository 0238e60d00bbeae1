/*
 * Copies an optional Properties into a new one, then grows it through chained add calls that skip
 * null values.
 */
package internal.osp.common.util;

import java.util.Properties;

public class PropertiesAdder extends Properties {

  public PropertiesAdder(Properties properties) {
    if (properties != null) {
      putAll(properties);
    }
  }
  
  public PropertiesAdder add(String key, Object value) {
    // Properties rejects null values with a NullPointerException, so a null is skipped and leaves
    // any earlier value for the key.
    if (value != null) {
      put(key, value);
    }
    return this;
  }

}
