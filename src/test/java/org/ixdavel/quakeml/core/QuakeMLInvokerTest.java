/*
 * Tests the QuakeML plug-in by reading the two-event example file, running it through
 * QuakeMLInvoker with an empty MappingDescriptor, and checking the GeoJSON text it returns. Each
 * test parses that text with Gson and asserts on the FeatureCollection's features, their geometry
 * and properties, and the collection-wide @epos_style. Variant inputs are made by plain string
 * replacement on the sample, so they depend on the exact markup in the example file.
 */
package org.ixdavel.quakeml.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.ixdavel.converter.common.plugin.type.MappingDescriptor;
import org.junit.jupiter.api.Test;

public class QuakeMLInvokerTest {
  /**
   * The path is relative to the working directory, so the tests must run from the folder that
   * holds examples/.
   */
  private static String sample() throws Exception {
    return Files.readString(Path.of("examples/two-events.xml"), StandardCharsets.UTF_8);
  }

  private static JsonObject invoke(String payload) throws Exception {
    // get() is called on the Optional directly, so an empty result fails the test with
    // NoSuchElementException.
    String json = new QuakeMLInvoker(new MappingDescriptor()).invoke(payload).get();
    return JsonParser.parseString(json).getAsJsonObject();
  }

  @Test
  public void convertsEachEventToAPointFeature() throws Exception {
    String payload = sample();
    String json = new QuakeMLInvoker(new MappingDescriptor()).invoke(payload).get();
    JsonObject geojson = JsonParser.parseString(json).getAsJsonObject();
    assertEquals("FeatureCollection", geojson.get("type").getAsString());
    JsonArray features = geojson.getAsJsonArray("features");
    assertEquals(2, features.size());

    JsonObject first = features.get(0).getAsJsonObject();
    JsonArray coordinates = first.getAsJsonObject("geometry").getAsJsonArray("coordinates");
    assertEquals("Point", first.getAsJsonObject("geometry").get("type").getAsString());
    // GeoJSON puts longitude first and latitude second; the 1e-4 tolerance absorbs rounding, since
    // Geometry stores coordinates as float[].
    assertEquals(13.2335, coordinates.get(0).getAsDouble(), 1e-4);
    assertEquals(42.6983, coordinates.get(1).getAsDouble(), 1e-4);

    JsonObject properties = first.getAsJsonObject("properties");
    assertEquals("2016-08-24T01:36:32.000Z", properties.get("Origin time").getAsString());
    assertEquals("Central Italy, Felt in Rome", properties.get("Additional information").getAsString());
    assertEquals("INGV", properties.get("Agency").getAsString());
    assertEquals("±0.2", properties.get("Magnitude uncertainty").getAsString());
    assertEquals("120", properties.get("Number of arrivals used for the location").getAsString());
    assertEquals("event", properties.get("@epos_type").getAsString());
    // The second event's agency is expected as its raw identifier, unlike the short name of the
    // first.
    assertEquals("smi:local/agency/NOA",
      features.get(1).getAsJsonObject().getAsJsonObject("properties").get("Agency").getAsString());

    JsonObject style = geojson.getAsJsonObject("@epos_style");
    assertEquals("event", style.get("label").getAsString());
    assertEquals("far fa-circle",
      style.getAsJsonObject("styleObj").getAsJsonObject("marker").get("fontawesomeClass").getAsString());

    // The static doTest entry point is expected to give exactly the same text as invoke.
    assertEquals(json, QuakeMLInvoker.doTest(payload).get());
  }

  @Test
  public void eventWithTwoOriginsTakesItsPointFromTheLastOrigin() throws Exception {
    // Inserts an origin with no publicID before the second event's origin, so that event has two
    // origins and its expected point comes from the later one.
    String payload = sample().replace("<origin publicID=\"smi:local/origin/2\">",
      "<origin><latitude><value>38.5</value></latitude><longitude><value>27.5</value></longitude>"
      + "</origin><origin publicID=\"smi:local/origin/2\">");
    JsonObject second = invoke(payload).getAsJsonArray("features").get(1).getAsJsonObject();
    JsonArray coordinates = second.getAsJsonObject("geometry").getAsJsonArray("coordinates");
    assertEquals("37.8973", second.getAsJsonObject("properties").get("Epicentre latitude").getAsString());
    assertEquals(26.7945, coordinates.get(0).getAsDouble(), 1e-4);
    assertEquals(37.8973, coordinates.get(1).getAsDouble(), 1e-4);
  }

  @Test
  public void payloadThatIsNotXmlGivesNoFeatures() throws Exception {
    // Input that is not XML still yields the style block with an empty feature list rather than an
    // exception.
    JsonObject geojson = invoke("not xml");
    assertEquals(0, geojson.getAsJsonArray("features").size());
    assertEquals("event", geojson.getAsJsonObject("@epos_style").get("label").getAsString());
  }

  @Test
  public void eventWithoutLatitudeEndsTheConversionThere() throws Exception {
    // Removes the second event's latitude; only the first feature is expected, so conversion stops
    // at that event instead of skipping it.
    String payload = sample().replace("<latitude><value>37.8973</value></latitude>", "");
    JsonArray features = invoke(payload).getAsJsonArray("features");
    assertEquals(1, features.size());
    assertEquals("Central Italy, Felt in Rome", features.get(0).getAsJsonObject()
      .getAsJsonObject("properties").get("Additional information").getAsString());
  }
}
