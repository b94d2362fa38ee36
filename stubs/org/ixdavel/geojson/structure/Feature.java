// Stand-in for the GeoJSON model library: a Feature with its properties, optional id and geometry.
package org.ixdavel.geojson.structure;

import java.util.Map;

public class Feature {
  private final String type = "Feature";
  private final String id;
  private final Map<String, Object> properties;
  private final Geometry geometry;

  public Feature(Map<String, Object> properties, String id, Geometry geometry) {
    this.properties = properties;
    this.id = id;
    this.geometry = geometry;
  }
}
