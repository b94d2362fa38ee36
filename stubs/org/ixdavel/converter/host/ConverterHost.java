// Stand-in for the converter host: runs the QuakeML plug-in on a file and prints its GeoJSON.
package org.ixdavel.converter.host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.ixdavel.converter.common.plugin.type.MappingDescriptor;
import org.ixdavel.quakeml.core.QuakeMLInvoker;

public class ConverterHost {
  public static void main(String[] args) throws Exception {
    String payload = Files.readString(Path.of(args[0]), StandardCharsets.UTF_8);
    System.out.println(new QuakeMLInvoker(new MappingDescriptor()).invoke(payload).get());
  }
}
