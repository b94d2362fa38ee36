// Stand-in for the GeoJSON model library: a FeatureCollection with its collection-wide style.
package org.ixdavel.geojson.structure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EposGeoJson {
  private final String type = "FeatureCollection";
  private List<Feature> features;
  @SerializedName("@epos_style")
  private EposStyle eposstyle;

  public void setFeatures(List<Feature> features) {
    this.features = features;
  }

  public void setEposstyle(EposStyle eposstyle) {
    this.eposstyle = eposstyle;
  }
}
