/*
 * Lazily created holder for the zone HumanClockDay uses for new values; the JVM default is
 * captured on the first getInstance call and kept afterwards.
 */
package app.clock;

import java.util.TimeZone;

public class DefaultZone {

  private static DefaultZone instance;

  private final TimeZone zone;

  protected DefaultZone(final TimeZone zone) {
    this.zone = zone;
  }

  public static DefaultZone getInstance() {
    if (instance == null) {
      instance = new DefaultZone(TimeZone.getDefault());
    }
    return instance;
  }

  public TimeZone getZone() {
    return zone;
  }

}
