/*
 * Exposes the QuakeML conversion as a plugin. The instance hook doInvoke and the static doTest
 * both pass the raw payload to QuakeML_conversion.convert and return its JSON text, so the
 * returned Optional is never empty.
 */
package org.ixdavel.quakeml.core;

import java.util.Optional;

import org.ixdavel.converter.common.exception.PayloadProcessingException;
import org.ixdavel.converter.common.java.CallableJavaPlugin;
import org.ixdavel.converter.common.plugin.exception.PluginConfigurationException;
import org.ixdavel.converter.common.plugin.type.MappingDescriptor;

public class QuakeMLInvoker extends CallableJavaPlugin {
  public QuakeMLInvoker(MappingDescriptor mapping)
    throws PluginConfigurationException {
    super(mapping);
  }

  @Override
  protected Optional<String> doInvoke(String payload)
    throws PayloadProcessingException {
    return Optional.of(QuakeML_conversion.convert(payload).toString());
  }

  protected static Optional<String> doTest(
    String payload
  ) {
    return Optional.of(QuakeML_conversion.convert(payload).toString());
  }
}
