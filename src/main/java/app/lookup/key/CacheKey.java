/*
 * Immutable composite key made of a location, an options holder and a tag; two keys are equal when
 * all three fields match through ObjectEquality.
 */
package app.lookup.key;

import app.compat.view.LocationKey;
import common.ObjectEquality;
import common.OptionsHolder;

import java.util.Arrays;

public final class CacheKey {
  public final int hash;
  public final LocationKey source;
  public final OptionsHolder options;
  public final String tag;

  public CacheKey(LocationKey source, OptionsHolder options, String tag) {
    this.source = source;
    this.options = options;
    this.tag = tag;
    // The hash is computed once from the three fields, and since they are final it stays
    // consistent with equals; Arrays.hashCode counts null elements as 0.
    this.hash = Arrays.hashCode(new Object[]{source, options, tag});
  }

  @Override 
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof CacheKey)) {
      return false;
    }
    CacheKey key = (CacheKey) obj;
    return ObjectEquality.equal(source, key.source)
        && ObjectEquality.equal(options, key.options) 
        && ObjectEquality.equal(tag, key.tag);
  }

  @Override public int hashCode() {
    return hash;
  }
}
