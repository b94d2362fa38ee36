// Stand-in for the GeoJSON model library: how a feature is drawn on a map.
package org.ixdavel.geojson.structure;

public class Marker {
  private final String href;
  private final boolean pin;
  private final boolean clustering;
  private final String character;
  private final String colour;
  private final String fontawesomeClass;

  public Marker(String href, boolean pin, boolean clustering, String character, String colour,
    String fontawesomeClass) {
    this.href = href;
    this.pin = pin;
    this.clustering = clustering;
    this.character = character;
    this.colour = colour;
    this.fontawesomeClass = fontawesomeClass;
  }
}
