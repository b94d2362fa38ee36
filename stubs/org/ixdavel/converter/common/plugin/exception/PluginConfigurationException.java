// Stand-in for the converter host's plug-in SDK: thrown when a plug-in cannot be configured.
package org.ixdavel.converter.common.plugin.exception;

public class PluginConfigurationException extends Exception {
}
