/*
 * Parses an XML payload with a DOM builder and turns each event element into a GeoJSON point
 * feature, returning the whole collection as a Gson JsonObject. For every event, one pass over its
 * direct children fills a property map: text from type, description, creationInfo, origin and
 * magnitude children is stored under display labels, and the origin's longitude and latitude
 * become the point. Each feature also carries two ordered label lists, one for map popups and one
 * for data tables. The collection gets one fixed style for the event type, and the static method
 * keeps no state between calls.
 */
package org.ixdavel.quakeml.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ixdavel.geojson.structure.EposGeoJson;
import org.ixdavel.geojson.structure.EposStyle;
import org.ixdavel.geojson.structure.EposType;
import org.ixdavel.geojson.structure.Feature;
import org.ixdavel.geojson.structure.Geometry;
import org.ixdavel.geojson.structure.Marker;
import org.ixdavel.geojson.structure.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QuakeML_conversion {
  private static final Logger LOGGER = LoggerFactory.getLogger(QuakeML_conversion.class);

  /**
   * Parse errors are printed, not thrown, and leave doc null. Any exception while walking the
   * document, including that null, is logged, and the collection is returned with the features
   * built before it, possibly none.
   */
  public static JsonObject convert(String payload) {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keep external entities and DTDs out of the parsed payload
    try {
      // If the factory rejects one of these flags, the rest of this block is skipped and parsing
      // still goes ahead.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    factory.setXIncludeAware(false);
    factory.setExpandEntityReferences(false);
    DocumentBuilder builder = null;
    try {
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }
    // The string is re-encoded as UTF-8 bytes to give the builder a stream to parse.
    InputStream inputStream = new ByteArrayInputStream(payload.getBytes(StandardCharsets.UTF_8));
    Document doc = null;
    try {
      doc = builder.parse(inputStream);
    } catch (SAXException | IOException e) {
      e.printStackTrace();
    }

    EposGeoJson geojson = new EposGeoJson();

    LOGGER.info("read JSON Episode elements New");

    ArrayList<Feature> features = new ArrayList<>();

    try {
      // normalize merges adjacent text nodes, so getTextContent yields one string per leaf. Events
      // are matched by exact tag name at any depth, in document order, and the factory is left
      // non-namespace-aware, so a prefixed name such as q:event would not match.
      doc.getDocumentElement().normalize();
      NodeList eventList = doc.getElementsByTagName("event");

      for (int i = 0; i < eventList.getLength(); i++) {

        Element eventElement = (Element) eventList.item(i);

        // The lists and the map are new for each event, so no property carries over from one
        // feature to the next.
        ArrayList<String> keysPopup = new ArrayList<>();
        ArrayList<String> keysTable = new ArrayList<>();

        HashMap<String, Object> properties = new HashMap<>();

        ArrayList<Float> geometryItems = new ArrayList<>();

        // Collects the text of every description child, joined by comma and space: children "A"
        // and "B" give "A, B".
        String description = "";

        // Only direct children are examined, and whitespace text nodes are named #text, so they
        // match no branch. The property keys are display labels that reappear in the key lists
        // below, so renaming one means changing both places.
        for (int j = 0; j < eventElement.getChildNodes().getLength(); j++) {

          if (eventElement.getChildNodes().item(j).getNodeName().equals("type")) {
            properties.put("Event type", eventElement.getChildNodes().item(j).getTextContent());
          }

          if (eventElement.getChildNodes().item(j).getNodeName().equals("description")) {
            if (description.equals("")){
              description = description + eventElement.getChildNodes().item(j).getTextContent();
            }
            else{
              description = description + ", " + eventElement.getChildNodes().item(j).getTextContent();
            }
          }

          // This runs after every child, so the map holds the join built so far; an event with no
          // description child never gets this key.
          if (!description.equals("")) {
            properties.put("Additional information", description);
          }

          // agencyID and agencyURI write the same key, so whichever comes later inside
          // creationInfo wins.
          if (eventElement.getChildNodes().item(j).getNodeName().equals("creationInfo")) {
            Element creationInfo = (Element) eventElement.getChildNodes().item(j);
            for (int p = 0; p < creationInfo.getChildNodes().getLength(); p++) {
              if (creationInfo.getChildNodes().item(p).getNodeName().equals("agencyID")) {
                properties.put("Agency", creationInfo.getChildNodes().item(p).getTextContent());
              }
              if (creationInfo.getChildNodes().item(p).getNodeName().equals("agencyURI")) {
                properties.put("Agency", creationInfo.getChildNodes().item(p).getTextContent());
              }
            }
          }

          // A later origin or magnitude overwrites these properties, and a later origin the
          // coordinates.
          if (eventElement.getChildNodes().item(j).getNodeName().equals("origin")) {
            Element origin = (Element) eventElement.getChildNodes().item(j);
            geometryItems.clear();
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              if (origin.getChildNodes().item(k).getNodeName().equals("time")) {
                Element time = (Element) origin.getChildNodes().item(k);
                // Takes the first value descendant of time; a time without one throws here, and
                // the outer catch then ends processing of this and all later events.
                properties.put("Origin time", time.getElementsByTagName("value").item(0).getTextContent());
                if(time.getElementsByTagName("uncertainty").getLength() > 0) {
                  // The time uncertainty is stored under RMS only when present; otherwise the key
                  // is absent.
                  properties.put("RMS", time.getElementsByTagName("uncertainty").item(0).getTextContent());
                }
              }
            }
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              if (origin.getChildNodes().item(k).getNodeName().equals("evaluationMode")) {
                properties.put("Evaluation mode",origin.getChildNodes().item(k).getTextContent());
              }
            }
            // Longitude is scanned in its own loop before latitude, so list order does not follow
            // element order: an origin listing latitude 45.1 and then longitude 12.3 still yields
            // [12.3, 45.1].
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              if (origin.getChildNodes().item(k).getNodeName().equals("longitude")) {
                Element longitude = (Element) origin.getChildNodes().item(k);
                properties.put("Epicentre longitude", longitude.getElementsByTagName("value").item(0).getTextContent());
                // Float.parseFloat throws on non-numeric text, which also stops the loop over the
                // remaining events.
                geometryItems.add(Float.parseFloat(longitude.getElementsByTagName("value").item(0).getTextContent()));
              }
            }
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              if (origin.getChildNodes().item(k).getNodeName().equals("latitude")) {
                Element latitude = (Element) origin.getChildNodes().item(k);
                properties.put("Epicentre latitude", latitude.getElementsByTagName("value").item(0).getTextContent());
                geometryItems.add(Float.parseFloat(latitude.getElementsByTagName("value").item(0).getTextContent()));
              }
            }
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              // Depth is kept only as a property and never enters the coordinates.
              if (origin.getChildNodes().item(k).getNodeName().equals("depth")) {
                Element depth = (Element) origin.getChildNodes().item(k);
                properties.put("Epicentre depth", depth.getElementsByTagName("value").item(0).getTextContent());
              }
            }
            for (int k = 0; k < origin.getChildNodes().getLength(); k++) {
              if (origin.getChildNodes().item(k).getNodeName().equals("quality")) {
                Element quality = (Element) origin.getChildNodes().item(k);
                for (int z = 0; z < quality.getChildNodes().getLength(); z++) {
                  // Each matching child triggers a lookup of the first descendant by that name, so
                  // duplicate quality entries all store the first one's text.
                  if (quality.getChildNodes().item(z).getNodeName().equals("usedPhaseCount")) {
                    properties.put("Number of arrivals used for the location", quality.getElementsByTagName("usedPhaseCount").item(0).getTextContent());
                  }
                  if (quality.getChildNodes().item(z).getNodeName().equals("minimumDistance")) {
                    properties.put("Closest station distance to the event", quality.getElementsByTagName("minimumDistance").item(0).getTextContent());
                  }
                  if (quality.getChildNodes().item(z).getNodeName().equals("azimuthalGap")) {
                    properties.put("Maximum azimuthal angle without stations", quality.getElementsByTagName("azimuthalGap").item(0).getTextContent());
                  }
                }
              }
            }
          }

          if (eventElement.getChildNodes().item(j).getNodeName().equals("magnitude")) {
            Element magnitude = (Element) eventElement.getChildNodes().item(j);
            for (int k = 0; k < magnitude.getChildNodes().getLength(); k++) {
              // Only direct children named type and mag are read here, and value and uncertainty
              // must be direct children of mag, unlike the origin fields, which use descendant
              // lookups.
              if (magnitude.getChildNodes().item(k).getNodeName().equals("type")) {
                properties.put("Magnitude type", magnitude.getChildNodes().item(k).getTextContent());
              }
              if (magnitude.getChildNodes().item(k).getNodeName().equals("mag")) {
                Element mag = (Element) magnitude.getChildNodes().item(k);
                for (int p = 0; p < mag.getChildNodes().getLength(); p++) {
                  if (mag.getChildNodes().item(p).getNodeName().equals("value")) {
                    properties.put("Magnitude value", mag.getChildNodes().item(p).getTextContent());
                  }
                  if (mag.getChildNodes().item(p).getNodeName().equals("uncertainty")) {
                    // The text is stored with a plus-minus prefix, so 0.2 becomes ±0.2; the
                    // magnitude value stays raw text.
                    properties.put("Magnitude uncertainty", "±" + mag.getChildNodes().item(p).getTextContent());
                  }
                }
              }
            }
          }
        }

        // This fails if the event's last origin had fewer than two coordinates. With both, index 0
        // is the longitude and index 1 the latitude.
        Point p = new Point(geometryItems.get(0), geometryItems.get(1));

        // The geometry type is the literal string Point, and the coordinates are two-dimensional.
        Geometry geometry = new Geometry("Point");
        geometry.setCoordinates(p.getPoint());

        // The key lists fix display order and may name keys that this event lacks. The table list
        // holds all fifteen labels. The popup list holds a ten-label subset that leaves out RMS,
        // the magnitude uncertainty and the three quality labels.
        keysTable.add("Origin time");
        keysTable.add("RMS");
        keysTable.add("Additional information");
        keysTable.add("Epicentre latitude");
        keysTable.add("Epicentre longitude");
        keysTable.add("Epicentre depth");
        keysTable.add("Evaluation mode");
        keysTable.add("Magnitude value");
        keysTable.add("Magnitude uncertainty");
        keysTable.add("Magnitude type");
        keysTable.add("Event type");
        keysTable.add("Agency");
        keysTable.add("Number of arrivals used for the location");
        keysTable.add("Closest station distance to the event");
        keysTable.add("Maximum azimuthal angle without stations");

        keysPopup.add("Origin time");
        keysPopup.add("Additional information");
        keysPopup.add("Epicentre latitude");
        keysPopup.add("Epicentre longitude");
        keysPopup.add("Epicentre depth");
        keysPopup.add("Evaluation mode");
        keysPopup.add("Magnitude value");
        keysPopup.add("Magnitude type");
        keysPopup.add("Event type");
        keysPopup.add("Agency");

        // The popup list goes under @epos_map_keys and the full list under @epos_data_keys.
        // @epos_type tags the feature with the same event label the style uses below.
        properties.put("@epos_map_keys", keysPopup);
        properties.put("@epos_data_keys", keysTable);
        properties.put("@epos_type", "event");

        Feature feat = new Feature(properties, null, geometry);
        features.add(feat);

      }

    } catch (Exception e) {
      // One exception stops the loop for every later event, but the features added before it are
      // still set on the collection.
      LOGGER.error("A problem was encountered whilst reading QuakeML.", e);
    }


    geojson.setFeatures(features);

    // The style, type label and marker are built once for the whole collection, and they match the
    // event value of @epos_type on every feature.
    EposStyle es = new EposStyle("event");

    EposType et = new EposType();

    Marker m = new Marker(null, false , false, null, null, "far fa-circle");

    et.setLabel("event");
    et.setMarker(m);

    es.setStyleObj(et);

    geojson.setEposstyle(es);

    // Gson converts the collection by reflection into a JSON tree, which QuakeMLInvoker then
    // renders as text.
    return new Gson().toJsonTree(geojson).getAsJsonObject();
  }



}
