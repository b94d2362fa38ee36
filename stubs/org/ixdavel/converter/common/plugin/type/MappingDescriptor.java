// Stand-in for the converter host's plug-in SDK: the mapping the host hands a plug-in it constructs.
package org.ixdavel.converter.common.plugin.type;

public class MappingDescriptor {
}
