// Stand-in for the GeoJSON model library: a geometry of the given type and its coordinates.
package org.ixdavel.geojson.structure;

public class Geometry {
  private final String type;
  private float[] coordinates;

  public Geometry(String type) {
    this.type = type;
  }

  public void setCoordinates(float[] coordinates) {
    this.coordinates = coordinates;
  }
}
