// Stand-in for the GeoJSON model library: a feature type's label and map marker.
package org.ixdavel.geojson.structure;

public class EposType {
  private String label;
  private Marker marker;

  public void setLabel(String label) {
    this.label = label;
  }

  public void setMarker(Marker marker) {
    this.marker = marker;
  }
}
