// Stand-in for the GeoJSON model library: a position, given as GeoJSON's [longitude, latitude].
package org.ixdavel.geojson.structure;

public class Point {
  private final float longitude;
  private final float latitude;

  public Point(float longitude, float latitude) {
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public float[] getPoint() {
    return new float[] {longitude, latitude};
  }
}
