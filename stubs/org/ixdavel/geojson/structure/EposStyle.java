// Stand-in for the GeoJSON model library: a style, its label and the type it describes.
package org.ixdavel.geojson.structure;

public class EposStyle {
  private final String label;
  private EposType styleObj;

  public EposStyle(String label) {
    this.label = label;
  }

  public void setStyleObj(EposType styleObj) {
    this.styleObj = styleObj;
  }
}
